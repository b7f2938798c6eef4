/*
 * Runs on the UI thread after a verify request fails: for an error matching the current attempt it
 * cancels the countdown and stops the VPN service, then, unless an IPC retry is still allowed,
 * resets the connection, shows a Snackbar and records a failure event.
 */
package free.unblock.vpnpro.ui;

import android.support.design.widget.Snackbar;

import com.net.http.request.ConnectCheckRequest;
import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.service.xSocksVpnService;
import free.unblock.vpnpro.utils.AppLogger;

class VerifyFailTask implements Runnable {
    final ConnectCheckRequest.CheckError error;
    final VerifyErrorListener listener;

    VerifyFailTask(VerifyErrorListener listener, ConnectCheckRequest.CheckError error)
    {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run()
    {
        // An error whose value differs from connectAttempts is ignored, leaving the current
        // attempt untouched.
        if (listener.host.connectAttempts != error.getConnectId())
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
            // Marks the check finished, then counts the failure and shows the finished check state
            // before the connecting view is reset.
            listener.host.connectCheckFinished = true;
            listener.host.app.incrConnectFailTimes();
            listener.host.refreshConnectState();
            listener.host.prepareConnect();
            Snackbar.make(listener.host.rootView, listener.host.getString(R.string.vpn_service_verfiy_fail),
                    Snackbar.LENGTH_LONG)
                    .show();
            try
            {
                String label =
                        listener.host.app.getSelectedServer().getId() + "-" + listener.host.app.getSelectedServer().getVpnTitle();
                TCAgent.onEvent(listener.host, "vpn_verfiy_fail", label, listener.params);
            }
            catch (Exception ignore)
            {
            }
        }
    }
}
