/*
 * Runs on the UI thread after a verify response: it converts the response bytes to an int and
 * proceeds only when that value equals host.connectAttempts, then calls onConnected and records a
 * success event through TCAgent.
 */
package free.unblock.vpnpro.ui;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.ByteUtils;

class VerifySuccessTask implements Runnable {
    final VerifyResponseListener listener;
    final byte[] flag;

    VerifySuccessTask(VerifyResponseListener listener, byte[] flag)
    {
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public void run()
    {
        AppLogger.log("Utils.byteArrayToInt(flag) connectId no same:" + ByteUtils.byteArrayToInt(flag));
        // A mismatch, such as a response carrying 2 while connectAttempts is already 3, is
        // ignored, so only a reply for the current attempt marks the connection as made.
        if (ByteUtils.byteArrayToInt(flag) != listener.host.connectAttempts)
        {
            AppLogger.log("onResponse success connectId no same");
            return;
        }
        else
        {
            listener.host.onConnected();
            // Any exception while building the server label or sending the event is printed and
            // does not undo onConnected.
            try
            {
                String label =
                        listener.host.app.getSelectedServer().getId() + "-" + listener.host.app.getSelectedServer().getVpnTitle();
                TCAgent.onEvent(listener.host, "vpn_verfiy_success", label, listener.params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
