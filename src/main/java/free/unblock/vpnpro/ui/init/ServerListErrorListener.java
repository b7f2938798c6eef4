package free.unblock.vpnpro.ui.init;

import com.net.http.ErrorListener;
import com.net.http.RequestError;

import free.unblock.vpnpro.utils.AppLogger;

/**
 * Failure path of the server-list request at the request level. It logs the error and reports
 * failure when a callback is set.
 */
final class ServerListErrorListener implements ErrorListener {
    final ServerLoadCallback callback;

    ServerListErrorListener(ServerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(RequestError error) {
        AppLogger.log("load server Error2:" + error.getMessage());
        if (callback != null) {
            callback.onFailure();
        }
    }

}
