package free.unblock.vpnpro.billing.util;

/** Told when BillingHelper.startSetup has finished. */
public interface BillingSetupListener {
    void onSetupFinished(BillingResult result);
}
