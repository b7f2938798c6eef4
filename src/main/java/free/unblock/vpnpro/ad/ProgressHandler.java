/*
 * Shows the owning activity's progress bar on any message, whatever its what or contents. It reads
 * the bar field directly and skips a null bar.
 */
package free.unblock.vpnpro.ad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import free.unblock.vpnpro.utils.AppLogger;

class ProgressHandler extends Handler {
    final OtherIntActivity activity;

    ProgressHandler(OtherIntActivity activity) {
        // The no-argument Handler binds to the looper of the thread that creates it, here the
        // activity's thread.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.log("loadInterstitialOtherAd OtherIntActivity handleMessage click");
        try {
            if (activity.progressBar != null) {
                AppLogger.log("loadInterstitialOtherAd OtherIntActivity handleMessage show progress");
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
