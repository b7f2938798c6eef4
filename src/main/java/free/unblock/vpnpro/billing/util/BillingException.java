package free.unblock.vpnpro.billing.util;

/**
 * Thrown when a billing call can't be made; carries the result it would have reported.
 */
public class BillingException extends Exception {
    private final BillingResult result;

    public BillingException(int response, String message) {
        super(message);
        result = new BillingResult(response, message);
    }

    public BillingResult getResult() {
        return result;
    }
}
