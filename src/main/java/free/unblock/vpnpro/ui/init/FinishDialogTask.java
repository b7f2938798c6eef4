/*
 * Builds and shows, on the thread that runs it (the UI thread when posted by
 * AlertUtils.showAlertWithFinish), a cancelable dialog whose dialog_mesg layout carries the
 * message. Both the positive button and a cancel finish the activity, which the listeners reach
 * through this task's activity field. Any exception while inflating, building or showing is caught
 * and dropped with no log, so on failure no dialog appears and the activity stays open.
 */
package free.unblock.vpnpro.ui.init;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.utils.AppLogger;

final class FinishDialogTask implements Runnable {
    final Activity activity;
    final String message;

    FinishDialogTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        try {

            AppLogger.log("payResults showAlertDialog 1111");

            LayoutInflater inflater = LayoutInflater.from(this.activity);
            View view = inflater.inflate(R.layout.dialog_mesg, null);

            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);
            alert.setCancelable(true);
            alert.setView(view);
            alert.setPositiveButton(R.string.alertdialog_cancel,
                    new FinishClickListener(this));
            alert.setOnCancelListener(new FinishCancelListener(this));

            TextView text = (TextView) view.findViewById(R.id.msg);
            text.setText(this.message);

            alert.create().show();
        } catch (Exception e) {

        }
    }

}
