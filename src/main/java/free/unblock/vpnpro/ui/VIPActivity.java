/*
 * Drives the purchase screen. onCreate shows a price-loading dialog with a timeout and starts
 * billing setup; updatePrices or showPriceLoadError ends that wait. A button click launches the
 * purchase flow for its SKU, and billing results come back through onActivityResult to the helper.
 * provision records, uploads and verifies a purchase, and onPayVerified returns RESULT_OK and
 * closes. onDestroy drops pending handler work and disposes the helper.
 */
package free.unblock.vpnpro.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.billing.util.BillingHelper;
import free.unblock.vpnpro.billing.util.Purchase;
import free.unblock.vpnpro.billing.util.SkuDetails;
import free.unblock.vpnpro.model.PayResult;
import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.ui.init.AlertUtils;
import free.unblock.vpnpro.ui.init.VipContentStore;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.UrlFileName;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Buys VIP time over in-app billing. Prices come from the store; each bought item is consumed,
 * kept as a PayResult and sent to the API server for verification.
 */
public class VIPActivity extends BaseActivity implements View.OnClickListener {
    public static final String SKU_ONE_MONTH = "vip_one_month";
    public static final String SKU_SIX_MONTHS = "vip_six_months";
    /**
     * Ties the purchase result back to the helper through onActivityResult.
     */
    static final int PURCHASE_REQUEST = 10001;
    /**
     * How long the price dialog waits before DismissProgressRunnable runs.
     */
    static final long PRICE_TIMEOUT_MS = 15000;

    BillingHelper billingHelper;
    ConsumeFinishedListener billingListener;
    ProgressDialog progressDialog;
    VipHandler messageHandler;
    /**
     * Null until prices load; updatePrices leaves a button's text unchanged when its details are
     * null.
     */
    SkuDetails oneMonthDetails;
    SkuDetails sixMonthDetails;
    private Button oneMonthButton;
    private Button sixMonthButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        oneMonthButton = (Button) findViewById(R.id.oneMonthBtn);
        sixMonthButton = (Button) findViewById(R.id.sixMonthBtn);
        oneMonthButton.setOnClickListener(this);
        sixMonthButton.setOnClickListener(this);

        messageHandler = new VipHandler(this);
        billingListener = new ConsumeFinishedListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.vip_loading_prices));
        progressDialog.setOnKeyListener(new VipBackKeyListener(this));
        progressDialog.show();
        // Posted on messageHandler so that onDestroy can remove it if the screen closes first.
        messageHandler.postDelayed(new DismissProgressRunnable(this), PRICE_TIMEOUT_MS);

        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(new SetupFinishedListener(this));
    }

    @Override
    public void onClick(View view) {
        // Any view other than the one-month button buys six months.
        String sku = view.getId() == R.id.oneMonthBtn ? SKU_ONE_MONTH : SKU_SIX_MONTHS;
        User user = app.getCurrentUser();
        billingHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST, new PurchaseFinishedListener(this, sku),
                user == null ? "" : user.getUser());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper is null after onDestroy; a null helper, or a result the helper does not
        // claim, goes to super.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void updatePrices() {
        progressDialog.dismiss();
        if (oneMonthDetails != null) {
            oneMonthButton.setText(getString(R.string.vip_one_month, oneMonthDetails.getPrice()));
        }
        if (sixMonthDetails != null) {
            sixMonthButton.setText(getString(R.string.vip_six_months, sixMonthDetails.getPrice()));
        }
    }

    void showPriceLoadError() {
        progressDialog.dismiss();
        // Shows the alert and finishes the screen, so the user cannot buy without prices.
        AlertUtils.showAlertWithFinish(this, getString(R.string.vip_price_load_fail));
    }

    void logError(String message) {
        AppLogger.log("VIP error: " + message);
        // The message goes only to the local log; the analytics event carries just its fixed name.
        TCAgent.onEvent(this, "vip_error");
    }

    /**
     * A consumed purchase: kept until verified, recorded as VIP content and verified.
     */
    void provision(Purchase purchase) {
        try {
            // The same payment object of raw purchase JSON and signature is both stored as VIP
            // content and sent for verification.
            JSONObject payment = new JSONObject().put("data", purchase.getOriginalJson())
                    .put("signature", purchase.getSignature());
            PayResult result = new PayResult(purchase.getOriginalJson(),
                    UrlFileName.fromUrl(purchase.getOriginalJson()), purchase.getSignature());
            // Saved before any network step, so it stays kept if the upload or verification fails.
            result.save();
            User user = app.getCurrentUser();
            // Saves a one-element array, replacing any content stored before.
            new VipContentStore().saveVipContent(new JSONArray().put(payment), user == null ? "" : user.getUser(),
                    new VipProgressCallbackAdapter(this));
            verifyPayResult(payment, result);
        } catch (Exception e) {
            // Any step can throw; steps already done, such as the saved PayResult, are not undone.
            logError("Error provisioning: " + e);
        }
    }

    /**
     * Verified: home reconnects with the user's new VIP time.
     */
    @Override
    protected void onPayVerified() {
        // Gives the caller RESULT_OK before the screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, the price timeout included.
        messageHandler.removeCallbacksAndMessages(null);
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }
}
