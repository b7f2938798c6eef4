package free.unblock.vpnpro.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's listing from Play's DETAILS_LIST json: sku and formatted price.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
