/*
 * Completion listener that onActivityReady hands to loadOtherNative. Once campaigns are available,
 * it posts a BackupNativeRunnable to the activity's UI thread.
 */
package free.unblock.vpnpro.ad;

import android.app.Activity;

class BackupNativeCallback implements CompletionListener {

    final MobVistaAdManager owner;
    final Activity activity;

    BackupNativeCallback(MobVistaAdManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.runOnUiThread(new BackupNativeRunnable(this));
    }
}
