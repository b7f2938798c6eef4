/*
 * Runs the app's API calls against the stub server that AppTestBase starts. The tests cover what a
 * server-list load stores, failover between base URLs, keeping earlier data when a load fails, the
 * connect check's reply and payment verification errors.
 */
package free.unblock.vpnpro;

import static org.junit.Assert.*;

import android.app.Activity;

import com.net.http.request.ConnectCheckRequest;

import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.ui.init.PayCallback;
import free.unblock.vpnpro.ui.init.PayManager;
import free.unblock.vpnpro.utils.ByteUtils;
import free.unblock.vpnpro.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

public class ApiTest extends AppTestBase {
    /**
     * Binds a free port and closes the socket when the try ends, so the URL names a local port
     * with nothing listening and connections to it are refused.
     */
    private static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Overrides the single-URL list that useServer stored with a JSON array of the given URLs,
     * tried in that order.
     */
    private void useBases(String... urls) {
        Preferences.put("BASE_SERVER_LIST", new org.json.JSONArray(Arrays.asList(urls)).toString());
    }

    @Test
    public void serverListLoadReachesTheApp() throws Exception {
        assertTrue(loadServers());
        assertEquals(3, app.getServerModels().size());
        assertEquals("United States", app.getServerModels().get(0).getVpnTitle());
        assertEquals("guest1001", app.getCurrentUser().getUser());
        assertEquals("[\"80\",\"443\"]", Preferences.getString("ACL_PORTS", "").trim());
        assertEquals("10001", app.getAdConfig().getAid().getMvAppId());
        assertEquals("[]", Preferences.getString("VIP_CONTENT", null));
    }

    @Test
    public void deadFirstBaseUrlFailsOverAndStubListIsStored() throws Exception {
        // The first base refuses connections, so the load has to move on to the stub. The base
        // list the stub returns, holding only its own URL, then replaces the stored one.
        useBases(deadUrl(), server.getBaseUrl());
        assertTrue(loadServers());
        assertEquals(Collections.singletonList(server.getBaseUrl()), app.getBaseServerList());
    }

    @Test
    public void failedLoadsReportFailureAndKeepEarlierData() throws Exception {
        assertTrue(loadServers());
        // Three failure causes in turn: stub data without user.json, a replaced aes_key.txt, and
        // no reachable base. Each must fail while the servers and user from the first load stay in
        // place.
        for (File data : new File[]{dataWith("user.json", null), dataWith("aes_key.txt", "0123456789abcdef"), null}) {
            if (data == null) {
                useBases(deadUrl());
            } else {
                server.stop();
                server = useServer(data);
            }
            assertFalse(loadServers());
            assertEquals(3, app.getServerModels().size());
            assertEquals("guest1001", app.getCurrentUser().getUser());
        }
    }

    @Test
    public void malformedVerifyStatusIsSkipped() throws Exception {
        Preferences.put("VIP_CONTENT", "[\"kept\"]");
        server.stop();
        // A verify_status.json that isn't JSON must not fail the load, and the stored VIP_CONTENT
        // stays unchanged.
        server = useServer(dataWith("verify_status.json", "not json"));
        assertTrue(loadServers());
        assertEquals("[\"kept\"]", Preferences.getString("VIP_CONTENT", null));
    }

    private String check(int id, String... urls) throws Exception {
        String[] got = new String[1];
        // On success, the four answer bytes are read back as a big-endian int. On error, the
        // attempt id carried by CheckError is reported.
        new ConnectCheckRequest(app, id, 0, 0, Arrays.asList(urls), "",
                r -> got[0] = "ok" + ByteUtils.byteArrayToInt(r),
                e -> got[0] = "error" + ((ConnectCheckRequest.CheckError) e).getConnectId());
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void connectCheckAnswersWithItsAttemptId() throws Exception {
        String ok = server.getBaseUrl() + "/check";
        // The answer for id 305419896 (0x12345678) reads back as the same id, so all four bytes
        // come back in order.
        assertEquals("ok305419896", check(305419896, ok));
        assertEquals("error70001", check(70001, deadUrl()));
        // With a dead URL first and the good one second, the check falls through to the second URL
        // and still answers with its id.
        assertEquals("ok70002", check(70002, deadUrl(), ok));
    }

    private String pay() throws Exception {
        String[] got = new String[1];
        new PayManager().verify(Robolectric.buildActivity(Activity.class).get(), new JSONObject().put("orderId", "o1"),
                false, new PayCallback() {
                    public void onError(JSONObject response, int status) {
                        got[0] = "error" + status;
                    }

                    public void onSuccess(JSONObject response, JSONObject data, User user) {
                        got[0] = "success";
                    }
                });
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void payVerifyRefusedOrUnreachableReportsError() throws Exception {
        // The stub's refusal reaches onError as status 0, and an unreachable base gives status -1.
        assertEquals("error0", pay());
        useBases(deadUrl());
        assertEquals("error-1", pay());
    }
}
