/*
 * Runs on the UI thread after a verify request fails: for an error matching the current attempt it
 * cancels the countdown and stops the VPN service, then, unless an IPC retry is still allowed,
 * resets the connection, shows a Snackbar and records a failure event.
 */
package free.unblock.vpnpro.ui;

import android.support.design.widget.Snackbar;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.service.xSocksVpnService;
import free.unblock.vpnpro.utils.AppLogger;

class VerifyFailTask implements Runnable {
    final com.j.j.u2be error;
    final VerifyErrorListener listener;

    VerifyFailTask(VerifyErrorListener listener, com.j.j.u2be error)
    {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run()
    {
        // An error whose value differs from connectAttempts is ignored, leaving the current
        // attempt untouched.
        if (listener.host.connectAttempts != error.ʻ())
        {
            AppLogger.log("connectId no same");
            return;
        }
        AppLogger.log("urls response error :" + error.getMessage());
        listener.host.countdownHandler.removeCallbacks(listener.host.countdownRunnable);
        listener.host.stopVpnService();
        // The reset runs unless IPC_FAIL is set and countdown is still above 3, which is the same
        // condition under which VpnStateChangeTask retries on STOPPED.
        if (!xSocksVpnService.IPC_FAIL || listener.host.countdown <= 3)
        {
            // Marks the check finished, then clears and resets the manager before the connecting
            // view is reset.
            listener.host.connectCheckFinished = true;
            listener.host.vpnManager.clearConnection();
            listener.host.vpnManager.resetState();
            BaseHomeActivity.resetConnectingView(listener.host);
            Snackbar.make(listener.host.rootView, listener.host.getString(R.string.vpn_service_verfiy_fail),
                    Snackbar.LENGTH_LONG)
                    .show();
            try
            {
                String label =
                        listener.host.vpnManager.getCurrentServer().getId() + "-" + listener.host.vpnManager.getCurrentServer().getVpnTitle();
                TCAgent.onEvent(listener.host, "vpn_verfiy_fail", label, listener.params);
            }
            catch (Exception ignore)
            {
            }
        }
    }
}
