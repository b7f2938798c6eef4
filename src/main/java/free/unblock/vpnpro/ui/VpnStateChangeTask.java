/*
 * Applies a new VPN state to the host: it skips repeats, stores the enum, notifies
 * onVpnStateUpdate, then on CONNECTED runs handleConnectResult and on STOPPED either retries the
 * connection or tears it down.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.service.xSocksVpnService;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.VpnState;

class VpnStateChangeTask implements Runnable
{
    final int targetState;
    final BaseHomeActivity host;

    VpnStateChangeTask(BaseHomeActivity host, int targetState)
    {
        this.host = host;
        this.targetState = targetState;
    }

    @Override
    public void run()
    {
        // Compares by ordinal, so a duplicate notification for the current state changes nothing.
        if (host.vpnState.ordinal() == targetState)
        {
            return;
        }
        host.vpnState = VpnState.values()[targetState];
        host.onVpnStateUpdate(host.vpnState);
        switch (host.vpnState)
        {
            case CONNECTING:
                break;
            case CONNECTED:
                host.handleConnectResult();
                host.canShowInterstitial = true;
                break;
            case STOPPING:
                break;
            case STOPPED:
                // With IPC_FAIL set and countdown above 3 it retries: countdown 5 retries and
                // drops to 4, then 4 drops to 3, after which a STOPPED state takes the teardown
                // branch.
                if (xSocksVpnService.IPC_FAIL && host.countdown > 3)
                {
                    host.countdown--;
                    host.vpnPermissionPending = true;
                    AppLogger.log("IPCFAIL retry connectvpn,mConnectReciprocalTime:" + host.countdown);
                    host.connectVpn();
                }
                else
                {
                    // Teardown disables interstitials, refreshes the connect view and cancels any
                    // pending countdownRunnable.
                    host.canShowInterstitial = false;
                    host.refreshConnectState();
                    host.countdownHandler.removeCallbacks(host.countdownRunnable);
                }
                break;
            default:
                break;
        }
    }
}
