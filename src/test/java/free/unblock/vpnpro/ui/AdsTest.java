/*
 * Exercises the native-ad flow. Campaigns are placed in the static MvNativeHandler.CAMPAIGNS list,
 * MobVistaAdManager takes them once the ad config has loaded, and the home screen, the
 * interstitial activity and the expire dialog show them. Both the campaign list and the manager's
 * cache outlive a test, so clearAds empties them after each one. Ad images are served by the stub
 * server under /ads/. A test can therefore tell fetched campaigns from failed ones by their cache
 * files and by the mark read from a campaign's size field.
 */
package free.unblock.vpnpro.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AppTestBase;
import free.unblock.vpnpro.ad.MobVistaAdManager;
import free.unblock.vpnpro.ad.OtherIntActivity;
import free.unblock.vpnpro.service.UploadCheckThread;
import free.unblock.vpnpro.utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Set;

public class AdsTest extends AppTestBase {
    /**
     * The value a campaign's getSize returns once its images were fetched.
     */
    static final String MARK = "isLoadImageed";

    /**
     * The prefix goes before icon.png and banner.png; with "" both URLs point at the stub's /ads/
     * directory.
     */
    private Campaign ad(String name, String prefix) {
        String url = server.getBaseUrl() + "/ads/" + prefix;
        return new Campaign(name, "desc", url + "icon.png", url + "banner.png", "Install", 4);
    }

    /** The server list (and with it the ad config) loaded as the app loads it; the campaigns on offer. */
    private MobVistaAdManager ads(Campaign... offered) throws Exception {
        // The servers, and with them the ad config, load before the campaigns are offered.
        assertTrue(loadServers());
        Collections.addAll(MvNativeHandler.CAMPAIGNS, offered);
        return MobVistaAdManager.getInstance();
    }

    /** Home as the app starts it with nothing stored, then resumed once the ad config has arrived. */
    private HomeActivity home(Campaign... offered) throws Exception {
        // Campaigns are offered before the activity is built. The pause and resume after the
        // config arrives make home ask for ads again with the config present.
        Collections.addAll(MvNativeHandler.CAMPAIGNS, offered);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        runStartedServices();
        idleUntil(() -> app.getAdConfig() != null);
        home.pause().resume();
        shadowOf(getMainLooper()).idle();
        return home.get();
    }

    /**
     * Pops the next recorded activity start, so each start is seen once; returns null when none is
     * left.
     */
    private String started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Each call builds a new interstitial, which takes the next campaign from the manager's queue.
     */
    private static OtherIntActivity interstitial() {
        return Robolectric.buildActivity(OtherIntActivity.class).setup().get();
    }

    private static String name(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void clearAds() {
        MvNativeHandler.CAMPAIGNS.clear();
        MobVistaAdManager.getInstance().clearCache();
    }

    @Test
    public void homeResumeFillsNativeAndBackup() throws Exception {
        HomeActivity home = home(ad("AppA", ""), ad("AppB", ""));
        // The order of the native and backup cards isn't fixed, so the names are compared as sets.
        assertEquals(Set.of("AppA", "AppB"), Set.of(name(home, R.id.small_card_name),
                name(home, R.id.small_card_name_1)));
    }

    @Test
    public void backShowsInterstitialWhoseClickShowsProgressAndCloseFinishes() throws Exception {
        HomeActivity home = home(ad("AppA", ""), ad("AppB", ""));
        // Back press starts the interstitial activity instead of leaving home.
        home.onBackPressed();
        assertEquals(OtherIntActivity.class.getName(), started());
        OtherIntActivity ad = interstitial();
        assertFalse(ad.isFinishing());
        assertTrue(name(ad, R.id.small_card_name).startsWith("App"));
        ad.findViewById(R.id.adView).performClick();
        shadowOf(getMainLooper()).idle();
        // A click on the ad shows the progress bar; the close button then finishes the
        // interstitial.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.click_progressbar).getVisibility());
        ad.findViewById(R.id.closeInt).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void expireAdClickCountsAsBuyAndFinishesOnPause() throws Exception {
        ads(ad("AppA", "")).clearCache();
        shadowOf(getMainLooper()).idle();
        ActivityController<ExpireActivity> expire = Robolectric.buildActivity(ExpireActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AppA", ((TextView) dialog.findViewById(R.id.small_card_name)).getText().toString());
        ((View) dialog.findViewById(R.id.card_image).getParent()).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(UploadCheckThread.clickBuy);
        // clickBuy is static, so it is reset here to keep later tests from seeing a click.
        UploadCheckThread.clickBuy = false;
        expire.pause();
        assertTrue(expire.get().isFinishing());
    }

    @Test
    public void giftMenuOpensAppWallWithConfiguredUnit() throws Exception {
        HomeActivity home = home();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_gift, 0);
        Intent wall = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mobvista.msdk.shell.MVActivity", wall.getComponent().getClassName());
        // The unit id 30001 is the one the stub's ad config supplies.
        assertEquals("30001", wall.getStringExtra("unit_id"));
    }

    @Test
    public void referrerStoresChannelAndSetsUpAnalyticsAndAdsUnlessMalformed() throws Exception {
        ads();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        // A malformed encoding, a trailing % with no digits, must store nothing. Concatenating
        // both preferences checks that both are empty.
        app.sendBroadcast(referrer.putExtra("referrer", "utm_campaign%3Dspring%"));
        shadowOf(getMainLooper()).idle();
        assertEquals("", Preferences.getString("CHANNEL_REFERRER", "") + Preferences.getString("CHANNEL_AD", ""));
        // The value is encoded twice: one decoding gives utm_source%3Dgp%26utm_campaign%3Dspring,
        // and a second gives the stored utm_source=gp&utm_campaign=spring. The utm_campaign value,
        // spring, becomes the ad channel.
        app.sendBroadcast(referrer.putExtra("referrer", "utm_source%253Dgp%2526utm_campaign%253Dspring"));
        shadowOf(getMainLooper()).idle();
        assertEquals("utm_source=gp&utm_campaign=spring", Preferences.getString("CHANNEL_REFERRER", ""));
        assertEquals("spring", Preferences.getString("CHANNEL_AD", ""));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("channel spring")));
        assertEquals(2, ShadowLog.getLogsForTag("MobVistaSDK").stream().filter(l -> l.msg.contains("appId=10001")).count());
    }

    @Test
    public void imagesCachedAndMarkedOnlyWhenFetchedAndQueuePrefersMarked() throws Exception {
        int closed;
        // Binding port 0 and closing the socket leaves a port with no listener, so A's icon fetch
        // is refused; A's image name is one the stub doesn't serve.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + closed + "/ads/";
        Campaign a = new Campaign("A", "desc", dead + "icon.png", server.getBaseUrl() + "/ads/none.png", "Install", 4), b = ad("B", "");
        MobVistaAdManager ads = ads(a, b);
        ads.clearCache();
        // Waits until B is marked and its icon cached, and two "url fail" logs have appeared, one
        // for each of A's URLs.
        idleUntil(() -> MARK.equals(b.getSize()) && app.getFileCache().getFile(b.getIconUrl()).isFile()
                && ShadowLog.getLogs().stream().filter(l -> l.msg.endsWith("url fail")).count() >= 2);
        assertTrue(app.getFileCache().getFile(b.getImageUrl()).isFile());
        assertTrue(app.getFileCache().getFile(b.getIconUrl()).isFile());
        assertFalse(app.getFileCache().getFile(a.getImageUrl()).isFile());
        // The interstitial queue serves the marked campaign B before A.
        assertEquals("B", name(interstitial(), R.id.small_card_name));
        assertEquals("A", name(interstitial(), R.id.small_card_name));
        assertTrue(ads.isFbInterstitialReady(app));
    }

    @Test
    public void homeInterstitialOnlyAfterBothIntervals() throws Exception {
        // canShowInterstitial is forced on, so only the two timestamps decide.
        HomeActivity home = home(ad("AppA", ""), ad("AppB", ""));
        home.canShowInterstitial = true;
        long now = System.currentTimeMillis();
        // Home's own interval is 60 seconds and the shared one is 30. Values of 59 or 29 seconds
        // block the interstitial, while 61 and 31 let it show, and showing stores the current
        // time.
        assertFalse(shows(home, now - 59_000, 0));
        assertFalse(shows(home, 0, now - 29_000));
        assertTrue(shows(home, now - 61_000, now - 31_000));
        assertTrue(Preferences.getLong("HomeShowIntIntval", 0) >= now);
    }

    /**
     * Sets home's and the manager's last-show times, then asks home to show. It returns whether
     * the interstitial activity was started.
     */
    private boolean shows(HomeActivity home, long homeShown, long lastShown) {
        Preferences.putLong("HomeShowIntIntval", homeShown);
        MobVistaAdManager.getInstance().saveLastShowTime(lastShown);
        home.showInterstitialAd();
        return OtherIntActivity.class.getName().equals(started());
    }
}
