/*
 * Parses the fields the billing code uses from one purchase json and keeps the raw json and
 * signature unchanged.
 */
package free.unblock.vpnpro.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from Play's INAPP_PURCHASE_DATA json and its signature.
 */
public class Purchase {
    private final String sku;
    private final int purchaseState;
    private final String token;
    private final String originalJson;
    private final String signature;

    public Purchase(String json, String signature) throws JSONException {
        // Only text that is not a JSON object throws. Missing keys fall back to optString's and
        // optInt's defaults.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
        // Reads purchaseToken and falls back to a token key when it is absent.
        token = o.optString("purchaseToken", o.optString("token"));
        originalJson = json;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
