package free.unblock.vpnpro.billing.util;

/** Told the result of BillingHelper.queryInventory, on the main thread. */
public interface QueryInventoryListener {
    void onInventoryResult(BillingResult result, Inventory inventory);
}
