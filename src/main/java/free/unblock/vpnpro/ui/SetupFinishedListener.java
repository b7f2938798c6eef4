/*
 * Continues VIPActivity's billing start-up once the helper reports setup: a failed setup is logged
 * and shows the price load error, while success queries inventory for the one-month and six-month
 * SKUs and hands the results to an InventoryListener built on this listener.
 */
package free.unblock.vpnpro.ui;

import java.util.ArrayList;
import java.util.List;

import free.unblock.vpnpro.billing.util.BillingException;
import free.unblock.vpnpro.billing.util.BillingResult;
import free.unblock.vpnpro.billing.util.BillingSetupListener;
import free.unblock.vpnpro.utils.AppLogger;

class SetupFinishedListener implements BillingSetupListener
{
    final VIPActivity activity;

    SetupFinishedListener(VIPActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result)
    {
        AppLogger.log("Setup finished.");

        if (!result.isSuccess())
        {
            // Oh noes, there was a problem.
            activity.logError("Problem setting up in-app billing: " + result);
            activity.showPriceLoadError();
            return;
        }
        AppLogger.log("Setup successful. Querying inventory.");

        try
        {
            // The same list object is passed for both SKU arguments of queryInventory below.
            List additionalSkuList = new ArrayList();

            additionalSkuList.add(VIPActivity.SKU_ONE_MONTH);
            additionalSkuList.add(VIPActivity.SKU_SIX_MONTHS);

            activity.billingHelper.queryInventory(true, additionalSkuList, additionalSkuList, new
                    InventoryListener(this));
        }
        catch (BillingException e)
        {
            // A BillingException from the query shows the same price load error as a failed setup,
            // so the screen reports failure either way.
            e.printStackTrace();
            activity.showPriceLoadError();
        }
    }
}
