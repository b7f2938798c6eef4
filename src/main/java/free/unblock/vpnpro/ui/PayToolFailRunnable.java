/*
 * Runnable that closes HomeActivity's download progress dialog, if one exists, and shows a dialog
 * with the install-failure title and a cancel button.
 */
package free.unblock.vpnpro.ui;

import android.support.v7.app.AlertDialog;

import free.unblock.pro.hotvpn.R;

class PayToolFailRunnable implements Runnable {
    final HomeActivity activity;

    PayToolFailRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // The progress dialog may never have been created, hence the null check.
            if (this.activity.downloadProgressDialog != null) {
                this.activity.downloadProgressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.paytool_install_fail_title);
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
