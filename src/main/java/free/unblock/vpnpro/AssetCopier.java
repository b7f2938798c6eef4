/*
 * Copies each name in AssetPaths.assetNames from the APK's assets into AssetPaths.assetDir under
 * the same name, one file at a time.
 */
package free.unblock.vpnpro;

import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.AssetPaths;
import free.unblock.vpnpro.utils.ByteUtils;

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
        // Creates the target directory first so the FileOutputStream below can open files in it.
        // An existing directory is left as it is.
        AssetPaths.assetDir.mkdirs();
        for (String name : AssetPaths.assetNames) {
            try {
                InputStream in = application.getAssets().open(name);
                OutputStream out = new FileOutputStream(new File(AssetPaths.assetDir, name));
                try {
                    ByteUtils.copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }
            } catch (Exception e) {
                // A failing asset is logged and skipped, and the loop goes on with the remaining
                // names.
                AppLogger.log("copy asset failed: " + name + " " + e);
            }
        }
    }
}
