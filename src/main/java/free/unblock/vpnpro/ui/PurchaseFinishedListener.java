/*
 * Receives the result of an in-app purchase started from VIPActivity: failures are reported
 * through the activity's logError, and a successful purchase whose SKU equals expectedSku is
 * passed straight to billingHelper.consumeAsync, with activity.billingListener receiving the consume
 * result.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.billing.util.BillingResult;
import free.unblock.vpnpro.billing.util.Purchase;
import free.unblock.vpnpro.billing.util.PurchaseListener;
import free.unblock.vpnpro.utils.AppLogger;

class PurchaseFinishedListener implements PurchaseListener
{
    final String expectedSku;
    final VIPActivity activity;

    PurchaseFinishedListener(VIPActivity activity,String expectedSku )
    {
        this.activity = activity;
        this.expectedSku=expectedSku;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result,
            Purchase purchase)
    {
        AppLogger.log("isSuccess" + result.isSuccess());
        if (result.isFailure())
        {
            // Handle error
            activity.logError("Error purchasing: " + result);
        }
        else
        {
            AppLogger.log("Purchase successful.");

            // purchase is only dereferenced on the success branch; a successful purchase of any
            // other SKU is logged and left unconsumed.
            if (purchase.getSku()
                    .equals(expectedSku))
            {
                //consume
                AppLogger.log("Purchase is gas. Starting gas consumption.");
                try
                {
                    activity.billingHelper.consumeAsync(purchase,activity.billingListener);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
