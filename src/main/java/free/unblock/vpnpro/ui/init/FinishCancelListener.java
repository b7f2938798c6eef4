/*
 * Runs when the cancelable finish dialog is cancelled, such as by the back key, and finishes the
 * activity held by the owning task.
 */
package free.unblock.vpnpro.ui.init;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {
    final FinishDialogTask owner;

    FinishCancelListener(FinishDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.finish();
    }
}
