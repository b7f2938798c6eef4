/*
 * Connects BaseHomeActivity to the VPN service over its AIDL interface: on connect it stores the
 * interface, registers host.serviceCallback, reads the current state into vpnState and
 * pushes it through onVpnStateChanged; on disconnect it unregisters the callback and clears
 * vpnService.
 */
package free.unblock.vpnpro.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import free.unblock.vpnpro.aidl.VpnServiceStub;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.VpnState;

class VpnServiceConnection implements ServiceConnection {
    final BaseHomeActivity host;

    VpnServiceConnection(BaseHomeActivity host)
    {
        this.host = host;
    }

    @Override
    public void onServiceConnected(ComponentName className,IBinder service)
    {
        host.vpnService = VpnServiceStub.asInterface(service);
        try
        {
            host.vpnService.registerCallback(host.serviceCallback);
            int state = host.vpnService.getState();
            // The int state indexes VpnState.values(), so the service's numbering must follow the
            // enum's declaration order, or this throws an out-of-bounds exception.
            host.vpnState = VpnState.values()[host.vpnService.getState()];
            // An active state enables interstitials and shows one at once; any other state
            // disables them.
            if (VpnState.isActive(state))
            {
                host.canShowInterstitial = true;
                host.showInterstitialAd();
            }
            else
            {
                host.canShowInterstitial = false;
            }
            host.onVpnStateChanged(host.vpnState, state);

            AppLogger.log("ServiceConnection");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        try
        {
            if (host.vpnService != null)
            {
                host.vpnService.unregisterCallback(host.serviceCallback);
            }
        }
        catch (RemoteException ignore)
        {
        }
        // vpnService is cleared even when unregistering fails, so later callers must null-check
        // it.
        host.vpnService = null;
    }
}
