/*
 * Ad click handler for ExpireActivity that marks the activity to finish on its next pause and sets
 * the shared UploadCheckThread.clickBuy flag; any exception is swallowed.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.ad.AdClickListener;
import free.unblock.vpnpro.service.UploadCheckThread;

class BuyAdClickListener implements AdClickListener {
    final ExpireActivity activity;

    BuyAdClickListener(ExpireActivity activity) {
        this.activity = activity;
    }

    public void onClick() {
        try {
            activity.finishOnPause = true;
            UploadCheckThread.clickBuy = true;
        } catch (Exception e) {
        }
    }
}
