/*
 * verify builds a body of the payment and the restore flag and POSTs it to the verify endpoint on
 * the base server list, with the phone info appended to the query. A reply counts as success only
 * with status 1 and a user object inside "data"; the app's user is then replaced before onSuccess
 * runs. Any other reply, and any network error, goes to onError.
 */
package free.unblock.vpnpro.ui.init;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.net.http.request.ApiJsonRequest;

import free.unblock.vpnpro.xSocksApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a purchase to the API server for verification. On success (status 1) the server's user in
 * "data" replaces the app's user.
 */
public class PayManager {
    public void verify(Activity activity, JSONObject payment, boolean restore, final PayCallback callback)
            throws JSONException {
        // The restore flag is passed to the server unchanged.
        JSONObject body = new JSONObject().put("payResult", payment).put("restore", restore);
        final xSocksApplication app = xSocksApplication.getInstance();
        new ApiJsonRequest(activity, Request.Method.POST, app.getBaseServerList(),
                "/index.php?d=Pay&c=Pay&m=verify&" + xSocksApplication.phoneInfo, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int status = response.optInt("status");
                        JSONObject data = response.optJSONObject("data");
                        // optInt gives 0 for a missing status, so a reply with no status reaches
                        // onError with 0.
                        if (status != 1 || data == null || data.optJSONObject("user") == null) {
                            callback.onError(response, status);
                            return;
                        }
                        // Updated first, so the user handed to onSuccess is already the server's
                        // new one.
                        app.updateUserInfo(data.optJSONObject("user").toString());
                        callback.onSuccess(response, data, app.getCurrentUser());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null response with -1 tells a failed request apart from a server
                        // refusal.
                        callback.onError(null, -1);
                    }
                });
    }
}
