package free.unblock.vpnpro.ui;

import android.content.DialogInterface;

/**
 * Closing the dialog in any way also finishes the activity.
 */
class ExpireDismissListener implements DialogInterface.OnDismissListener {
    final ExpireActivity activity;

    ExpireDismissListener(ExpireActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
