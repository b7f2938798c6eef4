/*
 * show offers the tool; a positive click opens a progress dialog that cannot be cancelled and runs
 * this object on a new thread. run copies the bundled asset into the cache as an APK, then on the
 * UI thread either hands it to the package installer or runs PayInstallFailTask. The dialog field
 * is written on the UI thread before the worker starts and is read back on the UI thread.
 */
package free.unblock.vpnpro.ui.init;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.utils.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers a user without VIP the free pay tool for a VIP server: confirming copies the bundled tool
 * and hands it to the installer; a failed copy shows the install-failure alert.
 */
public class PaymentHost implements DialogInterface.OnClickListener, Runnable {
    final Activity activity;
    /**
     * Set in onClick before the thread starts, so the success task always finds it.
     */
    ProgressDialog dialog;

    public PaymentHost(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.vip_server_title)
                .setMessage(R.string.paytool_message)
                .setPositiveButton(R.string.paytool_install, this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog = ProgressDialog.show(activity, "", activity.getString(R.string.paytool_installing), true, false);
        new Thread(this).start();
    }

    @Override
    public void run() {
        final File file = new File(activity.getCacheDir(), "paytool.apk");
        // Try-with-resources closes both streams before either the install or the failure path
        // runs.
        try (InputStream in = activity.getAssets().open("paytool.zip");
             OutputStream out = new FileOutputStream(file)) {
            ByteUtils.copy(in, out);
        } catch (Exception e) {
            // A failure to open or copy skips the install and reports on the UI thread.
            activity.runOnUiThread(new PayInstallFailTask(this));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Marks the copied file as an APK, so ACTION_VIEW opens the package installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
        });
    }
}
