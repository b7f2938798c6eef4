package free.unblock.vpnpro.billing.util;

/** Told how a purchase flow ended; purchase is null on failure. */
public interface PurchaseListener {
    void onIabPurchaseFinished(BillingResult result, Purchase purchase);
}
