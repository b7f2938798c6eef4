/*
 * Builds a serializable snapshot of the connection settings for the VPN service. build first picks
 * a server with chooseServer and writes its title, host, port and password into the profile
 * preferences through loadServerProfile. It then reads every field back from Preferences under the
 * keys SettingsFragment lists, so that write has to come before the reads.
 */
package free.unblock.vpnpro.utils;

import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.ui.SettingsFragment;
import free.unblock.vpnpro.xSocksApplication;

import java.io.Serializable;

/**
 * The connection profile handed to the VPN service: the settings screen's profile and route
 * preferences, with the profile filled from the server the app chooses.
 */
public class VpnConfig implements Serializable {
    public String serverId;
    public String profileName;
    public String proxy;
    public int remotePort;
    public int port;
    public String sitekey;
    public String route;
    public boolean isGlobalProxy;
    public String proxyedApps;
    public boolean isUdpDns;
    public boolean isAutoConnect;

    public static VpnConfig build() {
        xSocksApplication app = xSocksApplication.getInstance();
        ServerModel server = app.chooseServer();
        app.loadServerProfile(server);
        String[] profile = SettingsFragment.PROFILE_KEYS;
        String[] route = SettingsFragment.ROUTE_KEYS;
        VpnConfig config = new VpnConfig();
        // With no usable server, serverId is null and loadServerProfile writes nothing, so the
        // profile fields keep whatever was stored before.
        config.serverId = server == null ? null : server.getId();
        config.profileName = Preferences.getString(profile[0], "");
        config.proxy = Preferences.getString(profile[1], "");
        // Ports are stored as strings, so a stored value that isn't a number makes parseInt throw.
        // The defaults 0 and 1080 apply only when the key is absent.
        config.remotePort = Integer.parseInt(Preferences.getString(profile[2], "0"));
        config.port = Integer.parseInt(Preferences.getString(profile[3], "1080"));
        config.sitekey = Preferences.getString(profile[4], "");
        // Unset route preferences mean route "all" with global proxy on, UDP DNS off and
        // auto-connect off.
        config.route = Preferences.getString(route[0], "all");
        config.isGlobalProxy = Preferences.getBoolean(route[1], true);
        config.proxyedApps = Preferences.getString(route[2], "");
        config.isUdpDns = Preferences.getBoolean(route[3], false);
        config.isAutoConnect = Preferences.getBoolean(route[4], false);
        return config;
    }
}
