/*
 * Receives the result of one image download started by MobVistaAdManager.loadImage. Failures are
 * only logged. On success, the campaign gets the owner's loaded marker only when requestedUrl
 * equals its main image URL. Icon downloads for the same campaign therefore never set the marker,
 * so tryRefreshNative prefers only campaigns whose main image is ready.
 */
package free.unblock.vpnpro.ad;

import com.mobvista.msdk.out.Campaign;

import free.unblock.vpnpro.utils.AppLogger;

import java.io.File;

class CampaignImageCallback implements ImageLoadListener{
    final MobVistaAdManager owner;
    final Campaign campaign;
    final String requestedUrl;

     CampaignImageCallback(MobVistaAdManager owner, Campaign campaign, String requestedUrl) {
        this.owner = owner;
        this.campaign = campaign;
        this.requestedUrl = requestedUrl;
    }

    @Override
    public void onFailure() {
        AppLogger.log("loadInterstitialOtherAd loadInterstitialOtherAdImage url fail");
    }

    @Override
    public void onLoaded(File file, String url) {
        try {
            AppLogger.log("loadInterstitialOtherAd loadInterstitialOtherAdImage url success");
            if (campaign.getImageUrl().equals(requestedUrl)) {
                campaign.setSize(owner.imageLoadedSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
