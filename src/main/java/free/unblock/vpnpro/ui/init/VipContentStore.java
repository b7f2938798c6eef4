package free.unblock.vpnpro.ui.init;

import com.android.volley.Request;
import com.android.volley.Response;
import com.net.http.request.ApiJsonRequest;

import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.xSocksApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's VIP content: the purchases the API server still has to confirm, as it last stood. It
 * goes with every server-list load; the server answers its own view as verify_status.
 */
public class VipContentStore {
    public String getVipContent() {
        return Preferences.getString("VIP_CONTENT", "");
    }

    /**
     * Keeps the content; with a callback, also uploads it for the user and reports the answer.
     */
    public void saveVipContent(JSONArray content, String user, final UrlResultCallback callback)
            throws JSONException {
        Preferences.put("VIP_CONTENT", content.toString());
        if (callback == null) {
            return;
        }
        xSocksApplication app = xSocksApplication.getInstance();
        JSONObject body = new JSONObject().put("user", user).put("vipcontent", content);
        new ApiJsonRequest(app, Request.Method.POST, app.getBaseServerList(),
                "/index.php?d=Pay&c=Pay&m=vipcontent&" + xSocksApplication.phoneInfo, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onResult(response.optBoolean("full"));
                    }
                }, new UrlErrorListener(this, callback));
    }
}
