/*
 * Receives the install referrer broadcast and saves the decoded referrer string. When the string
 * carries a utm_campaign pair, it saves that value as the ad channel and notifies analytics and
 * the ad manager.
 */
package free.unblock.vpnpro.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.xSocksApplication;

import java.net.URLDecoder;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            try {
                // Decoded twice, so a doubly escaped value such as utm_campaign%253Dspring becomes
                // utm_campaign%3Dspring and then utm_campaign=spring. A malformed escape throws
                // and is caught below.
                referrer = URLDecoder.decode(URLDecoder.decode(referrer, "UTF-8"), "UTF-8");
                if (referrer != null) {
                    Preferences.put("CHANNEL_REFERRER", referrer);
                    String[] params = referrer.split("&");
                    if (params != null && params.length > 0) {
                        for (String s : params) {
                            // A pair counts only if it splits into exactly two parts, so a value
                            // holding '=' or an empty value is skipped. The key match ignores case
                            // and surrounding spaces.
                            String[] kv = s.split("=");
                            if (kv.length == 2 && kv[0].trim().toLowerCase().equals("utm_campaign")) {
                                // Each matching pair repeats the save and both calls, so when
                                // there are duplicates the last value stays stored.
                                Preferences.put("CHANNEL_AD", kv[1].trim());
                                xSocksApplication.getInstance().initAnalytics();
                                MobVistaAdManager.getInstance().onReferrerReceived(context, "CampaignTrackingReceiver");
                            }
                        }
                    } else {
                        AppLogger.log("referrer is null 2");
                    }
                    System.out.println("referrer:" + referrer);
                } else {
                    AppLogger.log("referrer is null decode 1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.log("referrer is null 1");
        }
    }
}
