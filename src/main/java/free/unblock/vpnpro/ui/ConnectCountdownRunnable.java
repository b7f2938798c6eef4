/*
 * Ticks the connect countdown on the activity's countdown handler: each run decrements the seconds
 * left, shows them and reposts itself one second later. When zero is reached the attempt counts as
 * failed. The fail count is raised, the check is marked finished, the VPN is stopped and any
 * pending check is cancelled, and an analytics event records the starting seconds.
 */
package free.unblock.vpnpro.ui;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.vpnpro.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

class ConnectCountdownRunnable implements Runnable {


    final BaseHomeActivity activity;
    ConnectCountdownRunnable(BaseHomeActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        AppLogger.log("time i" + activity.countdown);
        // For example, starting from 3, the ticks show 2, 1 and 0, and the fourth run takes this
        // failure branch.
        if (activity.countdown == 0) {
            activity.app.incrConnectFailTimes();
            activity.connectCheckFinished = true;
            activity.stopVpnService();
            if (activity.connectCheckRequest != null) {
                activity.connectCheckRequest.cancel();
            }
            try {
                Map<String, String> map = new HashMap<>();
                map.put("time", String.valueOf(activity.connectTimeSeconds));
                String id = activity.app.getSelectedServer().getId()+"-"+activity.app.getSelectedServer().getVpnTitle();
                TCAgent.onEvent(activity,"vpn_connect_time", id, map);
            } catch (Exception e) {
            }
        } else {
           activity.countdown--;
           activity.showCountdown(activity.countdown);
           activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000);
        }
    }
}
