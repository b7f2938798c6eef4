/*
 * Positive-button handler for the plain message dialog: a press only dismisses the dialog, and
 * onClick never reads the stored owner task.
 */
package free.unblock.vpnpro.ui.init;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MessageDialogTask owner;

    DismissClickListener(MessageDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
