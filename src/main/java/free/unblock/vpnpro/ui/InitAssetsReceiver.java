package free.unblock.vpnpro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the activity the assets are in place each time this broadcast arrives.
 */
class InitAssetsReceiver extends BroadcastReceiver {
    final BaseHomeActivity activity;

    InitAssetsReceiver(BaseHomeActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        System.out.println("InitAssetsServiceReceiver");
        activity.onAssetsReady();
    }
}
