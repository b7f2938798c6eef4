/*
 * OkHttp callback for an ImageLoader download. A successful body is saved in the loader's file
 * cache under its URL, and the saved file goes to the listener; network errors, error statuses and
 * cache failures all end in onFailure. OkHttp runs these methods on its own thread, so listeners
 * are not called on the main thread.
 */
package free.unblock.vpnpro.ad;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ImageCallback implements Callback {
    final ImageLoader loader;
    final ImageLoadListener listener;
    final String imageUrl;
    ImageCallback(ImageLoader loader,
                  ImageLoadListener listener,
                  String imageUrl) {
        this.loader=loader;
        this.listener=listener;
        this.imageUrl=imageUrl;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // With a null listener the result is simply dropped.
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // An error status is a failure: its body is not an image and is never cached.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            // bytes() reads the whole body into memory and closes it.
            byte[] bytes = response.body().bytes();
            // The URL is the cache key, the same key ImageLoader looks up before downloading.
            File imageFile = loader.cache.save(bytes, imageUrl);
            System.out.println("onResponse:" + bytes.length);
            if (listener != null) {
                listener.onLoaded(imageFile, imageUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
