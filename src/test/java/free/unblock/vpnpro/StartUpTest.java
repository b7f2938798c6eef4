/*
 * Checks start-up and the state kept on the application object. The tests cover the launch from
 * the launcher intent to a loaded home screen, server choice under VIP and extra rules, and
 * connect-failure counting with its timeout growth. They also check that a fresh application
 * instance restores stored data. The app, stub server and idle helpers come from AppTestBase. The
 * failure test reads the LitePal database file directly, because its rows are written off the main
 * thread.
 */
package free.unblock.vpnpro;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class StartUpTest extends AppTestBase {
    /**
     * Builds one server object; for example, s("a", true, false) gives
     * {"id":"a","isVip":true,"extra":false}.
     */
    private static String s(String id, boolean vip, boolean extra) {
        return String.format("{\"id\":\"%s\",\"isVip\":%b,\"extra\":%b}", id, vip, extra);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void startDismissesInitDialogAndShowsChosenServerAndVipDays() throws Exception {
        // Replaces the default stub with one whose user is a VIP with 30 days left, so the home
        // screen has a VIP text to wait for.
        server.stop();
        server = useServer(dataWith("user.json", "{\"user\":\"v1\",\"isVip\":true,\"timeLeft\":30}"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // A first home screen is set up and destroyed at once, and the last assertion checks that
        // it never receives the later VIP update.
        HomeActivity left = Robolectric.buildActivity(HomeActivity.class, launch).setup().destroy().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // The init progress dialog must be showing before the started services run.
        Dialog init = ShadowDialog.getLatestDialog();
        assertTrue(init instanceof ProgressDialog && init.isShowing());
        runStartedServices();
        // Waits for both the dismissal and the VIP text, so neither assertion below races its
        // update.
        idleUntil(() -> !init.isShowing() && text(home, R.id.vipTV).startsWith("30"));
        assertFalse(init.isShowing());
        assertTrue(new File(app.getFilesDir(), "bypass-lan.acl").isFile());
        assertEquals("United States", text(home, R.id.serverNameTV));
        assertEquals("30 VIP days remaining", text(home, R.id.vipTV));
        assertFalse(text(left, R.id.vipTV).startsWith("30"));
    }

    @Test
    public void chooseServerKeepsAllowedSelectionElseFirstAllowedShown() {
        // Non-VIP user with servers a (VIP), b (extra) and c (plain). The saved a isn't allowed,
        // so c, the first allowed and shown, is chosen and saved. b stays hidden until
        // unlockMoreServers, so 2 servers are shown, then 3.
        app.updateUserInfo("{\"isVip\":false}");
        app.updateServerData("[" + s("a", true, false) + "," + s("b", false, true) + "," + s("c", false, false) + "]");
        app.saveSelectedServerId("a");
        assertEquals("c", app.chooseServer().getId());
        assertEquals("c", app.getSelectedServer().getId());
        assertEquals(2, app.getServerModels().size());
        app.unlockMoreServers();
        assertEquals(3, app.getServerModels().size());
        assertEquals("c", app.chooseServer().getId());
        // An unknown id falls back to the first allowed shown server, which after the unlock is b;
        // a VIP user keeps a, and an empty list gives null.
        app.saveSelectedServerId("x");
        assertEquals("b", app.chooseServer().getId());
        app.updateUserInfo("{\"isVip\":true}");
        app.saveSelectedServerId("a");
        assertEquals("a", app.chooseServer().getId());
        app.updateServerData("[]");
        assertNull(app.chooseServer());
    }

    @Test
    public void failuresGrowTimeoutAndStopCheckUntilSuccessWhichKeepsRecentTimes() throws Exception {
        // The timeout starts at 10, grows by 5 per failure and is capped at 30. The connectivity
        // test stays on only while fewer than three failures are counted.
        int[] timeouts = {10, 15, 20, 25, 30, 30};
        for (int i = 0; i < timeouts.length; i++) {
            assertEquals(timeouts[i], app.computeConnectTimeout());
            assertEquals(i < 3, app.isTestConnectivity());
            app.incrConnectFailTimes();
        }
        app.clearConnectTestFailTimes();
        assertEquals(10, app.computeConnectTimeout());
        // Each round counts one failure, then records a success of i seconds. The count returns to
        // 0, and the row with id i is awaited because it is written asynchronously.
        for (int i = 1; i <= 8; i++) {
            app.incrConnectFailTimes();
            app.resetConnectFailures(i);
            assertEquals(0, app.getConnectFailTimes());
            int n = i;
            idleUntil(() -> rows("max(id)") == n);
        }
        // Eight rows were written but six remain: the smallest kept time is 3, so the rows for 1
        // and 2 were dropped.
        assertEquals(6, rows("count(*)"));
        assertEquals(3, rows("min(connectedTime)"));
    }

    /**
     * Runs a one-value query on the connectedtime table. Any error, such as the database not
     * existing yet, gives -1, so idleUntil keeps waiting.
     */
    private long rows(String what) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("litepal.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.longForQuery(db, "SELECT " + what + " FROM connectedtime", null);
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void storedStateIsRestoredByANewStart() {
        app.updateServerData("[" + s("a", false, false) + "]");
        app.updateUserInfo("{\"user\":\"u\",\"isVip\":true,\"timeLeft\":5}");
        app.updateBaseServerList("[\"http://b1\",\"http://b2\"]");
        app.updateAclPorts("[\"80\"]");
        app.saveAdConfig("{\"showAd\":true,\"aid\":{\"mvAppId\":\"7\"}}");
        // A new application object reads back what the first one stored; only the two load calls
        // are made on it before reading.
        xSocksApplication fresh = new xSocksApplication();
        fresh.loadServerListFromStorage();
        fresh.loadAclPorts();
        assertEquals("a", fresh.getServerModels().get(0).getId());
        assertEquals(5, fresh.getCurrentUser().getTimeLeft());
        assertEquals("7", fresh.getAdConfig().getAid().getMvAppId());
        // The base server list is read from the original app, not from fresh.
        assertEquals(Arrays.asList("http://b1", "http://b2"), app.getBaseServerList());
    }
}
