/*
 * Tests the server list screen opened from home. It covers rows built from the stub server list,
 * refresh by pull, a pick returned to home with RESULT_OK, VIP rules, load failures and the
 * rate-to-unlock extra server. restub restarts the inherited server over a copy of one stub file
 * with text replaced, so the next pull shows the change.
 */
package free.unblock.vpnpro.ui;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AppTestBase;
import free.unblock.vpnpro.utils.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class ServerListTest extends AppTestBase {
    HomeActivity home;
    Intent started;

    /**
     * Keeps home and the start intent in fields, because the pick test returns the result to home
     * with that same intent.
     */
    private ActivityController<VPNServerList> open(boolean load) throws Exception {
        home = consentedHome(load);
        home.findViewById(R.id.selectServerRL).performClick();
        started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(VPNServerList.class, started).setup();
    }

    /**
     * Waits, then asserts, so a timed-out wait fails the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        idleUntil(done);
        assertTrue(done.call());
    }

    private static RecyclerView rows(VPNServerList l) throws Exception {
        RecyclerView rv = l.findViewById(R.id.relv);
        // Rows count only once the list is shown, has children and the refresh spinner is off.
        await(() -> rv.isShown() && rv.getChildCount() > 0 && !swipe(l).isRefreshing());
        return rv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static SwipeRefreshLayout swipe(VPNServerList l) {
        return l.findViewById(R.id.swipe_container);
    }

    private static void pull(VPNServerList l) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe(l), "mListener")).onRefresh();
        assertTrue(swipe(l).isRefreshing());
    }

    private void restub(String file, String from, String to) throws Exception {
        server.stop();
        String data = new String(Files.readAllBytes(new File("stubs/server/data", file).toPath()));
        // String.replace changes every occurrence of from in the file.
        server = useServer(dataWith(file, data.replace(from, to)));
    }

    @Test
    public void listFromHomeRefreshesAndPickedServerReconnectsHome() throws Exception {
        VPNServerList list = open(true).get();
        RecyclerView rv = rows(list);
        assertEquals(3, rv.getChildCount());
        String[] titles = {"United States", "Germany", "Japan"};
        for (int i = 0; i < 3; i++) {
            View row = rv.getChildAt(i);
            assertEquals(titles[i], text(row, R.id.server_title));
            // Only the third row, Japan, is marked VIP, and only the first is marked current.
            assertEquals(i == 2, row.findViewById(R.id.server_vip).isShown());
            assertEquals(i == 0, row.findViewById(R.id.server_current).isShown());
            // Each row's flag is cached under flags/, in a file named from its URL.
            File flag = new File(app.getCacheDir(), "flags/" + UrlFileName.fromUrl(app.getServerModels().get(i).getCountryFlagUrl()));
            await(flag::isFile);
        }
        restub("servers.json", "\"Germany\",\"country", "\"Germany 2\",\"country");
        pull(list);
        await(() -> text(rv.getChildAt(1), R.id.server_title).equals("Germany 2"));

        rv.getChildAt(1).performClick();
        assertEquals("2", app.getSelectedServer().getId());
        assertEquals(RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
        // Hands the result to home as the system would, after which home reconnects to the picked
        // server.
        shadowOf(home).receiveResult(started, RESULT_OK, null);
        await(() -> home.vpnState == VpnState.CONNECTED);
        assertEquals(VpnState.CONNECTED.ordinal(), home.vpnService.getState());
        assertEquals("Germany 2", text(home.getWindow().getDecorView(), R.id.serverNameTV));
    }

    @Test
    public void vipServerOpensPaymentForFreeUserAndIsPickedByVipUser() throws Exception {
        VPNServerList list = open(true).get();
        // A free user tapping the VIP row gets the VIP dialog; the selection stays on 1, and the
        // list stays open.
        rows(list).getChildAt(2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list.getString(R.string.vip_server_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
        assertFalse(list.isFinishing());
        assertEquals("1", app.getSelectedServer().getId());

        // After the stub user turns VIP and the list is pulled, the same row is picked.
        restub("user.json", "\"isVip\":false", "\"isVip\":true");
        pull(list);
        await(() -> app.getCurrentUser().isIsVip());
        rows(list).getChildAt(2).performClick();
        assertEquals("3", app.getSelectedServer().getId());
        assertEquals(RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void loadFailureShowsRetryOrKeepsListAndRetryReloads() throws Exception {
        // With the server stopped before opening, the load fails: the retry view shows, the list
        // is hidden and a snackbar explains.
        server.stop();
        VPNServerList list = open(false).get();
        View retry = list.findViewById(R.id.server_empty_retry);
        await(retry::isShown);
        assertFalse(swipe(list).isShown());
        assertEquals(list.getString(R.string.serverlist_loadfail), text(list.getWindow().getDecorView(), R.id.snackbar_text));

        server = useServer(new File("stubs/server/data"));
        list.findViewById(R.id.load_retry_tv).performClick();
        assertEquals(3, rows(list).getChildCount());
        assertFalse(retry.isShown());

        // A failed refresh keeps the three rows loaded earlier and doesn't bring back the retry
        // view.
        server.stop();
        pull(list);
        assertEquals(3, rows(list).getChildCount());
        assertFalse(retry.isShown());
    }

    @Test
    public void rateUnlocksExtraServerOnlyAfterTheInterval() throws Exception {
        ActivityController<VPNServerList> c = open(true);
        VPNServerList list = c.get();
        View tips = list.findViewById(R.id.server_list_showmoretips);
        assertEquals(3, rows(list).getChildCount());
        // The first rate click without the interval elapsed shows the tips again and resets the
        // check time to 0. On the second, the check is backdated 11 seconds, so the resume unlocks
        // the extra server, hides the tips and keeps the time.
        for (int i = 0; i < 2; i++) {
            list.findViewById(R.id.rateBtn).performClick();
            String store = shadowOf(list).getNextStartedActivity().getDataString();
            assertTrue(store, store.startsWith("market://") || store.contains("play.google.com"));
            assertTrue(Preferences.getLong("RATE_US_CHECK", 0) > 0);
            if (i == 1) {
                Preferences.putLong("RATE_US_CHECK", System.currentTimeMillis() - 11000);
            }
            c.pause().resume();
            assertEquals(i == 1, app.shouldShowMoreServers());
            assertEquals(i == 0, tips.isShown());
            assertEquals(i == 0, Preferences.getLong("RATE_US_CHECK", -1) == 0);
        }
        RecyclerView rv = rows(list);
        // The unlocked fourth row is Netherlands.
        assertEquals(4, rv.getChildCount());
        assertEquals("Netherlands", text(rv.getChildAt(3), R.id.server_title));
    }
}
