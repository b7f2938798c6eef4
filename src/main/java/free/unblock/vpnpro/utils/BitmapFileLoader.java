package free.unblock.vpnpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file, or gives null when it can't.
 */
public class BitmapFileLoader {
    public static Bitmap load(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
