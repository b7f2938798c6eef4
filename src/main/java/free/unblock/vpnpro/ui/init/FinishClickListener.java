/*
 * Positive-button handler for the finish dialog: it dismisses the dialog first and then finishes
 * the activity held by the owning FinishDialogTask, so one press closes both.
 */
package free.unblock.vpnpro.ui.init;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final FinishDialogTask owner;

    FinishClickListener(FinishDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.activity.finish();
    }

}
