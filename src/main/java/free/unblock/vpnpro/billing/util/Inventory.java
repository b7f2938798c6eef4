/*
 * Holds two sku-keyed maps that BillingHelper's inventory query fills and callers read. The
 * getters return null for an unknown sku.
 */
package free.unblock.vpnpro.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: item listings and owned purchases, by sku.
 */
public class Inventory {
    private final Map<String, SkuDetails> details = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        details.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // A later purchase with the same sku replaces the earlier one.
        purchases.put(p.getSku(), p);
    }
}
