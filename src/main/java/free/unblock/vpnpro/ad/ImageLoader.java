/*
 * Loads an image by URL. It returns the cached file when one exists; otherwise it downloads the
 * image with the application's shared OkHttp client, and ImageCallback saves and reports it.
 */
package free.unblock.vpnpro.ad;

import free.unblock.vpnpro.utils.FileCache;
import free.unblock.vpnpro.xSocksApplication;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ImageLoader {
    /**
     * Package-visible so ImageCallback can save downloads into the same cache.
     */
    FileCache cache = xSocksApplication.getInstance().getFileCache();
    private OkHttpClient httpClient = xSocksApplication.getInstance().getHttpClient();

    public void loadImage(final String imageUrl, final ImageLoadListener listener) {
        // A null URL does nothing, and the listener is never called.
        if (imageUrl != null) {
            try {
                File imageFile = cache.getFile(imageUrl);
                // A cache hit calls the listener at once on the caller's thread. A miss reports
                // later from OkHttp's thread.
                if (imageFile != null && imageFile.isFile()) {
                    if (listener != null) {
                        listener.onLoaded(imageFile, imageUrl);
                        System.out.println("image is cache");
                    }
                } else {
                    // Request.Builder rejects a malformed URL with an exception, which the catch
                    // below turns into onFailure.
                    Request request = new Request.Builder().addHeader("Connection","close").url(imageUrl).build();
                    httpClient.newCall(request).enqueue(new ImageCallback(this,listener,imageUrl));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }
    }
}
