/*
 * Runs the whole app start once against a local stub API server and prints three home-screen texts
 * instead of asserting them. The stub's base URL is stored as the app's base server list before
 * the home screen is built. Services the activity asked to start are then run by hand, because
 * Robolectric only records start requests. The main looper is idled until the server list arrives
 * or twenty seconds pass. The server is stopped in the finally block, so a failure still frees its
 * port.
 */
package free.unblock.vpnpro;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.ui.HomeActivity;
import free.unblock.vpnpro.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubhost.HostServices;
import stubserver.ApiServer;

/**
 * The app's start on its host, Robolectric:  mvn -B -q test -Dtest=StartExample
 * Starts the stub API server, does the host's part (the Play services stand-ins, the services the
 * app starts) and prints what the home screen shows once the server list has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and getBaseUrl below carries the chosen one.
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            xSocksApplication app = (xSocksApplication) RuntimeEnvironment.getApplication();
            HostServices.install(app);
            Preferences.put("BASE_SERVER_LIST", "[\"" + server.getBaseUrl() + "\"]");

            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Drains every recorded start-service intent. Only InitializeService intents are
            // created and given one start command, with flags 0 and start id 1; the rest are
            // dropped.
            for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                 started = shadowOf(app).getNextStartedService()) {
                if (started.getComponent() != null
                        && InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildIntentService(InitializeService.class, started).create().startCommand(0, 1);
                }
            }
            // Wall-clock cap of twenty seconds; if the list never loads, the loop ends and the
            // texts printed are whatever the screen holds then.
            long deadline = System.currentTimeMillis() + 20000;
            while (app.getServerModels().isEmpty() && System.currentTimeMillis() < deadline) {
                // Idling runs work posted to the main thread, and the sleep gives background
                // threads time to post.
                shadowOf(getMainLooper()).idle();
                Thread.sleep(50);
            }
            // A last idle flushes UI updates posted together with the list's arrival.
            shadowOf(getMainLooper()).idle();

            System.out.println("HOME server: " + text(home, R.id.serverNameTV));
            System.out.println("HOME status: " + text(home, R.id.statusTV));
            System.out.println("HOME vip:    " + text(home, R.id.vipTV));
        } finally {
            server.stop();
        }
    }

    /**
     * Throws ClassCastException if the view isn't a TextView, and NullPointerException if no view
     * has that id.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
