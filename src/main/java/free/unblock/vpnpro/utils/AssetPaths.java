package free.unblock.vpnpro.utils;

import java.io.File;

/**
 * Asset files the app copies out of its APK on first start, and the folder they go to (the app's
 * files folder, set when the application starts).
 */
public class AssetPaths {
    public static File assetDir;
    public static String[] assetNames = {"bypass-lan.acl"};
}
