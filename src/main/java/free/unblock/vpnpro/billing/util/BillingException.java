package free.unblock.vpnpro.billing.util;

/**
 * Thrown when a billing call can't be made, with the response code it would have reported.
 */
public class BillingException extends Exception {
    public BillingException(int response, String message) {
        super(new BillingResult(response, message).toString());
    }
}
