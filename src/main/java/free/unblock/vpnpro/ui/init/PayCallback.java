package free.unblock.vpnpro.ui.init;

import free.unblock.vpnpro.model.User;

import org.json.JSONObject;

/**
 * Outcome of a payment verification with the API server. statusCode is the server's status, or -1
 * when the server could not be reached.
 */
public interface PayCallback {
    void onError(JSONObject response, int statusCode);

    void onSuccess(JSONObject response, JSONObject data, User user);
}
