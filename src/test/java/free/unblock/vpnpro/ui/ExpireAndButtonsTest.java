/*
 * Covers three areas: the expire screen opened by the service's periodic check, home's rate, share
 * and free-VIP buttons, and the settings screen whose preferences VpnConfig reads. nextCheck
 * advances one virtual minute, lets the check run again and reports what it started. That shows
 * when the expire screen comes back, and when a buy click or a disconnect keeps it away.
 * UploadCheckThread.clickBuy is static and is reset after every test.
 */
package free.unblock.vpnpro.ui;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AppTestBase;
import free.unblock.vpnpro.model.*;
import free.unblock.vpnpro.service.UploadCheckThread;
import free.unblock.vpnpro.utils.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import stubhost.ShadowVpnServiceBuilder;

public class ExpireAndButtonsTest extends AppTestBase {
    /**
     * The latest expire screen, rebuilt from the same intent at each step.
     */
    ExpireActivity expire;

    private static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * Returns the clicked dialog so a caller can tell it apart from dialogs opened later.
     */
    private static AlertDialog click(int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return d;
    }

    /**
     * Throws NullPointerException when nothing was started; it is used only where a start is
     * expected.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void resetBuy() {
        UploadCheckThread.clickBuy = false;
    }

    /** Lets the service's expire check run once more; the class of the screen it opened, if any. */
    private String nextCheck() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void expiredVipConnectionReopensExpireScreenEachCheckUntilClosed() throws Exception {
        server.stop();
        // A VIP user with no time left connects to server 3, the VIP server in the stub list, so
        // the check finds the connection expired.
        server = useServer(dataWith("user.json", "{\"isVip\":true,\"timeLeft\":0}"));
        app.saveSelectedServerId("3");
        HomeActivity home = consentedHome(true);
        home.findViewById(R.id.connectIV).performClick();
        // peek leaves the intent queued, so started() below still pops it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(ExpireActivity.class.getName(), started());
        // The VPN stays connected while the expire screen is shown.
        assertEquals(VpnState.CONNECTED.ordinal(), home.vpnService.getState());

        expire = Robolectric.buildActivity(ExpireActivity.class, intent).setup().get();
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        // Closing the screen alone doesn't stop the check, which reopens it on its next run.
        expire.finish();
        assertEquals(ExpireActivity.class.getName(), nextCheck());

        expire = Robolectric.buildActivity(ExpireActivity.class, intent).setup().get();
        // The buy button opens the VIP screen and finishes. The next check starts nothing, and the
        // one after reopens the expire screen.
        click(BUTTON_POSITIVE);
        assertEquals(VIPActivity.class.getName(), started());
        assertTrue(expire.isFinishing());
        assertNull(nextCheck());
        assertEquals(ExpireActivity.class.getName(), nextCheck());

        expire = Robolectric.buildActivity(ExpireActivity.class, intent).setup().get();
        // The negative button stops the VPN, after which the check opens nothing.
        click(BUTTON_NEGATIVE);
        assertEquals(VpnState.STOPPED.ordinal(), home.vpnService.getState());
        assertNull(nextCheck());
        expire = Robolectric.buildActivity(ExpireActivity.class, intent).setup().get();
        // Back on the dialog finishes the screen.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(expire.isFinishing());
    }

    @Test
    public void expiredOnlyOnVipServerWithoutVipTime() throws Exception {
        // isExpired is private and static, so it is called through reflection with a null
        // receiver. On a VIP server, a VIP user without time and a user with time but no VIP flag
        // are both expired, while a VIP user with 5 left is not. A free server is never expired,
        // and a null user on a VIP server is.
        Method expired = UploadCheckThread.class.getDeclaredMethod("isExpired", ServerModel.class, User.class);
        expired.setAccessible(true);
        Gson g = new Gson();
        ServerModel vip = g.fromJson("{\"isVip\":true}", ServerModel.class), free = new ServerModel();
        String[] users = {"{\"isVip\":true}", "{\"timeLeft\":5}", "{\"isVip\":true,\"timeLeft\":5}"};
        for (int i = 0; i < 3; i++) {
            User u = g.fromJson(users[i], User.class);
            assertEquals(i < 2, expired.invoke(null, vip, u));
            assertEquals(false, expired.invoke(null, free, u));
        }
        assertEquals(true, expired.invoke(null, vip, null));
    }

    @Test
    public void homeButtonsOpenStoreShareAndInstallFreshPayTool() throws Exception {
        HomeActivity home = consentedHome(true);
        home.findViewById(R.id.rateRL).performClick();
        // Rate opens the store page for this package, and share wraps a send intent in a chooser.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        home.findViewById(R.id.shareRL).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File apk = new File(home.getCacheDir(), "paytool.apk");
        // A stale file is written first to show the install copies the asset's bytes over it.
        Files.write(apk.toPath(), "stale".getBytes());
        Intent install = payTool(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(home.getAssets().open("paytool.zip").readAllBytes(), Files.readAllBytes(apk.toPath()));

        // Putting a directory where the apk goes makes the copy fail: no install intent is
        // started, and the failure dialog appears instead.
        assertTrue(apk.delete() && new File(apk, "x").mkdirs());
        assertNull(payTool(home));
        assertEquals(home.getString(R.string.paytool_install_fail_title), title(ShadowDialog.getLatestDialog()));
    }

    /**
     * Accepts the free-VIP dialog and waits for either an activity start or a new alert dialog. It
     * returns the started intent, or null.
     */
    private Intent payTool(HomeActivity home) throws Exception {
        home.findViewById(R.id.freeVipRL).performClick();
        assertEquals(home.getString(R.string.home_free_vip), title(ShadowDialog.getLatestDialog()));
        AlertDialog d = click(BUTTON_POSITIVE);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != d);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsListsPreferencesThatVpnConfigReads() throws Exception {
        HomeActivity home = consentedHome(true);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SettingsFragment f = (SettingsFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
        // Every key in both arrays must have a preference on the screen.
        for (String[] keys : new String[][] {SettingsFragment.PROFILE_KEYS, SettingsFragment.ROUTE_KEYS}) {
            for (String key : keys) {
                assertNotNull(key, f.findPreference(key));
            }
        }
        ((ListPreference) f.findPreference("route")).setValue("bypass-lan");
        ((EditTextPreference) f.findPreference("port")).setText("1090");
        // build reads the preferences just set; the proxy host comes from the selected server.
        VpnConfig config = VpnConfig.build();
        assertEquals("bypass-lan", config.route);
        assertEquals(1090, config.port);
        assertEquals("us1.vpn.example", config.proxy);

        ((CheckBoxPreference) f.findPreference("isGlobalProxy")).setChecked(false);
        ((EditTextPreference) f.findPreference("proxyedApps")).setText(app.getPackageName() + ", com.not.installed.app");
        runStartedServices();
        home.findViewById(R.id.connectIV).performClick();
        idleUntil(() -> home.vpnService.getState() == VpnState.CONNECTED.ordinal());
        assertEquals(VpnState.CONNECTED.ordinal(), home.vpnService.getState());
        assertEquals(List.of(app.getPackageName()), ShadowVpnServiceBuilder.allowedApplications);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("not installed: com.not.installed.app")));
    }
}
