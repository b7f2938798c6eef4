package free.unblock.vpnpro.ui;

import static android.os.Looper.getMainLooper;
import static free.unblock.vpnpro.ui.VIPActivity.SKU_ONE_MONTH;
import static free.unblock.vpnpro.ui.VIPActivity.SKU_SIX_MONTHS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AppTestBase;
import free.unblock.vpnpro.model.PayResult;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubhost.HostServices;
import stubhost.PlayBillingService;

/**
 * app, loadServers and idleUntil come from AppTestBase.
 */
public class VipTest extends AppTestBase {
    /** Paid stand-in: sells {@code bought} (null: unpaid), owns {@code owned}, records consumed tokens. */
    static class Billing extends PlayBillingService {
        /**
         * Tokens in call order, recorded before super runs, so a token is listed even when the
         * base class answers with an error code.
         */
        final List<String> consumed = new CopyOnWriteArrayList<>();
        /**
         * Each entry is {INAPP_PURCHASE_DATA json, signature}; getPurchases lists them as they
         * are.
         */
        final List<String[]> owned = new ArrayList<>();
        /**
         * SKU the purchase screen reports as bought; null keeps the base class's cancelled answer.
         */
        String bought;

        @Override
        public int consumePurchase(int v, String pkg, String token) {
            consumed.add(token);
            return super.consumePurchase(v, pkg, token);
        }

        @Override
        protected List<String[]> ownedPurchases() {
            return owned;
        }

        @Override
        protected Intent purchaseResult(String sku, String payload) {
            // The sku argument is ignored, so the screen reports bought even when another button
            // was pressed. RESPONSE_CODE 0 makes resultCodeFor give RESULT_OK.
            return bought == null ? super.purchaseResult(sku, payload) : new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", json(bought, 0)).putExtra("INAPP_DATA_SIGNATURE", "sig");
        }
    }

    /**
     * The token is "t-" + sku + state, so a test can predict it: vip_one_month with state 0 gives
     * t-vip_one_month0.
     */
    static String json(String sku, int state) {
        return "{\"orderId\":\"o1\",\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"t-" + sku + state + "\"}";
    }

    private VIPActivity vip(PlayBillingService billing) throws Exception {
        HostServices.install(app, billing);
        assertTrue(loadServers());
        app.loadServerListFromStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.vipRL).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return vip;
    }

    /**
     * Gives "" when there is no dialog or it has no R.id.msg view, so comparing with "" means no
     * message is shown.
     */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : d.findViewById(R.id.msg);
        return msg == null ? "" : msg.getText().toString();
    }

    private String text(int res) {
        return app.getString(res);
    }

    /**
     * With bought null the screen answers RESPONSE_CODE 1, which resultCodeFor maps to
     * RESULT_CANCELED; the expected prices come from PlayBillingService's two items.
     */
    @Test
    public void homeVipShowsPricesAndUnpaidPurchaseLeavesUserFree() throws Exception {
        Billing billing = new Billing();
        VIPActivity vip = vip(billing);
        TextView one = vip.findViewById(R.id.oneMonthBtn);
        // Waits because the price text may only be set after the first idle.
        idleUntil(() -> one.getText().toString().contains("$2.99"));
        assertTrue(((TextView) vip.findViewById(R.id.sixMonthBtn)).getText().toString().contains("$14.99"));
        one.performClick();
        HostServices.finishPurchase(vip, billing);
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("VIP error")));
        assertFalse(app.getCurrentUser().isIsVip());
        assertTrue(billing.consumed.isEmpty());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void priceLoadErrorWhenNoPricesBeforeTimeoutOrBillingUnsupported() throws Exception {
        // RESPONSE_CODE 6 with no DETAILS_LIST, so no price ever arrives.
        VIPActivity vip = vip(new PlayBillingService() {
            @Override
            public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 6);
                return b;
            }
        });
        assertEquals("", alert());
        // Advances the main looper clock by the price timeout so the failure dialog can appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(VIPActivity.PRICE_TIMEOUT_MS));
        assertEquals(text(R.string.vip_price_load_fail), alert());

        // Billing unsupported for every type: here the failure shows without advancing the clock.
        vip(new PlayBillingService() {
            @Override
            public int isBillingSupported(int v, String pkg, String type) {
                return 3;
            }
        });
        assertEquals(text(R.string.vip_price_load_fail), alert());
    }

    @Test
    public void paidPurchaseIsConsumedKeptAndRetriedWhenServerRefuses() throws Exception {
        Billing billing = new Billing();
        billing.bought = SKU_ONE_MONTH;
        VIPActivity vip = vip(billing);
        vip.findViewById(R.id.oneMonthBtn).performClick();
        HostServices.finishPurchase(vip, billing);
        idleUntil(() -> alert().equals(text(R.string.pay_verify_result_retry)));
        assertEquals(Collections.singletonList("t-vip_one_month0"), billing.consumed);
        // id counts up from 1 in a table that starts empty, so a max of 1 means one row was saved.
        assertEquals(1, (int) DataSupport.max(PayResult.class, "id", int.class));
        // A max of 0 means no row has isCheck set, since max also gives 0 for no rows.
        assertEquals(0, (int) DataSupport.max(PayResult.class, "isCheck", int.class));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void verifiedPaymentMarksRowOpensVipGotWhoseCloseGoesHome() throws Exception {
        // Skips the purchase screen: the callback is run directly on a saved row, with null
        // arguments.
        VIPActivity vip = vip(new PlayBillingService());
        PayResult row = new PayResult("{}", "md5", "sig");
        row.save();
        new PayResultCallback(vip, row).onSuccess(null, null, null);
        assertEquals(1, (int) DataSupport.max(PayResult.class, "isCheck", int.class));
        assertTrue(vip.isFinishing());
        Intent got = shadowOf(vip).getNextStartedActivity();
        assertEquals(VIPGotActivity.class.getName(), got.getComponent().getClassName());
        VIPGotActivity screen = Robolectric.buildActivity(VIPGotActivity.class, got).setup().get();
        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consumesOnlyOwnedStateZeroAndTheExpectedSku() throws Exception {
        // One-month owned in state 0, six-months owned in state 1. The screen reports six-months
        // bought while the one-month button is pressed.
        Billing billing = new Billing();
        billing.owned.add(new String[]{json(SKU_ONE_MONTH, 0), "s"});
        billing.owned.add(new String[]{json(SKU_SIX_MONTHS, 1), "s"});
        billing.bought = SKU_SIX_MONTHS;
        VIPActivity vip = vip(billing);
        vip.findViewById(R.id.oneMonthBtn).performClick();
        HostServices.finishPurchase(vip, billing);
        idleUntil(() -> alert().equals(text(R.string.pay_verify_result_retry)));
        // Neither t-vip_six_months1 (owned, state 1) nor t-vip_six_months0 (bought, other SKU) is
        // consumed.
        assertEquals(Collections.singletonList("t-vip_one_month0"), billing.consumed);
    }
}
