/*
 * Keeps one shared queue of native ad campaigns fetched through the MobVista SDK and binds them
 * into ad views. initAds starts the SDK. loadOtherNative then either reports already queued
 * campaigns to its listener at once or creates a new MvNativeHandler. That handler's
 * MobVistaNativeListener appends the results and prefetches their images. showNativeExpress,
 * tryRefreshNative and showBackupNative each take one campaign off the queue. Each fills views
 * from the file cache when the image is there, otherwise from the URL, and registers the view with
 * the current handler. The first two start a refill once the queue is empty. Every access to the
 * queue that selects or removes a campaign locks on the list itself.
 */
package free.unblock.vpnpro.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.model.ConfigBean;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.FileCache;
import free.unblock.vpnpro.xSocksApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobVistaAdManager extends AdManager {

    /**
     * Single shared manager returned by getInstance; it is assigned by the static block below.
     */
    protected static MobVistaAdManager instance = null;

    static {
        // Created when the class is first used, so the application instance must already exist at
        // that point. The ad config's ids are read again each time initAds sets the network up.
        instance = new MobVistaAdManager();
    }

    /**
     * Supplies the app id, API key and native unit id. It stays null if the constructor's config
     * read throws, until initAds reads it again.
     */
    private ConfigBean.AidBean aidBean ;

    /**
     * View references from the most recent showNativeExpress; only clickProgress is used
     * afterwards, by showProgress and refreshAd.
     */
    private ImageView cardImage;
    private ImageView smallCardIcon;
    private TextView smallCardName;
    private TextView smallCardDesc;
    private TextView smallCardBtn;
    private View adView;
    private ContentLoadingProgressBar clickProgress;
    /**
     * Spinner from the most recent showBackupNative, toggled together with clickProgress.
     */
    private ContentLoadingProgressBar clickProgressBackup;
    /**
     * Replaced on every network load. Views shown afterwards are registered with the newest
     * handler, so loadOtherNative must have run before any show method registers a view.
     */
    private MvNativeHandler nativeHandler;
    /**
     * Marker written into a campaign's size field when its main image is in the file cache;
     * tryRefreshNative looks for it.
     */
    String imageLoadedSize = "isLoadImageed";
    /**
     * Event name sent to TCAgent each time tryRefreshNative shows a campaign.
     */
    private String showAdIntEvent = "MvShowAdInt";
    /**
     * Event name sent to TCAgent each time showNativeExpress fills a view.
     */
    private String showAdN1Event = "MvShowAdN1";
    String showAdN2Event = "MvShowAdN2";
    private String ymShowAdN1Event = "YmShowAdN1";
    private boolean loaded = false;
    /**
     * Message code that MobVistaNativeListener.onAdClick sends to handler.
     */
    int messageWhat = 1;

    /**
     * FIFO queue of unshown campaigns. MobVistaNativeListener appends to the end, and the show
     * methods mostly take index 0.
     */
    List<Campaign> campaigns = new ArrayList<Campaign>();
    /**
     * Maps an image URL to a locally cached file; it is read once when the manager is built.
     */
    private FileCache imageCache = xSocksApplication.getInstance().getFileCache();

    protected MobVistaAdManager() {
        super();
        try {
            aidBean = xSocksApplication.getInstance().getAdConfig().getAid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MobVistaAdManager getInstance() {
        return instance;
    }

    /**
     * Set by tryRefreshNative, so only a caller of that method is told about clicks.
     */
    Handler handler;

    /**
     * The download runs through ImageLoader. The callback marks the campaign only when url is
     * its main image.
     */
    private void loadImage(Campaign campaign, String url) {
        try {
            // The package's own ImageLoader performs the download, not the Universal Image Loader
            // class imported above.
            free.unblock.vpnpro.ad.ImageLoader downloader = new free.unblock.vpnpro.ad.ImageLoader();
            downloader.loadImage(url, new CampaignImageCallback(this, campaign, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes both click spinners visible; ShowProgressTask calls this on the UI thread after an ad
     * click. The null checks cover the case where no ad view has been filled yet.
     */
    final void showProgress() {
        try {
            if (clickProgress != null && clickProgress.getVisibility() != View.VISIBLE) {
                clickProgress.setVisibility(View.VISIBLE);
            }
            if (clickProgressBackup != null && clickProgressBackup.getVisibility() != View.VISIBLE) {
                clickProgressBackup.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefetches images for every queued campaign while holding the queue lock. A cached main
     * image marks the campaign at once; otherwise a download is started whose callback sets the
     * marker later. The icon is only downloaded when missing and never affects the marker. A
     * per-campaign try keeps one bad campaign from stopping the rest.
     */
    final void loadInterstitialImages() {
        try {
            AppLogger.log("loadInterstitialOtherAd loadInterstitialOtherAdImage start ");
            synchronized (campaigns) {
                 for (Campaign campaign: campaigns) {
                    try {
                        File cachedFile = imageCache.getFile(campaign.getImageUrl());
                        if (cachedFile != null && cachedFile.isFile()) {
                            campaign.setSize(imageLoadedSize);
                        } else {
                            loadImage(campaign, campaign.getImageUrl());
                        }

                        cachedFile = imageCache.getFile(campaign.getIconUrl());
                        if (cachedFile != null && cachedFile.isFile()) {
                        } else {
                            loadImage(campaign, campaign.getIconUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads campaigns, or reuses queued ones, and then shows the backup native once
     * BackupNativeCallback fires.
     */
    @Override
    protected void onActivityReady(Activity activity) {
        CompletionListener backupListener = new BackupNativeCallback(this, activity);
        loadOtherNative(activity, backupListener);
    }

    /**
     * Takes the oldest campaign and inflates a fresh ad layout into viewGroup. With an empty
     * queue, it only starts a load without a listener, so nothing is shown on this call.
     */
    @Override
    public void showNativeExpress(final Activity activity, ViewGroup viewGroup) {
        Campaign campaign = null;
        synchronized (campaigns) {
            if (campaigns != null && campaigns.size() > 0) {
                campaign = campaigns.remove(0);
            }
        }
        if (campaign == null) {
            loadOtherNative(activity, null);
        } else if (viewGroup != null) {
            try {
                viewGroup.setVisibility(View.VISIBLE);
                // Drops the previous ad before inflating, so repeated calls replace rather than
                // stack ads.
                viewGroup.removeAllViews();
                adView = LayoutInflater.from(activity).inflate(R.layout.mobvista_ad, null);
                viewGroup.addView(adView);
                cardImage = (ImageView) viewGroup.findViewById(R.id.card_image);
                smallCardName = (TextView) viewGroup.findViewById(R.id.small_card_name);
                smallCardIcon = (ImageView) viewGroup.findViewById(R.id.small_card_icon);
                smallCardDesc = (TextView) viewGroup.findViewById(R.id.small_card__des);
                smallCardBtn = (TextView) viewGroup.findViewById(R.id.small_card_btn);
                clickProgress = (ContentLoadingProgressBar) viewGroup.findViewById(R.id.click_progressbar);
                // The spinner stays hidden until a click; showProgress reveals it.
                clickProgress.setVisibility(View.INVISIBLE);

                smallCardName.setText(campaign.getAppName());
                smallCardDesc.setText(campaign.getAppDesc());
                smallCardBtn.setText(campaign.getAdCall());

                // Lets the SDK handle clicks on the inflated view for this campaign.
                nativeHandler.registerView(adView, campaign);

                String icon = campaign.getIconUrl();
                String imageUrl = campaign.getImageUrl();

                File iconFile = imageCache.getFile(icon);
                File imageFile = imageCache.getFile(imageUrl);

                if (iconFile != null && iconFile.isFile()) {
                    ImageLoader.getInstance().displayImage("file:///" + iconFile.getAbsolutePath(), smallCardIcon);
                } else {
                    ImageLoader.getInstance().displayImage(campaign.getIconUrl(), smallCardIcon);
                }
                if (imageFile != null && imageFile.isFile()) {
                    ImageLoader.getInstance().displayImage("file:///" + imageFile.getAbsolutePath(), cardImage);
                } else {
                    ImageLoader.getInstance().displayImage(campaign.getImageUrl(), cardImage);
                }

                TCAgent.onEvent(xSocksApplication.getInstance(), showAdN1Event);

                int size = 0;

                // Refills the queue once this show used the last campaign, so the next call has
                // something to display.
                synchronized (campaigns) {
                    size = campaigns.size();
                }
                if (size == 0) {
                    loadOtherNative(activity, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing clear=true forces a network fetch, because loadOtherNative returns early whenever
     * the queue is non-empty.
     */
    public void reloadNative(Activity activity, boolean clear, CompletionListener listener) {
        if (clear) {
            synchronized (campaigns) {
                campaigns.clear();
            }
        }
        loadOtherNative(activity, listener);
    }

    /**
     * Reloads the ad config, builds the SDK config map from its app id and key, adds the
     * applicationID entry and starts the asynchronous SDK init. Failures are only printed.
     */
    @Override
    public void initAds(Context context) {
        try {
            aidBean = xSocksApplication.getInstance().getAdConfig().getAid();
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String,String> configMap = sdk.getMVConfigurationMap(aidBean.getMvAppId(), aidBean.getMvApiKey());
            configMap.put("applicationID", "free.unblock.vpnpro");
            sdk.initAsync(configMap, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when ads are disabled, and the listener is then never called. With queued
     * campaigns, the listener runs immediately on the caller's thread. Otherwise a new handler
     * requests ads, and the listener runs only from onAdLoaded when at least one campaign arrives.
     */
    @Override
    public void loadOtherNative(Context context, final CompletionListener listener) {
        try {
            AppLogger.log("showOtherNative loadOtherNative start nativeCampaigns:" + campaigns.size());

            if (isAdEnabled()) {
                synchronized (campaigns) {
                    if (campaigns != null && campaigns.size() > 0) {
                        AppLogger.log("showOtherNative loadOtherNative is cache nativeCampaigns size:" + campaigns.size());
                        if (listener != null) {
                            listener.onComplete();
                        }
                        return;
                    }
                }

                Map<String, Object> properties = MvNativeHandler.getNativeProperties(aidBean.getMvNativeId());
                // Asks for three campaigns per request.
                properties.put("ad_num", 3);
                nativeHandler = new MvNativeHandler(properties, context);
                // The listener receives this context; onAdClick uses it to show the spinner and
                // toast.
                nativeHandler.setAdListener(new MobVistaNativeListener(this, listener, context));
                nativeHandler.load();
                AppLogger.log("showOtherNative loadOtherNative start load");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first queued campaign carrying the loaded marker, else the oldest, and removes it.
     * For example, with the queue [A, B (marked), C], B is shown and [A, C] remains. Returns false
     * when the queue is empty or any step throws. Otherwise it binds the campaign into adView,
     * keeps handler for click messages and returns true.
     */
    @Override
    public boolean tryRefreshNative(Handler handler, ViewGroup adView) {
        AppLogger.log("loadInterstitialOtherAd showInterstitialOtherAdView");
        Campaign campaign = null;
        try {

            // The size check runs outside the lock, but selection and removal happen under it.
            if (campaigns != null && campaigns.size() > 0) {
                synchronized (campaigns) {
                    // prefer a campaign whose image is already cached
                    for (Campaign candidate : campaigns) {
                        if (candidate.getSize().equals(imageLoadedSize)) {
                            campaign = candidate;
                            break;
                        }
                    }
                    if (campaign == null) {
                        campaign = campaigns.get(0);
                    }
                    campaigns.remove(campaign);
                }
            }
            if(campaign == null) {
                return false;
            }
            this.handler = handler;

            ImageView other_card_image = (ImageView) adView.findViewById(R.id.card_image);
            TextView other_small_card_name = (TextView) adView.findViewById(R.id.small_card_name);
            ImageView other_small_card_icon = (ImageView) adView.findViewById(R.id.small_card_icon);
            RatingBar other_small_card_rating = (RatingBar) adView.findViewById(R.id.small_card_rating);
            TextView other_small_card_des = (TextView) adView.findViewById(R.id.small_card__des);
            TextView other_small_card_btn = (TextView) adView.findViewById(R.id.small_card_btn);
            ContentLoadingProgressBar other_click_progress = (ContentLoadingProgressBar) adView.findViewById(R.id.click_progressbar);
            other_click_progress.setVisibility(View.INVISIBLE);

            other_small_card_name.setText(campaign.getAppName());
            // RatingBar takes a float, so the campaign's rating is cast.
            other_small_card_rating.setRating((float) campaign.getRating());
            other_small_card_des.setText(campaign.getAppDesc());
            other_small_card_btn.setText(campaign.getAdCall());

            nativeHandler.registerView(adView, campaign);

            String icon = campaign.getIconUrl();
            String imageUrl = campaign.getImageUrl();

            File iconFile = imageCache.getFile(icon);
            File imageFile = imageCache.getFile(imageUrl);

            if (iconFile != null && iconFile.isFile()) {
                ImageLoader.getInstance().displayImage("file:///" + iconFile.getAbsolutePath(), other_small_card_icon);
            } else {
                ImageLoader.getInstance().displayImage(campaign.getIconUrl(), other_small_card_icon);
            }
            if (imageFile != null && imageFile.isFile()) {
                ImageLoader.getInstance().displayImage("file:///" + imageFile.getAbsolutePath(), other_card_image);
            } else {
                ImageLoader.getInstance().displayImage(campaign.getImageUrl(), other_card_image);
            }

            // Within this class, only this path records a show time, through the inherited
            // saveLastShowTime.
            saveLastShowTime(System.currentTimeMillis());

            TCAgent.onEvent(xSocksApplication.getInstance(), showAdIntEvent);

            int size = 0;

            synchronized (campaigns) {
                size = campaigns.size();
            }

            if (size == 0) {
                // The refill uses the application context, since this method has no activity.
                loadOtherNative(xSocksApplication.getInstance(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Hides both click spinners, undoing showProgress; errors are ignored.
     */
    @Override
    public void refreshAd() {
        try {
            if (clickProgress != null && clickProgress.getVisibility() == View.VISIBLE) {
                clickProgress.setVisibility(View.INVISIBLE);
            }
            if (clickProgressBackup != null && clickProgressBackup.getVisibility() == View.VISIBLE) {
                clickProgressBackup.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds the oldest campaign into views that already exist in viewGroup, using the _1 ids,
     * without inflating anything. Only the icon is shown, and no refill starts when the queue
     * empties. An empty queue leaves the container untouched.
     */
    public void showBackupNative(Activity activity, ViewGroup viewGroup) {
        Campaign campaign = null;

        synchronized (campaigns) {
            if (campaigns != null && campaigns.size() > 0) {
                campaign = campaigns.remove(0);
            }
        }

        if (campaign == null) {
        } else if (viewGroup != null) {
            try {
                viewGroup.setVisibility(View.VISIBLE);

                View adView = viewGroup.findViewById(R.id.adView_1);
                TextView smallCardName = (TextView) viewGroup.findViewById(R.id.small_card_name_1);
                ImageView smallCardIcon = (ImageView) viewGroup.findViewById(R.id.small_card_icon_1);
                TextView smallCardDesc = (TextView) viewGroup.findViewById(R.id.small_card__des_1);
                TextView smallCardBtn = (TextView) viewGroup.findViewById(R.id.small_card_btn_1);
                clickProgressBackup = (ContentLoadingProgressBar) viewGroup.findViewById(R.id.click_progressbar_1);
                clickProgressBackup.setVisibility(View.INVISIBLE);

                smallCardName.setText(campaign.getAppName());
                smallCardDesc.setText(campaign.getAppDesc());

                smallCardBtn.setText(campaign.getAdCall());

                // Registers the inner adView_1 rather than the whole group, so clicks count only
                // on that view.
                nativeHandler.registerView(adView, campaign);

                String icon = campaign.getIconUrl();
                File iconFile = imageCache.getFile(icon);
                if (iconFile != null && iconFile.isFile()) {
                    ImageLoader.getInstance().displayImage("file:///" + iconFile.getAbsolutePath(), smallCardIcon);
                } else {
                    ImageLoader.getInstance().displayImage(campaign.getIconUrl(), smallCardIcon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts OtherIntActivity when at least one campaign is queued and reports whether it did.
     * NEW_TASK lets a non-Activity context start it.
     */
    @Override
    public boolean showFbInterstitial(Context context) {
        boolean shown = false;
        if (isFbInterstitialReady(context)) {
            Intent intent = new Intent(xSocksApplication.getInstance(), OtherIntActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            shown = true;
        }
        return shown;
    }

    /**
     * Empties the queue and immediately fetches fresh campaigns with the application context.
     */
    public void clearCache() {
        try {
            synchronized (campaigns) {
                campaigns.clear();
            }
            loadOtherNative(xSocksApplication.getInstance(), null);
        } catch (Exception e) {
        }
    }

    /**
     * True when at least one campaign is queued. The size is read without taking the lock.
     */
    @Override
    public boolean isFbInterstitialReady(Context context) {
        AppLogger.log("loadInterstitialOtherAd is load");
        System.out.println("loadInterstitialOtherAd is load size:" + campaigns.size());
        return campaigns != null && campaigns.size() > 0;
    }
}
