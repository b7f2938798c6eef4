/*
 * Stand-in for the Play Store's in-app billing service (a service the host device would have). It
 * ANSWERS UNPAID: it sells two VIP items, owns nothing, and its purchase screen never ends paid.
 * Only a test may make it paid, by subclassing it and overriding purchaseResult / ownedPurchases.
 */
package stubhost;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayBillingService extends IInAppBillingService.Stub {
    private static final String[][] ITEMS = {
            {"vip_one_month", "$2.99", "VIP 1 month"}, {"vip_six_months", "$14.99", "VIP 6 months"}};

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (String[] item : ITEMS) {
            if (wanted != null && wanted.contains(item[0])) {
                details.add(String.format("{\"productId\":\"%s\",\"type\":\"inapp\",\"price\":\"%s\",\"title\":\"%s\"}",
                        item[0], item[1], item[2]));
            }
        }
        Bundle b = ok();
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : ownedPurchases()) {
            data.add(p[0]);
            signatures.add(p[1]);
        }
        Bundle b = ok();
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // the purchase screen's intent; HostServices.finishPurchase reads sku and payload back from it
        Intent screen = new Intent("stubhost.PURCHASE").putExtra("sku", sku).putExtra("payload", developerPayload);
        Bundle b = ok();
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchaseToken == null || purchaseToken.isEmpty() ? 8 : 0;
    }

    /** Purchases owned, each {INAPP_PURCHASE_DATA json, signature}: none. */
    protected List<String[]> ownedPurchases() {
        return Collections.emptyList();
    }

    /** What the Play purchase screen gives back: always unpaid (RESPONSE_CODE 1, user cancelled). */
    protected Intent purchaseResult(String sku, String developerPayload) {
        return new Intent().putExtra("RESPONSE_CODE", 1);
    }

    public int resultCodeFor(Intent result) {
        return result.getIntExtra("RESPONSE_CODE", 0) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    private static Bundle ok() {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        return b;
    }
}
