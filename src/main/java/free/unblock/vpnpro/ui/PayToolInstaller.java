/*
 * Runnable that makes sure the payment tool archive is at the given file. It then asks
 * HomeActivity to install it, or to show the download error if the file could not be prepared.
 */
package free.unblock.vpnpro.ui;

import com.apache.httputils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class PayToolInstaller implements Runnable {
    final HomeActivity activity;
    final File file;

    PayToolInstaller(HomeActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void run() {
        // reuse the existing file only if its MD5 matches, otherwise copy it again from the assets
        boolean isFileOK = false;
        if (this.file.isFile()) {
            try {
                // Both sides are lower-cased, so the hash's letter case does not matter; a hashing
                // failure leaves isFileOK false and forces a fresh copy.
                if (Md5Utils.getFileMd5(this.file).toLowerCase().equals("c0fc5766a9b14e34c353217069dc2b37".toLowerCase())) {
                    isFileOK = true;
                }
            } catch (Exception e) {
            }
        }
        if (!isFileOK) {
            // Removes a bad or partial file before copying the bundled paytool.zip asset over it.
            this.file.delete();
            try (InputStream in = this.activity.getAssets().open("paytool.zip");
                 FileOutputStream out = new FileOutputStream(this.file)) {
                this.activity.copyStream(in, out);
                out.flush();
                // Set only after the copy and flush finish; any exception leaves it false and
                // leads to showDownloadError.
                isFileOK = true;
            } catch (Exception e2) {
            }
        }
        if (isFileOK) {
            this.activity.installPayTool(this.file);
        } else {
            this.activity.showDownloadError();
        }
    }
}
