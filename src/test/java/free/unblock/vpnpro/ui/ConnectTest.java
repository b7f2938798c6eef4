package free.unblock.vpnpro.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AppTestBase;
import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.utils.VpnState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVpnService;

public class ConnectTest extends AppTestBase {

    private HomeActivity startHome() throws Exception {
        assertTrue(loadServers());
        app.loadServerListFromStorage();
        ShadowVpnService.setPrepareResult(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(home::isServiceBound);
        return home;
    }

    @Test
    public void connectReachesConnectedAndRecordsTheServer() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.connectIV).performClick();
        idleUntil(() -> home.vpnStateHelper == VpnState.CONNECTED
                && "Connected".equals(((TextView) home.findViewById(R.id.statusTV)).getText().toString()));
        assertEquals(VpnState.CONNECTED.ordinal(), home.vpnService.getState());
        assertEquals("us1.vpn.example", Preferences.getString("LAST_CONNECT_SERVER", ""));
        assertEquals(0, app.getConnectCount());
    }
}
