/*
 * Dialog button handler that opens VIPActivity from ExpireActivity; the pressed button is ignored,
 * so any button given this listener does the same.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;
import android.content.Intent;

class ExpireBuyClickListener implements DialogInterface.OnClickListener {
    final ExpireActivity activity;

    ExpireBuyClickListener(ExpireActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, VIPActivity.class));
    }
}
