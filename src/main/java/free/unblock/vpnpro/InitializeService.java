/*
 * Prepares the application on the IntentService worker thread. On the first run in a process it
 * loads stored servers and ACL ports, starts the file cache and fetches the advertising ID. Every
 * run then broadcasts updateAction, calls FlagImages.loadServers, recopies assets if any file is
 * missing, and loads the profile of the chosen server. The steps run in order, and an exception
 * stops the remaining steps and is only printed.
 */
package free.unblock.vpnpro;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import free.unblock.vpnpro.ui.init.FlagImages;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.AssetPaths;
import free.unblock.vpnpro.utils.FileCache;

import java.io.File;

public class InitializeService extends IntentService {
    public static String  updateAction = "UPDATE_VPNSERVERLIST";
    public static String initAction = "ASSETS_INIT";

    public InitializeService() {
        super("InitializeService");
        AppLogger.log("InitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            performInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void performInit() {
        AppLogger.log("performInit");
        xSocksApplication app = xSocksApplication.getInstance();
        if (!app.initialized) {
            AppLogger.log("performInit mXSocksApplication.isInitApplication:"+ app.initialized);
            app.loadServerListFromStorage();
            app.loadAclPorts();
            // The flag is set before the cache starts, so a later intent skips this block even if
            // a following step throws.
            app.initialized=true;

            FileCache cache=app.getFileCache();
            cache.start();

            new Thread(new AdvertisingIdFetcher(this,app)).start();
        }
        // Sent on every run, not only the first, and before the asset check.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(updateAction));

        AppLogger.log("performInit copy start");
        // Assets are copied again when any of them is missing
        boolean needInit = false;
        for (int i = 0; i < AssetPaths.assetNames.length; i++) {
            File file = new File(AssetPaths.assetDir, AssetPaths.assetNames[i]);
            if (!file.isFile()) {
                needInit = true;
            }
        }

        // The load is requested before any asset copy. If it succeeds, InitListener broadcasts
        // updateAction again.
        FlagImages.loadServers(this,new InitListener(this,app));

        if (needInit) {
            AppLogger.log("performInit copy start end");
            new AssetCopier(app).copyAssets();

            // Sent only when a copy was needed, and only after copyAssets returns.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(initAction));
            AppLogger.log("performInit copy end");
        }

        // Runs on every intent, after the asset step.
        app.loadServerProfile(app.chooseServer());
    }

}
