/*
 * Volley error handler that logs the failure and passes the fixed code 2 to the callback when one
 * is set; the stored VIP store is never read here.
 */
package free.unblock.vpnpro.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import free.unblock.vpnpro.utils.AppLogger;

class UrlErrorListener implements Response.ErrorListener {
    final VipContentStore vipStore;
    final UrlResultCallback callback;

    UrlErrorListener(VipContentStore vipStore, UrlResultCallback callback) {
        this.vipStore = vipStore;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("url onErrorResponse111111");
        if (callback != null) {
            callback.onError(2);
        }
    }
}
