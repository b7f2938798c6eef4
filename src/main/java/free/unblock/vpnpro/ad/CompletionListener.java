package free.unblock.vpnpro.ad;

/**
 * Called once campaigns are available, either at once from the queue or after a load. It is not
 * called when a load fails.
 */
public interface CompletionListener {
    /**
     * Invoked when a function completes
     *
     */
    void onComplete();
}
