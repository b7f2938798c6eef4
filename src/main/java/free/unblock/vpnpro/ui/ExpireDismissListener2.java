/*
 * Finishes ExpireActivity whenever its dialog is dismissed, so closing the dialog by any route
 * also closes the activity.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;

class ExpireDismissListener2 implements DialogInterface.OnDismissListener {
    final ExpireActivity activity;

    ExpireDismissListener2(ExpireActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
