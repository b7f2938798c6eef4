/*
 * Reads the device advertising ID and the limit-ad-tracking flag, appends the ID to the shared
 * phoneInfo string and logs both. InitializeService starts it on its own thread only while the
 * application is not yet initialized.
 */
package free.unblock.vpnpro;

import free.unblock.vpnpro.utils.AdvertisingIdClient;
import free.unblock.vpnpro.utils.AppLogger;

class AdvertisingIdFetcher implements Runnable{
    final InitializeService service;
    final xSocksApplication application;

    AdvertisingIdFetcher(InitializeService service, xSocksApplication app) {
        this.service=service;
        this.application = app;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
            String mAdId = adInfo.getId();

            boolean mLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
            // Each run appends another parameter. A null ID is appended as the text null.
            xSocksApplication.phoneInfo =xSocksApplication.phoneInfo + "&advertisingId=" + mAdId;
            AppLogger.log("advertisingId:" + mAdId + ",optOutEnabled:"+ mLimitAdTrackingEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
