/*
 * Shared event-name strings; the fields are mutable statics, not constants.
 */
package free.unblock.vpnpro;

public class AdEventNames {
    public static String mvAppWall = "MvAppWall";
    public static String mvAppWallMenu = "MvAppWallMenu";
    public static String adShowOnResume = "AdShowOnResume";
}
