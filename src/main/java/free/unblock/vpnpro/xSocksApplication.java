package free.unblock.vpnpro;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.ad.MobVistaAdManager;
import free.unblock.vpnpro.model.ConfigBean;
import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.utils.AssetPaths;
import free.unblock.vpnpro.utils.FileCache;
import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.utils.UrlFileName;

import org.litepal.LitePal;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

/**
 * The application: holds the app's shared clients and caches, and the state the API server hands
 * out (servers, user, base URLs, ports, ad configuration), kept in Preferences between runs.
 */
public class xSocksApplication extends Application {
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    private static final int MAX_TIMEOUT_STEPS = 4;
    private static final int MAX_TEST_FAILURES = 3;

    private static xSocksApplication instance;
    /**
     * Query string of device and app facts sent with API calls; AdvertisingIdFetcher appends the
     * ad id.
     */
    public static String phoneInfo = "";
    /**
     * The key CipherUtil reads the API server's answers with.
     */
    public static byte[] aesKey;
    /**
     * Set once InitializeService has done its once-per-process work.
     */
    public boolean initialized = false;

    private final Gson gson = new Gson();
    private OkHttpClient httpClient;
    private FileCache fileCache;
    private RequestQueue requestQueue;
    private List<ServerModel> servers = new ArrayList<>();
    private User currentUser;
    private ConfigBean adConfig;
    private List<String> aclPorts = new ArrayList<>();
    private boolean umengInited = false;

    public static xSocksApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        aesKey = getString(R.string.api_aes_key).getBytes();
        phoneInfo = buildPhoneInfo();
        AssetPaths.assetDir = getFilesDir();
        LitePal.initialize(this);
        fileCache = new FileCache(new File(getCacheDir(), "ads"));
        requestQueue = Volley.newRequestQueue(this);
        initImageLoader();
        initAnalytics();
        MobVistaAdManager.getInstance().initAds(this);
    }

    private String buildPhoneInfo() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            return "pkg=" + getPackageName() + "&ver=" + version + "&os=" + Build.VERSION.SDK_INT
                    + "&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")
                    + "&lang=" + Locale.getDefault().getLanguage();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Flag and ad images are kept under cacheDir/flags, each named by UrlFileName, where
     * FlagImages.showFlag looks for them.
     */
    private void initImageLoader() {
        FileNameGenerator names = new FileNameGenerator() {
            @Override
            public String generate(String imageUri) {
                return UrlFileName.fromUrl(imageUri);
            }
        };
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "flags"), null, names))
                .defaultDisplayImageOptions(options)
                .build();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }

    /**
     * Analytics under the ad channel the install referrer named, if any.
     */
    public void initAnalytics() {
        TCAgent.init(this, getString(R.string.analytics_app_id), Preferences.getString("CHANNEL_AD", "default"));
        umengInited = true;
    }

    public boolean isUmengInited() {
        return umengInited;
    }

    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            try {
                SystemTrustManager trustManager = new SystemTrustManager(this);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                httpClient = new OkHttpClient.Builder()
                        .sslSocketFactory(ssl.getSocketFactory(), trustManager)
                        .hostnameVerifier(new SystemHostnameVerifier(this))
                        .build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return httpClient;
    }

    public FileCache getFileCache() {
        return fileCache;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    // ---- state from the API server ----

    public void loadServerListFromStorage() {
        servers = parseServers(Preferences.getString("SERVER_DATA", "[]"));
        currentUser = gson.fromJson(Preferences.getString("USER_INFO", "null"), User.class);
        adConfig = gson.fromJson(Preferences.getString("AD_CONFIG", "null"), ConfigBean.class);
    }

    private List<ServerModel> parseServers(String json) {
        List<ServerModel> list = gson.fromJson(json, new TypeToken<List<ServerModel>>() {
        }.getType());
        return list == null ? new ArrayList<ServerModel>() : list;
    }

    public void updateServerData(String json) {
        servers = parseServers(json);
        Preferences.put("SERVER_DATA", json);
    }

    public void updateUserInfo(String json) {
        currentUser = gson.fromJson(json, User.class);
        Preferences.put("USER_INFO", json);
    }

    public void saveAdConfig(String json) {
        adConfig = gson.fromJson(json, ConfigBean.class);
        Preferences.put("AD_CONFIG", json);
        MobVistaAdManager.getInstance().initAds(this);
    }

    public ConfigBean getAdConfig() {
        if (adConfig == null) {
            adConfig = gson.fromJson(Preferences.getString("AD_CONFIG", "null"), ConfigBean.class);
        }
        return adConfig;
    }

    public void updateBaseServerList(String json) {
        gson.fromJson(json, new StringListTypeToken(this).getType());
        Preferences.put("BASE_SERVER_LIST", json);
    }

    /**
     * The API server's base URLs: the last list it sent, else the default setting.
     */
    public List<String> getBaseServerList() {
        String json = Preferences.getString("BASE_SERVER_LIST", getString(R.string.default_base_server_list));
        return gson.fromJson(json, new StringListTypeToken(this).getType());
    }

    public void updateAclPorts(String json) {
        Preferences.put("ACL_PORTS", json);
    }

    public void loadAclPorts() {
        aclPorts = gson.fromJson(Preferences.getString("ACL_PORTS", "[]"), new StringListTypeToken(this).getType());
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * The servers the list shows: the extra ones only once the user has unlocked them.
     */
    public List<ServerModel> getServerModels() {
        List<ServerModel> shown = new ArrayList<>();
        for (ServerModel server : servers) {
            if (!server.isExtra() || shouldShowMoreServers()) {
                shown.add(server);
            }
        }
        return shown;
    }

    // ---- server choice ----

    public void saveSelectedServerId(String id) {
        Preferences.put("SELECTED_SERVER_ID", id);
    }

    public ServerModel getSelectedServer() {
        String id = Preferences.getString("SELECTED_SERVER_ID", null);
        for (ServerModel server : servers) {
            if (server.getId() != null && server.getId().equals(id)) {
                return server;
            }
        }
        return null;
    }

    /**
     * The selected server while the user may use it, else the first shown server the user may use,
     * which becomes the selected one. VIP servers are for VIP users only. Null without servers.
     */
    public ServerModel chooseServer() {
        ServerModel selected = getSelectedServer();
        if (selected != null && mayUse(selected)) {
            return selected;
        }
        for (ServerModel server : getServerModels()) {
            if (mayUse(server)) {
                saveSelectedServerId(server.getId());
                return server;
            }
        }
        return null;
    }

    private boolean mayUse(ServerModel server) {
        return !server.isIsVip() || (currentUser != null && currentUser.isIsVip());
    }

    public void saveLastConnectServer(String host) {
        Preferences.put("LAST_CONNECT_SERVER", host);
    }

    public String getLastConnectedCountry() {
        return Preferences.getString("SELECTED_SERVER_ADDRESS", "");
    }

    public void setLastConnectedCountry(String address) {
        Preferences.put("SELECTED_SERVER_ADDRESS", address);
    }

    /**
     * Fills the settings' connection profile with the server's, so the profile is that server.
     */
    public void loadServerProfile(ServerModel server) {
        if (server == null) {
            return;
        }
        Preferences.put("profileName", server.getVpnTitle());
        Preferences.put("proxy", server.getServerHost());
        Preferences.put("remotePort", String.valueOf(server.getServerPort()));
        Preferences.put("sitekey", server.getPassword());
    }

    // ---- rate-us unlock ----

    public boolean shouldShowMoreServers() {
        return Preferences.getLong("RATE_US_UNLOCKED", 0) == 1;
    }

    public void unlockMoreServers() {
        Preferences.putLong("RATE_US_UNLOCKED", 1);
    }

    // ---- connect failures ----

    /**
     * Failed connects since the last success.
     */
    public int getConnectFailTimes() {
        return (int) Preferences.getLong("CONNECT_FAIL_TIMES", 0);
    }

    public void incrConnectFailTimes() {
        Preferences.putLong("CONNECT_FAIL_TIMES", getConnectFailTimes() + 1);
    }

    public void clearConnectTestFailTimes() {
        Preferences.putLong("CONNECT_FAIL_TIMES", 0);
    }

    /**
     * After a success: no failures, and the seconds the connect took are recorded.
     */
    public void resetConnectFailures(int seconds) {
        clearConnectTestFailTimes();
        new Thread(new ConnectedTimeSaver(this, seconds)).start();
    }

    /**
     * Seconds to wait for a connection: 10, five more for each failure before, up to 30.
     */
    public int computeConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT + Math.min(getConnectFailTimes(), MAX_TIMEOUT_STEPS) * 5;
    }

    /**
     * The connection is checked against the check URLs until three connects in a row have failed.
     */
    public boolean isTestConnectivity() {
        return getConnectFailTimes() < MAX_TEST_FAILURES;
    }
}
