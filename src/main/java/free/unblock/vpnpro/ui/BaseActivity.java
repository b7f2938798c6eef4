/*
 * Base screen that stores itself and the application singleton for subclasses and helper
 * listeners, and forwards pause and resume to the TCAgent tracker. It pauses and resumes ads only
 * once isUmengInited is true. It also starts payment checks: verifyPayResult hands the result to
 * PayManager with a PayResultCallback, which on success marks the PayResult checked and calls
 * onPayVerified.
 */
package free.unblock.vpnpro.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.ad.MobVistaAdManager;
import free.unblock.vpnpro.model.PayResult;
import free.unblock.vpnpro.ui.init.AlertUtils;
import free.unblock.vpnpro.ui.init.PayManager;
import free.unblock.vpnpro.xSocksApplication;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Same object as this, kept for helper classes that take the activity.
     */
    protected Activity activity;
    protected xSocksApplication app;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Both fields are set here, so subclasses can use activity and app only after calling
        // super.onCreate.
        this.app = xSocksApplication.getInstance();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        // Ads are paused only when isUmengInited reports true, matching the same guard in
        // onResume.
        if (this.app.isUmengInited()) {
            MobVistaAdManager.getInstance().pauseAds(this);
        }
    }

    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        if (this.app.isUmengInited()) {
            MobVistaAdManager.getInstance().resumeAds(this);
        }
    }

    protected void verifyPayResult(JSONObject paymentResult, PayResult result) {
        PayManager payManager = new PayManager();
        try {
            payManager.verify(this, paymentResult, false, new PayResultCallback(this, result));
        } catch (Exception e) {
            AlertUtils.showAlert(this, getString(R.string.pay_verify_result_retry));
        }
    }

    /**
     * Hook run after a successful verification; it does nothing here, so subclasses override it to
     * react.
     */
    protected void onPayVerified() {
    }
}
