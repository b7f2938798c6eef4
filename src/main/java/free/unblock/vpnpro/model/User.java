/*
 * Read-only holder of the user's account state and interstitial timing settings, with getters
 * only.
 */
package free.unblock.vpnpro.model;

/**
 * The user from the decrypted "user" field of the server-list answer. Intervals are in seconds.
 */
public class User {
    private String user;
    private boolean isVip;
    /**
     * VIP days left.
     */
    private int timeLeft;
    /**
     * Like every flag and interval here, this keeps its Java default, false or 0, when the source
     * data lacks it.
     */
    private boolean homeShowInt;
    private long homeShowIntIntval;
    private long homeShowLastIntIntval;
    private int connectedShowIntIntval;
    private long checkRateIntval;

    public String getUser() {
        return user;
    }

    public boolean isIsVip() {
        return isVip;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public boolean isHomeShowInt() {
        return homeShowInt;
    }

    public long getHomeShowIntIntval() {
        return homeShowIntIntval;
    }

    public long getHomeShowLastIntIntval() {
        return homeShowLastIntIntval;
    }

    public int getConnectedShowIntIntval() {
        return connectedShowIntIntval;
    }

    public long getCheckRateIntval() {
        return checkRateIntval;
    }
}
