package free.unblock.vpnpro.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class AppLogger {
    public static void log(String message) {
        Log.d("HotVPN", message);
    }
}
