/*
 * Callback for PayManager.verify, started by BaseActivity.verifyPayResult. On error it shows a
 * retry alert. On success it marks the stored PayResult checked, saves it, calls onPayVerified and
 * opens VIPGotActivity. Exceptions in both branches are swallowed.
 */
package free.unblock.vpnpro.ui;

import android.content.Intent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.model.PayResult;
import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.ui.init.AlertUtils;
import free.unblock.vpnpro.ui.init.PayCallback;
import free.unblock.vpnpro.utils.AppLogger;

import org.json.JSONObject;

class PayResultCallback implements PayCallback {
    final BaseActivity activity;
    final PayResult result;

    PayResultCallback(BaseActivity activity, PayResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void onError(JSONObject statuses, int statusCode) {
        try {
            AppLogger.log("payResults onError");
            AlertUtils.showAlert(this.activity, this.activity.getString(R.string.pay_verify_result_retry));
        } catch (Exception e) {
        }
    }

    public void onSuccess(JSONObject response, JSONObject data, User user) {
        try {
            AppLogger.log("payResults onSuccess");
            this.result.setIsCheck(1);
            // Updates every stored row whose payResultMd5 matches this result's, so rows sharing
            // the hash are all marked checked.
            this.result.updateAll("payResultMd5=?", this.result.getPayResultMd5());
            // The record is saved before the hook and the success screen, so if updateAll throws,
            // neither of them runs.
            this.activity.onPayVerified();
            this.activity.startActivity(new Intent(this.activity, VIPGotActivity.class));
        } catch (Exception e) {
        }
    }

}
