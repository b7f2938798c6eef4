package free.unblock.vpnpro.ui;

import android.content.DialogInterface;

/**
 * Finishes ExpireActivity whenever its dialog is dismissed, so closing the dialog by any route
 * also closes the activity.
 */
class ExpireDismissListener implements DialogInterface.OnDismissListener {
    final ExpireActivity activity;

    ExpireDismissListener(ExpireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
