package free.unblock.vpnpro.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import free.unblock.vpnpro.model.ConfigBean;
import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.xSocksApplication;

/**
 * Base of the app's ad network managers. The interstitial is OtherIntActivity, so the generic
 * interstitial calls go to the network's own ready and show hooks.
 */
public abstract class AdManager {

    protected abstract void onActivityReady(Activity activity);

    public abstract void showNativeExpress(Activity activity, ViewGroup viewGroup);

    public abstract void initAds(Context context);

    public abstract void loadOtherNative(Context context, CompletionListener listener);

    public abstract boolean tryRefreshNative(Handler handler, ViewGroup adView);

    public abstract void refreshAd();

    public abstract boolean showFbInterstitial(Context context);

    public abstract boolean isFbInterstitialReady(Context context);

    /**
     * Ads show only when the ad configuration from the API server turns them on.
     */
    public boolean isAdEnabled() {
        ConfigBean config = xSocksApplication.getInstance().getAdConfig();
        return config != null && config.isShowAd();
    }

    public void saveLastShowTime(long time) {
        Preferences.putLong("AD_LAST_SHOW_TIME", time);
    }

    public long getLastShowTime() {
        return Preferences.getLong("AD_LAST_SHOW_TIME", 0);
    }

    public boolean isInterstitialAvailable(Context context) {
        return isFbInterstitialReady(context);
    }

    public boolean showInterstitial(Context context, boolean fromHome) {
        return showFbInterstitial(context);
    }

    public boolean showInterstitialAd(Activity activity) {
        return showFbInterstitial(activity);
    }

    public void preloadInterstitial(Context context) {
        loadOtherNative(context, null);
    }

    public void pauseAds(Activity activity) {
    }

    public void resumeAds(Activity activity) {
        onActivityReady(activity);
    }

    /**
     * The install referrer names the ad channel, so the ad network is set up again with it.
     */
    public void onReferrerReceived(Context context, String source) {
        initAds(context);
    }
}
