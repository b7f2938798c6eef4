package free.unblock.vpnpro;

import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.AssetPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's asset files out of the APK into AssetPaths.assetDir.
 */
class AssetCopier {
    final xSocksApplication application;

    AssetCopier(xSocksApplication application) {
        this.application = application;
    }

    void copyAssets() {
        AssetPaths.assetDir.mkdirs();
        for (String name : AssetPaths.assetNames) {
            try {
                InputStream in = application.getAssets().open(name);
                OutputStream out = new FileOutputStream(new File(AssetPaths.assetDir, name));
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } catch (Exception e) {
                AppLogger.log("copy asset failed: " + name + " " + e);
            }
        }
    }
}
