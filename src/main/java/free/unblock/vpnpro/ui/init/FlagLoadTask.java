/*
 * Decodes a cached flag file on AsyncTask's background thread and then sets the bitmap on the
 * image view on the UI thread. doInBackground and onPostExecute only delegate to loadBitmap and
 * showBitmap, and a null bitmap leaves the view unchanged.
 */
package free.unblock.vpnpro.ui.init;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import free.unblock.vpnpro.utils.BitmapFileLoader;

final class FlagLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final String filePath;
    final ImageView target;

    FlagLoadTask(String filePath, ImageView target) {
        this.filePath = filePath;
        this.target = target;
    }

    protected Bitmap loadBitmap(Void... params) {
        return BitmapFileLoader.load(filePath);
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }
}
