/*
 * Handles the end of a purchase consumption for VIPActivity, logging success or reporting the
 * failure through logError.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.billing.util.BillingResult;
import free.unblock.vpnpro.billing.util.ConsumeListener;
import free.unblock.vpnpro.billing.util.Purchase;
import free.unblock.vpnpro.utils.AppLogger;

class ConsumeFinishedListener implements ConsumeListener
{
    final VIPActivity activity;

    ConsumeFinishedListener(VIPActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onConsumeFinished(Purchase purchase,
            BillingResult result)
    {
        // Returns silently when billingHelper is null, so nothing is logged or reported once the
        // helper has been cleared.
        if (activity.billingHelper == null)
            return;

        if (result.isSuccess())
        {
            // Provisioning
            AppLogger.log("Consumption successful. Provisioning.");
            activity.provision(purchase);
        }
        else
        {
            activity.logError("Error while consuming: " + result);
        }
        AppLogger.log("End consumption flow.");
    }
}
