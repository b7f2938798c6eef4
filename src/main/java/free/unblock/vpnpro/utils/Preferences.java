/*
 * Reads and writes string, boolean and long settings in the app's default shared preferences. Each
 * call looks the preferences up again through xSocksApplication.getInstance(), so these methods
 * work only after the application's onCreate has set that instance.
 */
package free.unblock.vpnpro.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import free.unblock.vpnpro.xSocksApplication;

/**
 * The app's stored settings: its default shared preferences, which the settings screen shows too.
 */
public class Preferences {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(xSocksApplication.getInstance());
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
