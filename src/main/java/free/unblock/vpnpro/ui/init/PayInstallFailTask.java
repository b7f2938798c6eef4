/*
 * Closes the host's dialog if one is set, then shows an alert titled with the
 * paytool_install_fail_title string and a cancel button that only closes it. Exceptions are
 * printed rather than thrown.
 */
package free.unblock.vpnpro.ui.init;

import free.unblock.pro.hotvpn.R;

class PayInstallFailTask implements Runnable {
    final PaymentHost host;

    PayInstallFailTask(PaymentHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            if (host.dialog != null) {
                host.dialog.dismiss();
            }
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                    this.host.activity);
            alert.setTitle(R.string.paytool_install_fail_title);
            alert.setNegativeButton(
                    R.string.dialog_cancel,
                    null);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
