/*
 * Posts a message dialog onto the activity's UI thread, either one that only closes or one that
 * also finishes the activity; any exception while posting is printed and swallowed.
 */
package free.unblock.vpnpro.ui.init;

import android.app.Activity;

public class AlertUtils {
    public static void showAlert(Activity activity, String msg) {
        try {
            activity.runOnUiThread(new MessageDialogTask(activity, msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertWithFinish(Activity activity, String msg) {
        try {
            activity.runOnUiThread(new FinishDialogTask(activity, msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
