/*
 * Broadcast receiver that, on each broadcast, first refreshes the server in BaseHomeActivity and
 * then runs its onPayVerified hook.
 */
package free.unblock.vpnpro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InitializeServiceReceiver extends BroadcastReceiver {
    final BaseHomeActivity activity;

    InitializeServiceReceiver(BaseHomeActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        System.out.println("InitializeServiceReceiver");
        activity.refreshServer();
        activity.onPayVerified();
    }
}
