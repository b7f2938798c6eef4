/*
 * Result interface for ImageLoader: either the cached file with its source URL, or a bare failure.
 */
package free.unblock.vpnpro.ad;

import java.io.File;

public interface ImageLoadListener {
    void onLoaded(File file,String originalUrl) ;
    void onFailure();
}
