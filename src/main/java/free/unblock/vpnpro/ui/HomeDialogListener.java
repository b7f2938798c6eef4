/*
 * Dialog button handler that starts HomeActivity.downloadPaymentTool, whichever button it is
 * attached to.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;

class HomeDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.downloadPaymentTool();
    }
}
