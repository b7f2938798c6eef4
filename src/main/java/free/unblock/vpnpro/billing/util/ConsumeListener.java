package free.unblock.vpnpro.billing.util;

/** Told the result of BillingHelper.consumeAsync, on the main thread. */
public interface ConsumeListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
