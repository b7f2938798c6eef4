package free.unblock.vpnpro.utils;

/**
 * The VPN service's states; an ordinal is the state code the service reports.
 */
public enum VpnState {
    CONNECTING, CONNECTED, STOPPING, STOPPED;

    public static boolean isStopped(int state) {
        return state == STOPPED.ordinal();
    }

    /**
     * A tunnel is being set up or is up.
     */
    public static boolean isRunning(int state) {
        return state == CONNECTING.ordinal() || state == CONNECTED.ordinal();
    }

    public static boolean isConnectedState(int state) {
        return state == CONNECTED.ordinal();
    }

    /**
     * The service is doing anything but standing stopped.
     */
    public static boolean isActive(int state) {
        return !isStopped(state);
    }
}
