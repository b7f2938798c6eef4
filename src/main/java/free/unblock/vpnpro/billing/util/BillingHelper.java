/*
 * Wraps the Play billing service's AIDL interface for in-app items. startSetup binds the service
 * and checks v3 support, and queryInventory runs only after that check succeeded. Inventory
 * queries and consumes run on new threads and post their results back to the main looper.
 * launchPurchaseFlow starts Play's buy screen and stores the listener and request code until the
 * activity forwards its result to handleActivityResult. The service, setup flag and pending
 * listener are mutable state that dispose resets.
 */
package free.unblock.vpnpro.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing over the Play Store's billing service (API v3, in-app items only). Purchases are
 * not verified here: the app's API server does that.
 */
public class BillingHelper {
    /**
     * Billing API version passed to every service call, including the support check.
     */
    private static final int API = 3;
    private static final String INAPP = "inapp";
    /**
     * Key under which the service's bundles and result intents carry their response code.
     */
    private static final String CODE = "RESPONSE_CODE";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ServiceConnection connection;
    private IInAppBillingService service;
    /**
     * True only when isBillingSupported answered 0. queryInventory refuses to run otherwise.
     */
    private boolean setUp;
    /**
     * Request code of the purchase flow in progress; handleActivityResult matches incoming results
     * against it.
     */
    private int requestCode;
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Binding is asynchronous. On success the listener is called from onServiceConnected; if
     * bindService returns false it is called at once with code 3.
     */
    public void startSetup(final BillingSetupListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int code;
                try {
                    code = service.isBillingSupported(API, context.getPackageName(), INAPP);
                } catch (RemoteException e) {
                    // A RemoteException is reported as -1001, the helper code this class uses for
                    // every remote failure.
                    code = -1001;
                }
                setUp = code == 0;
                listener.onSetupFinished(new BillingResult(code,
                        setUp ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // The explicit package pins the bind to the Play Store app. When binding fails, connection
        // is cleared so dispose does not unbind it.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    public void queryInventory(final boolean querySkuDetails, final List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryListener listener) throws BillingException {
        // Throws on the caller's thread, with helper code -1008, before any work starts.
        if (!setUp) {
            throw new BillingException(-1008, "Billing helper is not set up.");
        }
        // subscriptions aren't sold, so moreSubsSkus is ignored
        new Thread(() -> {
            // The service calls block, so they run on this thread. The inventory is filled here
            // and handed over only after the queries end.
            Inventory inventory = new Inventory();
            BillingResult result;
            try {
                result = queryPurchases(inventory);
                // Prices are fetched only when owned items were read without error, so a failed
                // purchase query is reported unchanged.
                if (result.isSuccess() && querySkuDetails) {
                    result = querySkuDetails(inventory, moreItemSkus);
                }
            } catch (RemoteException e) {
                result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
            }
            // Copied into a final local because result is assigned in several branches and the
            // lambda below can capture only effectively final variables.
            BillingResult done = result;
            main.post(() -> listener.onInventoryResult(done, inventory));
        }).start();
    }

    /**
     * Pages through owned items by passing each continuation token back until it is null or empty.
     * For example, if the first answer carries token A and the second none, there are two calls:
     * one with a null token and one with A.
     */
    private BillingResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String token = null;
        do {
            Bundle b = service.getPurchases(API, context.getPackageName(), INAPP, token);
            int code = b.getInt(CODE);
            if (code != 0) {
                return new BillingResult(code, "Error refreshing inventory (querying owned items).");
            }
            List<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are parallel: entry i of one belongs with entry i of
            // the other.
            for (int i = 0; i < data.size(); i++) {
                inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
            }
            token = b.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(token));
        return new BillingResult(0, "Inventory refresh successful.");
    }

    private BillingResult querySkuDetails(Inventory inventory, List<String> skus)
            throws RemoteException, JSONException {
        // With no skus to look up, no call is made and the result is still success.
        if (skus != null && !skus.isEmpty()) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
            Bundle b = service.getSkuDetails(API, context.getPackageName(), INAPP, query);
            int code = b.getInt(CODE);
            if (code != 0) {
                return new BillingResult(code, "Error refreshing inventory (querying prices of items).");
            }
            for (String json : b.getStringArrayList("DETAILS_LIST")) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return new BillingResult(0, "Inventory refresh successful.");
    }

    /**
     * Consumes in the background and posts the result to the main thread. Any code the service
     * returns becomes the result's code.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        new Thread(() -> {
            BillingResult result;
            try {
                // Consuming uses the purchase token. The sku appears only in the message.
                int code = service.consumePurchase(API, context.getPackageName(), purchase.getToken());
                result = new BillingResult(code, (code == 0 ? "Successful consume of sku " : "Error consuming sku ")
                        + purchase.getSku());
            } catch (RemoteException e) {
                result = new BillingResult(-1001, "Remote exception while consuming sku " + purchase.getSku());
            }
            BillingResult done = result;
            main.post(() -> listener.onConsumeFinished(purchase, done));
        }).start();
    }

    /**
     * Runs on the caller's thread. On a non-zero buy-intent code the listener is told at once and
     * no pending state is stored.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
            String extraData) {
        try {
            Bundle b = service.getBuyIntent(API, context.getPackageName(), sku, INAPP, extraData);
            int code = b.getInt(CODE);
            if (code != 0) {
                listener.onIabPurchaseFinished(new BillingResult(code, "Unable to buy item."), null);
                return;
            }
            PendingIntent buyIntent = b.getParcelable("BUY_INTENT");
            // Stored before the buy screen starts so the result that comes back can be matched.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            // Clearing the pending listener means a later activity result with this request code
            // is ignored.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new BillingResult(-1001, "Remote exception while starting purchase."), null);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            listener.onIabPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
        }
    }

    /**
     * Returns false for results that do not belong to the pending purchase, so the activity can
     * handle them elsewhere. Otherwise it takes the pending listener before calling it, so each
     * flow is answered once.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new BillingResult(-1002, "Null data in purchase result."), null);
            return true;
        }
        // A missing RESPONSE_CODE reads as 0, so such results are judged by resultCode alone.
        int code = data.getIntExtra(CODE, 0);
        // RESULT_OK with code 0 parses the purchase. A non-zero code is reported as it is,
        // whatever resultCode was. A cancel with code 0 becomes -1005.
        if (resultCode == Activity.RESULT_OK && code == 0) {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                // Missing purchase data takes the same path as unparsable json and gives -1002.
                if (json == null) {
                    throw new JSONException("no purchase data");
                }
                Purchase purchase = new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new BillingResult(0, "Purchase successful."), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
            }
        } else if (code != 0) {
            listener.onIabPurchaseFinished(new BillingResult(code, "Problem purchasing item."), null);
        } else {
            listener.onIabPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
        }
        return true;
    }

    /**
     * Unbinds only if startSetup's bind succeeded, then clears all state, so queryInventory throws
     * until setup runs again.
     */
    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        setUp = false;
        purchaseListener = null;
    }
}
