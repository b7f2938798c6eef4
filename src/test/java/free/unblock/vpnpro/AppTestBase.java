package free.unblock.vpnpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import free.unblock.vpnpro.ui.HomeActivity;
import free.unblock.vpnpro.ui.init.FlagImages;
import free.unblock.vpnpro.ui.init.ServerLoadCallback;
import free.unblock.vpnpro.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubhost.HostServices;
import stubserver.ApiServer;

/**
 * Shared host for the tests: the stub API server as the app's base URL, the Play services
 * stand-ins installed, and helpers to let the loopers and the network run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected xSocksApplication app;

    @Before
    public void startHost() throws Exception {
        app = (xSocksApplication) RuntimeEnvironment.getApplication();
        HostServices.install(app);
        server = useServer(new File("stubs/server/data"));
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Starts a stub server on the data folder and points the app's base URL list at it. */
    protected ApiServer useServer(File dataDir) throws IOException {
        ApiServer started = ApiServer.start(0, dataDir);
        Preferences.put("BASE_SERVER_LIST", "[\"" + started.getBaseUrl() + "\"]");
        return started;
    }

    /** A copy of the stub data with one file replaced (null content: removed). */
    protected static File dataWith(String name, String content) throws IOException {
        File dir = Files.createTempDirectory("stubdata").toFile();
        dir.deleteOnExit();
        File source = new File("stubs/server/data");
        for (String file : source.list()) {
            if (new File(source, file).isFile()) {
                Files.copy(new File(source, file).toPath(), new File(dir, file).toPath());
                new File(dir, file).deleteOnExit();
            }
        }
        new File(dir, name).delete();
        if (content != null) {
            Files.write(new File(dir, name).toPath(), content.getBytes("UTF-8"));
        }
        return dir;
    }

    /** Runs the main looper, with the network and other threads going on, until done. */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        shadowOf(getMainLooper()).idle();
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Home, with VPN consent given, once its VPN service is bound; the server list loaded first if asked. */
    protected HomeActivity consentedHome(boolean loadServers) throws Exception {
        if (loadServers) {
            assertTrue(loadServers());
            app.loadServerListFromStorage();
        }
        ShadowVpnService.setPrepareResult(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(home::isServiceBound);
        return home;
    }

    /** Does the host's part for services the app started with startService. */
    protected void runStartedServices() {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
             started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() != null
                    && InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Loads the server list as the app does; true on success. */
    protected Boolean loadServers() throws Exception {
        final Boolean[] result = new Boolean[1];
        FlagImages.loadServers(app, new ServerLoadCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailure() {
                result[0] = false;
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }
}
