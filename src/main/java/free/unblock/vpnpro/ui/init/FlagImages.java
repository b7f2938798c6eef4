/*
 * Shows country flags for servers and starts the server-list request. A static block, run when the
 * class first loads, records the file names in the "cu" asset folder. showFlag uses that set to
 * choose a bundled asset, or else a cached file under the app cache's flags folder decoded off the
 * UI thread by FlagLoadTask, or else a network load through ImageLoader. loadServers posts a JSON
 * body to the base server list and hands the reply to ServerListResponse or
 * ServerListErrorListener, which report to the caller's callback.
 */
package free.unblock.vpnpro.ui.init;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.net.http.request.ApiJsonRequest;

import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.UrlFileName;
import free.unblock.vpnpro.xSocksApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FlagImages {
    /**
     * Asset file names found under "cu", such as "X.png", filled once by the static block; only
     * the keys matter, since every stored value is true.
     */
    private static HashMap<String, Boolean> cachedFlags = new HashMap<>();

    /**
     * Returns null when the asset can't be opened (the IOException is printed) or when
     * decodeStream can't read the data.
     */
    public static Bitmap loadAsset(Context activity, String path) {
        AssetManager assetManager = activity.getResources().getAssets();
        Bitmap flag = null;
        try {
            InputStream inputStream = assetManager.open(path);
            flag = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Any exception, including a null server or view, is caught and dropped, leaving the image
     * view as it was.
     */
    public static void showFlag(Context activity, ServerModel server, ImageView imageView) {
        try {
            String cacheDir = activity.getCacheDir() + "/flags/";
            // The cache path is built before the bundled check, so UrlFileName.fromUrl runs even
            // for bundled flags, and if it throws no flag is shown.
            String urlCacheFileName = cacheDir + UrlFileName.fromUrl(server.getCountryFlagUrl());
            if (isBundledFlag(activity, server)) {
                // The asset name is getCountryFlag() plus ".png", the same key isBundledFlag
                // looked up; a null decode leaves the view unchanged.
                Bitmap bitmap = loadAsset(activity, "cu/" + server.getCountryFlag() + ".png");
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // A cached file is decoded on a background thread; without one, ImageLoader loads
                // the URL straight into the view.
                boolean is_cached = (new File(urlCacheFileName)).isFile();
                if (is_cached) {
                    AppLogger.log("showurl cache");
                    new FlagLoadTask(urlCacheFileName, imageView).execute();
                } else {
                    ImageLoader.getInstance().displayImage(server.getCountryFlagUrl(), imageView);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Nothing is returned; the outcome reaches the caller only through the two listeners given to
     * ApiJsonRequest, which both accept a null callback.
     */
    public static void loadServers(final Context context, final ServerLoadCallback callback) {
        AppLogger.log("loadServer start");
        // xSocksApplication.phoneInfo is appended as is after the fixed query parameters.
        String serverListUrl = "/index.php?d=Server&c=Server&m=alist&" + xSocksApplication.phoneInfo;
        VipContentStore vipContentStore = new VipContentStore();
        String vipContent = vipContentStore.getVipContent();
        JSONObject body = new JSONObject();
        // vipcontent is added only when stored VIP content is non-empty; a JSON error here is
        // printed, and the request still goes out with an empty body.
        if (!TextUtils.isEmpty(vipContent)) {
            try {
                body.put("vipcontent", vipContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppLogger.log("load server start");

        new ApiJsonRequest(
                context,
                Request.Method.POST,
                xSocksApplication.getInstance().getBaseServerList(),
                serverListUrl,
                body,
                new ServerListResponse(callback),
                new ServerListErrorListener(callback));
    }

    /**
     * Checks only the static name set, and the context parameter is unused. A null flag name gives
     * "null.png", which matches only if an asset has that name.
     */
    public static boolean isBundledFlag(Context activity, ServerModel model) {
        String f = model.getCountryFlag() + ".png";
        Boolean isCached = cachedFlags.get(f);
        return isCached != null;
    }

    // Remember which flag images ship in the "cu" assets folder
    static {
        try {
            // An empty folder leaves the set empty, sending every flag to the cache or network
            // path; any exception is printed and has the same effect.
            String[] files = xSocksApplication.getInstance().getAssets().list("cu");
            for (int i = 0; i < files.length; i++) {
                cachedFlags.put(files[i], true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
