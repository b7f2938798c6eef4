package free.unblock.vpnpro.ui.init;

import free.unblock.pro.hotvpn.R;

/**
 * Closes the host's dialog when one is open, then builds an alert on the host activity from the
 * install-failure and cancel strings.
 */
class PayInstallFailTask implements Runnable {
    final PaymentHost host;

    PayInstallFailTask(PaymentHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Any failure is only printed, so run never throws.
        try {
            if (host.dialog != null) {
                host.dialog.dismiss();
            }
            android.support.v7.app.u1d54 alert = new android.support.v7.app.u1d54(
                    this.host.activity);
            alert.ʻ(R.string.paytool_install_fail_title);
            alert.ʼ(
                    R.string.dialog_cancel,
                    null);
            alert.ʽ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
