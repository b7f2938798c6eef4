/*
 * Handles the billing inventory query result for the VIP screen. On success it first consumes each
 * one-month or six-month purchase found in state 0, using the activity's billing helper and
 * listener. It then stores both SKU details and refreshes the shown prices. The two phases have
 * separate try blocks, so a failed consume still lets prices load, while a failure reading details
 * shows the price-load error. A failed query does nothing here.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.billing.util.BillingResult;
import free.unblock.vpnpro.billing.util.Inventory;
import free.unblock.vpnpro.billing.util.Purchase;
import free.unblock.vpnpro.billing.util.QueryInventoryListener;
import free.unblock.vpnpro.utils.AppLogger;

class InventoryListener implements QueryInventoryListener {

    final SetupFinishedListener owner;

    InventoryListener (SetupFinishedListener bl) {
        owner = bl;
    }

    @Override
    public void onInventoryResult(BillingResult result, Inventory inventory) {
        if (result.isSuccess()) {

            try {
                Purchase one_month = null;
                Purchase six_month = null;
                one_month = inventory.getPurchase(VIPActivity.SKU_ONE_MONTH);
                six_month = inventory.getPurchase(VIPActivity.SKU_SIX_MONTHS);

                // In the in-app billing API, purchase state 0 means purchased, so only completed
                // purchases are consumed.
                if (null != one_month && one_month.getPurchaseState() == 0) {
                    owner.activity.billingHelper.consumeAsync(one_month, owner.activity.billingListener);
                }
                if (null != six_month && six_month.getPurchaseState() == 0) {
                    owner.activity.billingHelper.consumeAsync(six_month, owner.activity.billingListener);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                owner.activity.oneMonthDetails = inventory.getSkuDetails(VIPActivity.SKU_ONE_MONTH);
                owner.activity.sixMonthDetails = inventory.getSkuDetails(VIPActivity.SKU_SIX_MONTHS);
                owner.activity.messageHandler.hasMessages(1);
                AppLogger.log("hasMessages(HandlerShowPrice)");
                owner.activity.updatePrices();
            } catch (Exception e) {
                owner.activity.showPriceLoadError();
            }
            AppLogger.log("QueryInventoryAsync successful.");
        }
    }
}
