/*
 * Volley error handler for the server-list request: it logs the error message and reports
 * onFailure to the callback when one is set, and it does not retry.
 */
package free.unblock.vpnpro.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import free.unblock.vpnpro.utils.AppLogger;

final class ServerListErrorListener implements Response.ErrorListener {
    final ServerLoadCallback callback;

    ServerListErrorListener(ServerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("load server Error2:" + error.getMessage());
        if (callback != null) {
            callback.onFailure();
        }
    }

}
