/*
 * Runnable that builds and shows the plain message dialog, run on the UI thread by
 * AlertUtils.showAlert. It inflates dialog_mesg, writes the message into its msg text view and
 * adds a positive button that only dismisses. Cancelling just closes the dialog, and the activity
 * stays open. Any exception is caught and dropped with no error logged, so on failure nothing is
 * shown.
 */
package free.unblock.vpnpro.ui.init;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.utils.AppLogger;

final class MessageDialogTask implements Runnable {
    final Activity activity;
    final String message;

    MessageDialogTask(Activity activity, String message) {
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
                    new DismissClickListener(this));

            TextView text = (TextView) view.findViewById(R.id.msg);
            text.setText(this.message);

            alert.create().show();
        } catch (Exception e) {

        }
    }

}
