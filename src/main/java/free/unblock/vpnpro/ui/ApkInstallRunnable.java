/*
 * Closes the home activity's download progress dialog, if it exists, and then asks the system to
 * open the given APK file with the package-archive MIME type, which brings up the install screen.
 * Any failure is printed and dropped.
 */
package free.unblock.vpnpro.ui;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

class ApkInstallRunnable implements Runnable {

    final HomeActivity activity;
    final File apkFile;

    ApkInstallRunnable(HomeActivity a, File apk) {
        activity = a;
        apkFile = apk;
    }
    @Override
    public void run() {
        try {
            if (activity.downloadProgressDialog != null) {
                activity.downloadProgressDialog.dismiss();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
