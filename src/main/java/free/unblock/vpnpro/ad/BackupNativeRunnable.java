/*
 * Fills the activity's backup native container with the next queued campaign and records a TCAgent
 * event. It is posted to the UI thread by BackupNativeCallback. Any exception from showing or
 * logging is swallowed.
 */
package free.unblock.vpnpro.ad;

import android.view.ViewGroup;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.xSocksApplication;

class BackupNativeRunnable implements Runnable {

    final BackupNativeCallback parent;

    BackupNativeRunnable(BackupNativeCallback p) {
        this.parent = p;
    }

    @Override
    public void run() {
        try {
            parent.owner.showBackupNative(parent.activity, (ViewGroup) parent.activity.findViewById(R.id.otherNativeViewBackup));
            TCAgent.onEvent(xSocksApplication.getInstance(), parent.owner.showAdN2Event);
        } catch (Exception ignored) {
        }
    }
}
