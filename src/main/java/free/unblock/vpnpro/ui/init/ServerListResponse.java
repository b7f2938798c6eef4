/*
 * Handles a successful server-list reply by reading five encrypted string fields, decrypting each
 * with the application's AES key through CipherUtil, and pushing the plain text into the
 * application's stores. An optional verify_status field is decrypted and saved as VIP content, and
 * a failure there does not stop the rest. A failure on any required field reports onFailure to the
 * callback; otherwise onSuccess follows all the updates.
 */
package free.unblock.vpnpro.ui.init;

import android.text.TextUtils;

import com.android.volley.Response;

import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.CipherUtil;
import free.unblock.vpnpro.xSocksApplication;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServerListResponse implements Response.Listener<JSONObject> {
    final ServerLoadCallback callback;

    ServerListResponse(ServerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleServerList(response);
    }

    public void handleServerList(JSONObject json) {
        try {
            // getString throws if any of the five keys is missing, so a reply lacking one fails
            // before anything is stored.
            String user = json.getString("user");
            String data = json.getString("data");
            String baseServerList = json.getString("baseServerList");
            String portList = json.getString("port");
            String aconfig = json.getString("aconfig");

            // The user field is decrypted here because saveVipContent needs the plain user before
            // the stores are updated; it is decrypted again below for updateUserInfo.
            String decryptedUser = CipherUtil.decrypt(user, new String(xSocksApplication.aesKey));

            try {
                // verify_status is optional: a missing key, a failed decrypt or text that is not a
                // JSON array only prints a trace, and the other fields still load.
                String vipContentJson = json.getString("verify_status");
                vipContentJson = CipherUtil.decrypt(vipContentJson, new String(xSocksApplication.aesKey));
                if (!TextUtils.isEmpty(vipContentJson)) {
                    JSONArray jsonArray = new JSONArray(vipContentJson);
                    VipContentStore vipContentStore = new VipContentStore();
                    vipContentStore.saveVipContent(jsonArray, decryptedUser, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            xSocksApplication application = xSocksApplication.getInstance();
            // Each store is updated as soon as its own field decrypts, so an exception partway
            // through leaves the earlier stores updated and the later ones unchanged before
            // onFailure fires.
            baseServerList = CipherUtil.decrypt(baseServerList, new String(xSocksApplication.aesKey));
            application.updateBaseServerList(baseServerList);

            data = CipherUtil.decrypt(data, new String(xSocksApplication.aesKey));
            application.updateServerData(data);

            user = CipherUtil.decrypt(user, new String(xSocksApplication.aesKey));
            application.updateUserInfo(user);
            portList = CipherUtil.decrypt(portList, new String(xSocksApplication.aesKey));
            application.updateAclPorts(portList);
            aconfig = CipherUtil.decrypt(aconfig, new String(xSocksApplication.aesKey));
            application.saveAdConfig(aconfig);

            AppLogger.log("load server success");
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            // An exception thrown by callback.onSuccess also lands here, so the callback can then
            // get onFailure too.
            AppLogger.log("load server Error:" + e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
