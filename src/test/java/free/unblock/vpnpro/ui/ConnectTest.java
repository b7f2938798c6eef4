/*
 * Drives the home connect button through the VPN service's states and the check request that
 * confirms the tunnel. After a connect, a countdown runs on home's countdownHandler while the
 * check goes out. A matching answer stops the countdown and records the connected time and server.
 * A refused check, a check that never answers or the end of the countdown counts a failure and
 * stops the service. A preference points the check URL at a local socket to produce each outcome,
 * and idleFor moves the countdown in virtual time.
 */
package free.unblock.vpnpro.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.net.http.request.ConnectCheckRequest;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AppTestBase;
import free.unblock.vpnpro.aidl.VpnStateCallbackStub;
import free.unblock.vpnpro.model.ConnectedTime;
import free.unblock.vpnpro.service.xSocksVpnService;
import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.utils.VpnState;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectTest extends AppTestBase {
    /**
     * The service reports states as ints, so assertions compare against the enum's ordinal.
     */
    static final int STOPPED = VpnState.STOPPED.ordinal();

    private HomeActivity connect() throws Exception {
        HomeActivity home = consentedHome(true);
        home.findViewById(R.id.connectIV).performClick();
        return home;
    }

    private static String status(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.statusTV)).getText().toString();
    }

    /**
     * The countdown is running while its runnable is queued on the handler.
     */
    private static boolean ticking(HomeActivity home) {
        return home.countdownHandler.hasCallbacks(home.countdownRunnable);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Points the check at the socket's port. Closing the socket at once gives a refused
     * connection, while keeping it open gives a check that never answers.
     */
    private static ServerSocket checkAt(ServerSocket socket) {
        Preferences.put("CONFIG_CHECK_VPN_CONNECT_URL", "http://127.0.0.1:" + socket.getLocalPort() + "/check");
        return socket;
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text, used for a
     * warning that has no fixed id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Attempt number as four big-endian bytes; for example, id(1) is {0,0,0,1}, the body a check
     * answer carries for attempt 1.
     */
    private static byte[] id(int attempt) {
        return ByteBuffer.allocate(4).putInt(attempt).array();
    }

    @Test
    public void connectChecksThenRecordsTimeAndServer() throws Exception {
        HomeActivity home = connect();
        // The countdown starts at 10 seconds, and the service already reports CONNECTED before the
        // check answers.
        assertEquals(home.getString(R.string.status_countdown, 10), status(home));
        assertEquals(VpnState.CONNECTED.ordinal(), home.vpnService.getState());
        // Moves the countdown on three virtual seconds before waiting for the check's answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> "Connected".equals(status(home)));
        assertTrue(home.connectCheckRequest.getUrl().startsWith(server.getBaseUrl() + "/check?"));
        assertFalse(ticking(home));
        assertEquals("us1.vpn.example", Preferences.getString("LAST_CONNECT_SERVER", ""));
        idleUntil(() -> DataSupport.max(ConnectedTime.class, "id", int.class) == 1);
        // The stored time equals the connect timeout minus the countdown seconds left when the
        // check succeeded.
        assertEquals(home.connectTimeSeconds - home.countdown,
                (int) DataSupport.max(ConnectedTime.class, "connectedTime", int.class));
    }

    @Test
    public void failedCheckWarnsStopsAndCounts() throws Exception {
        // The socket is closed at once, so the check is refused.
        checkAt(new ServerSocket(0)).close();
        HomeActivity home = connect();
        idleUntil(() -> shows(home.rootView.getRootView(), home.getString(R.string.vpn_service_verfiy_fail)));
        assertEquals(STOPPED, home.vpnService.getState());
        assertEquals(1, app.getConnectFailTimes());
        assertEquals("Connection failed", status(home));
    }

    @Test
    public void countdownEndCountsFailureAndStops() throws Exception {
        try (ServerSocket silent = checkAt(new ServerSocket(0))) {
            HomeActivity home = connect();
            // 4.5 seconds after starting at 10, four whole ticks have passed, and the label shows
            // 6. The next seven seconds run past zero.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4500));
            assertEquals(home.getString(R.string.status_countdown, 6), status(home));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertEquals(1, app.getConnectFailTimes());
            assertEquals(STOPPED, home.vpnService.getState());
            // The end of the countdown also cancels the outstanding check request.
            assertTrue(home.connectCheckRequest.isCanceled());
            assertFalse(ticking(home));
            assertEquals("Connection failed", status(home));
        }
    }

    @Test
    public void disconnectWarningStopsAndServiceReportsStatesInOrder() throws Exception {
        HomeActivity home = consentedHome(true);
        List<Integer> codes = new ArrayList<>();
        home.vpnService.registerCallback(new VpnStateCallbackStub() {
            public void onStateChanged(int state, String message) {
                codes.add(state);
            }
        });
        home.findViewById(R.id.connectIV).performClick();
        idleUntil(() -> "Connected".equals(status(home)));
        home.findViewById(R.id.connectIV).performClick();
        // Confirms the disconnect warning.
        press(BUTTON_POSITIVE);
        // The callback saw every state from 0 to 3 in order. The predicates below show that 0 and
        // 1 count as running, only 1 as connected, 2 as active but not stopped, and 3 as stopped.
        assertEquals(Arrays.asList(0, 1, 2, 3), codes);
        assertEquals("Not connected", status(home));
        assertTrue(VpnState.isRunning(0) && VpnState.isRunning(1) && !VpnState.isRunning(2)
                && VpnState.isConnectedState(1) && !VpnState.isConnectedState(2)
                && VpnState.isActive(2) && !VpnState.isActive(3) && VpnState.isStopped(3) && !VpnState.isStopped(2));
    }

    @Test
    public void unableToConnectDialogRetriesAndChangesServer() throws Exception {
        server.stop();
        // A null user from the stub leads to the unable-to-connect dialog.
        server = useServer(dataWith("user.json", "null"));
        HomeActivity home = connect();
        shadowOf(getMainLooper()).idle();
        // Retry starts a second attempt, and the negative button stops the service and opens the
        // server list.
        press(BUTTON_POSITIVE);
        assertEquals(2, home.connectAttempts);
        press(BUTTON_NEGATIVE);
        assertEquals(STOPPED, home.vpnService.getState());
        assertEquals(VPNServerList.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkAnswersForAnEarlierAttemptAreIgnored() throws Exception {
        HomeActivity home = connect();
        // While attempt 1 is current, an answer for attempt 0 and the error of a cancelled request
        // are both ignored. The countdown keeps ticking, nothing is counted and no server is
        // stored.
        new VerifyResponseListener(home, null).onResponse(id(0));
        ConnectCheckRequest stale = new ConnectCheckRequest(home, 0, 0, 0, Arrays.asList(server.getBaseUrl()), "",
                null, new VerifyErrorListener(home, null));
        stale.cancel();
        stale.deliverError(new VolleyError());
        assertTrue(ticking(home));
        assertEquals(VpnState.CONNECTED.ordinal(), home.vpnService.getState());
        assertEquals(0, app.getConnectFailTimes());
        assertEquals("", Preferences.getString("LAST_CONNECT_SERVER", ""));
        // The answer for the current attempt completes the connect.
        new VerifyResponseListener(home, null).onResponse(id(1));
        assertFalse(ticking(home));
        assertEquals("us1.vpn.example", Preferences.getString("LAST_CONNECT_SERVER", ""));
    }

    @Test
    public void tunnelFailureRetriesUntilThreeSecondsLeft() throws Exception {
        Preferences.put("route", "bypass-lan"); // its acl is not copied yet: no tunnel, IPC_FAIL
        try {
            HomeActivity home = connect();
            // Runs main-thread tasks one at a time until idle, at most 99. Each tunnel failure is
            // retried until 3 seconds are left, giving 8 attempts.
            for (int i = 0; i < 99 && !shadowOf(getMainLooper()).isIdle(); i++) shadowOf(getMainLooper()).runOneTask();
            assertEquals(3, home.countdown);
            assertEquals(8, home.connectAttempts);
            assertEquals(STOPPED, home.vpnService.getState());
            assertFalse(ticking(home));
        } finally {
            // IPC_FAIL is static and is reset so that later tests get a working tunnel.
            xSocksVpnService.IPC_FAIL = false;
        }
    }
}
