/*
 * Stand-in for the host device's own part (a service the host device would have): makes bindService of
 * the Play billing and ad-id intents deliver the stand-ins, and plays the Play purchase screen.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

public final class HostServices {
    private HostServices() {
    }

    public static void install(Application app) {
        install(app, new PlayBillingService());
    }

    public static void install(Application app, PlayBillingService billing) {
        // per-intent registrations: they also win over -Drobolectric.bindRealServices=true
        ShadowApplication host = shadowOf(app);
        host.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        host.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"),
                new AdIdService());
    }

    /** Ends the purchase screen the activity last started for a result, delivering its result. */
    public static void finishPurchase(Activity activity, PlayBillingService billing) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        Intent result = billing.purchaseResult(screen.getStringExtra("sku"), screen.getStringExtra("payload"));
        shadowOf(activity).callOnActivityResult(request.requestCode, billing.resultCodeFor(result), result);
    }
}
