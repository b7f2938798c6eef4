/*
 * Positive-button handler of the disconnect warning: it stops the VPN through the activity and
 * then clears the ad manager's cache.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;

import free.unblock.vpnpro.ad.MobVistaAdManager;

class DisconnectClickListener implements DialogInterface.OnClickListener {
    final  BaseHomeActivity activity;
    DisconnectClickListener(BaseHomeActivity a){
        activity = a;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopVpnService();
        MobVistaAdManager
                .getInstance().clearCache();
    }
}
