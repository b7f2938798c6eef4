/*
 * Dialog button handler for ExpireActivity that sends the io.github.xSocks.CLOSE_HotVPN broadcast
 * and logs the close; unlike the back-key listener, it does not finish the activity.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;
import android.content.Intent;

import free.unblock.vpnpro.utils.AppLogger;

class ExpireCloseListener implements DialogInterface.OnClickListener {
    final ExpireActivity activity;

    ExpireCloseListener(ExpireActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendBroadcast(new Intent("io.github.xSocks.CLOSE_HotVPN"));
        AppLogger.log("close cannel");
    }
}
