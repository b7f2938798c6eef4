/*
 * Back-key handler for ExpireActivity's dialog that sends the CLOSE_HotVPN broadcast, logs the
 * close and finishes the activity.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import free.unblock.vpnpro.utils.AppLogger;

class ExpireBackKeyListener implements DialogInterface.OnKeyListener {
    final ExpireActivity activity;

    ExpireBackKeyListener(ExpireActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.sendBroadcast(new Intent("io.github.xSocks.CLOSE_HotVPN"));
            AppLogger.log("close back");
            activity.finish();
        }
        // Returning false leaves the key unconsumed, so the dialog still applies its own back
        // handling.
        return false;
    }
}
