package free.unblock.vpnpro.ad;

/**
 * Told when the user taps an ad a screen shows.
 */
public interface AdClickListener {
    void onClick();
}
