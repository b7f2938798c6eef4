/*
 * Handler for the VIP screen: message 1 refreshes the prices, and every message, including 1, is
 * then passed on to the default Handler handling.
 */
package free.unblock.vpnpro.ui;

import android.os.Handler;
import android.os.Message;

class VipHandler  extends Handler {
    final VIPActivity activity;
    VipHandler (VIPActivity a) {
        activity = a;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.updatePrices();
                break;
        }
        super.handleMessage(msg);
    }
}
