/*
 * Preference screen built from the preferences XML resource. The two public static arrays list the
 * profile and route preference keys; this class does not read them itself.
 */
package free.unblock.vpnpro.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import free.unblock.pro.hotvpn.R;

public class SettingsFragment extends PreferenceFragment {

    public static String[] PROFILE_KEYS = {"profileName",
            "proxy", "remotePort", "port", "sitekey"};
    public static String[] ROUTE_KEYS = {"route",
            "isGlobalProxy", "proxyedApps", "isUdpDns", "isAutoConnect"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

    }
}
