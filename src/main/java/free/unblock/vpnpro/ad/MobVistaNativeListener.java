/*
 * Receives the result of a native ad request made by MobVistaAdManager.loadOtherNative. Loaded
 * campaigns are appended to the owner's queue, the optional completion listener is notified, and
 * then image prefetching starts. A click shows the spinners on the UI thread if the context is an
 * Activity, shows a toast and messages the owner's handler. Load errors and frame results change
 * nothing.
 */
package free.unblock.vpnpro.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;

import free.unblock.vpnpro.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

class MobVistaNativeListener implements MvNativeHandler.NativeAdListener {

    final MobVistaAdManager owner;
    final CompletionListener listener;
    final Context context;

    MobVistaNativeListener(MobVistaAdManager owner, final CompletionListener listener, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onAdLoaded(List<Campaign> loadedCampaigns, int template) {
        try {
            AppLogger.log("showOtherNative onAdLoaded ");
            if (loadedCampaigns != null && loadedCampaigns.size() > 0) {
                synchronized (owner.campaigns) {
                    if (owner.campaigns == null) {
                        owner.campaigns = new ArrayList<Campaign>();
                    }
                }
                for (Campaign campaign : loadedCampaigns) {
                    owner.campaigns.add(campaign);
                }

                if (listener != null) {
                    listener.onComplete();
                }
                owner.loadInterstitialImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadError(String message) {

    }

    @Override
    public void onAdFramesLoaded(List<Frame> list) {
        AppLogger.log("showOtherNative onAdFramesLoaded ");
    }

    /**
     * The spinner can only be posted when the context is an Activity. The handler message reaches
     * only a caller that has gone through tryRefreshNative.
     */
    @Override
    public void onAdClick(Campaign campaign) {
        try {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new ShowProgressTask(this));
            }

            Toast.makeText(context, "Please be open later ...", Toast.LENGTH_LONG).show();
            if (owner.handler != null) {
                owner.handler.sendEmptyMessage(owner.messageWhat);
            }
        } catch (Exception e) {
        }
    }
}
