/*
 * Posted with a delay after a connect; shows an interstitial on the home activity only if the ad
 * manager reports one available.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.ad.MobVistaAdManager;

class InterstitialRunnable implements Runnable{
    final BaseHomeActivity activity;

    InterstitialRunnable(BaseHomeActivity a) {
        activity =a;
    }

    @Override
    public void run() {
        if(MobVistaAdManager.getInstance().isInterstitialAvailable(activity)){
            MobVistaAdManager.getInstance().showInterstitialAd(activity);
        }
    }
}
