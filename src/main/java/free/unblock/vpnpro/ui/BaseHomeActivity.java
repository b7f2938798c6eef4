/*
 * Runs the home screen's VPN connect flow and its ad placements, and leaves layout and status
 * display to subclasses through abstract hooks. On creation it inflates the subclass layout and
 * binds the shared rows. It shows an initializing dialog if asset files are missing, registers
 * local broadcast receivers, starts the initialize service and binds to the VPN service. A connect
 * runs in order: connectVpn checks the binding, startVpn obtains VPN consent, and onActivityResult
 * sets the countdown, starts the service and posts the one-second countdown runnable.
 * handleConnectResult then either runs a URL connectivity check or calls onConnected, which stops
 * the countdown and records the elapsed time.
 */
package free.unblock.vpnpro.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.net.http.request.ConnectCheckRequest;
import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AdEventNames;
import free.unblock.vpnpro.InitializeService;
import free.unblock.vpnpro.ad.MobVistaAdManager;
import free.unblock.vpnpro.aidl.IVpnService;
import free.unblock.vpnpro.aidl.VpnStateCallbackStub;
import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.service.xSocksVpnService;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.AssetPaths;
import free.unblock.vpnpro.utils.ByteUtils;
import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.utils.VpnConfig;
import free.unblock.vpnpro.utils.VpnState;
import free.unblock.vpnpro.xSocksApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base that also handles clicks for the rate, VIP, free-VIP, share and server-select
 * rows.
 */
abstract class BaseHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * the main view of the base home activtiy, other views being added as
     * subviews of this. This view may be necessary to call utility methods that
     * require a view from this hierarchy
     */
    View rootView;
    // ui components
    private TextView vipTextView;
    private View rateLayout;
    private View vipLayout;
    private View freeVipLayout;
    private View shareLayout;
    /**
     * Native ad container; loadOtherNativeAd requests a new ad only while this is GONE, unless
     * forced.
     */
    LinearLayout otherNativeLayout;
    VpnState vpnState;
    /**
     * Created in onCreate and used to run service state changes and delayed interstitials through
     * the activity's message queue.
     */
    private Handler uiHandler;
    /**
     * Carries only countdownRunnable, so removeCallbacks on it clears the countdown and nothing
     * else.
     */
    Handler countdownHandler;
    /**
     * Initializing dialog, set only when an asset file is missing and reset to null by
     * dismissProgress.
     */
    private ProgressDialog progressDialog;

    // service fields
    private ImageLoader imageLoader;
    /**
     * Cleared at the start of every connectVpn and set to true when the countdown reaches zero;
     * refreshConnectState passes it to the subclass.
     */
    boolean connectCheckFinished;
    /**
     * The latest connectivity check; checkConnectSuccess cancels it before replacing it, and the
     * countdown cancels it on timeout.
     */
    ConnectCheckRequest connectCheckRequest;
    private AlertDialog vpnErrorDialog;
    /**
     * Retry dialog from showUnableConnectDialog; it is dismissed, along with vpnErrorDialog, when
     * a VIP or server-list result returns RESULT_OK.
     */
    private AlertDialog retryDialog;
    /**
     * Shared by the VIP screen and the server list. onActivityResult treats every other request
     * code, including the 1 used by startVpn, as the VPN consent result.
     */
    int vipRequestCode = 11;

    /**
     * current seconds left to finish vpn countdown
     */
    int countdown = 10; // time left in seconds
    /**
     * seconds the countdown started from for the current connection attempt
     */
    int connectTimeSeconds = 10;
    /**
     * Incremented on every connectVpn call, even when the service is not bound, and passed to each
     * connectivity check.
     */
    protected int connectAttempts = 0;
    protected User user = null;
    /**
     * Must be true, together with both time gaps and ad availability, for showInterstitialAd to
     * show anything.
     */
    boolean canShowInterstitial = false;
    /**
     * When true as a consent result arrives, the countdown keeps its current value instead of
     * being reset from computeConnectTimeout; it is cleared after every OK consent result.
     */
    boolean vpnPermissionPending = false;
    /**
     * Forwards service state codes to onStateChanged; unbindVpnService unregisters it before it
     * drops the binder.
     */
    VpnStateCallbackStub serviceCallback = new VpnServiceCallback(this);
    private ServiceConnection serviceConnection = new VpnServiceConnection(this);
    /**
     * Holds the result of bindService, so unbindVpnService can unbind even if the connection never
     * delivered a binder.
     */
    private boolean serviceBindRequested = false;
    private BroadcastReceiver initializeServiceReceiver = new InitializeServiceReceiver(this);
    private BroadcastReceiver initAssetsReceiver = new InitAssetsReceiver(this);
    /**
     * Stays null until the service connection delivers the binder; isServiceBound and toggleVpn
     * test it.
     */
    IVpnService vpnService;
    private final Object lock = new Object();
    private boolean initialized = false;

    protected abstract void showStatus(int status);

    /**
     * Posts a VpnStateChangeTask to uiHandler, so the new state is handled on the handler's thread
     * whatever thread delivered the callback.
     */
    public void onStateChanged(int state, String msg) {
        uiHandler.post(new VpnStateChangeTask(this, state));
    }

    /**
     * Resets the connect UI and re-shows the server only when the previous state was not a stopped
     * one; a change that starts from stopped does nothing here.
     */
    public void onVpnStateChanged(VpnState state, int prevState) {
        if (!VpnState.isStopped(prevState)) {
            prepareConnect();
            refreshServer();
        }

    }

    protected abstract void updateServer(ServerModel server);

    public void onVpnStateUpdate(VpnState vpnState) {

    }


    protected abstract void onConnectReset();

    protected abstract void setConnectCheckState(boolean connectCheckFinished);


    protected abstract void showCountdown(int seconds);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Called from onCreate after the toolbar has become the action bar; the default does nothing.
     */
    protected void setupToolbar(final Toolbar toolbar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, and the same view is kept as the anchor for every Snackbar.
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        this.setupToolbar(toolbar);

        this.getWindow().setBackgroundDrawableResource(android.R.color.white);
        this.imageLoader = ImageLoader.getInstance();
        this.uiHandler = new Handler();
        this.countdownHandler = new Handler();
        bindViews();
        checkInitFiles();
        // The receivers are registered before InitializeService is started below, so its update
        // and init broadcasts cannot arrive before a receiver exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(initializeServiceReceiver, new IntentFilter(InitializeService.updateAction));
        LocalBroadcastManager.getInstance(this).registerReceiver(initAssetsReceiver, new IntentFilter(InitializeService.initAction));
        // Binding is asynchronous, so vpnService is still null here. getCurrentServer's state
        // check therefore throws and is caught, and the server comes from app.chooseServer.
        reloadUser();
        startService(new Intent(this, InitializeService.class));
        AppLogger.log("BaseHomeActivity onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(initializeServiceReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(initAssetsReceiver);
        // Unregisters the callback and unbinds; does nothing if no bind was asked for.
        unbindVpnService();
    }

    /**
     * Shows an interstitial first if one is ready. Ad errors are swallowed so that back navigation
     * always goes ahead.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void onBackPressed() {
        try {
            if (MobVistaAdManager.getInstance().isInterstitialAvailable(this)) {
                MobVistaAdManager.getInstance().showInterstitial(xSocksApplication.getInstance(), false);
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        AppLogger.log("DB onResume");
        super.onResume();
        // The VIP text is refreshed in its own try block, so a failure there still lets the ad
        // steps below run.
        try {
            this.onPayVerified();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad steps share one try block, so an exception in any one of them skips the steps
        // after it.
        try {
            MobVistaAdManager.getInstance().showFbInterstitial(this);
            showOtherNativeAd();
            MobVistaAdManager.getInstance().preloadInterstitial(
                    xSocksApplication.getInstance());
            MobVistaAdManager.getInstance().refreshAd();
            showInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showOtherNativeAd() {
        this.loadOtherNativeAd(false);
    }

    /**
     * With force false, an ad is requested only when the container is hidden; onConnected passes
     * true when the country changes, so a visible ad is replaced. NativeAdShowTask handles the
     * loaded ad.
     */
    protected void loadOtherNativeAd(boolean force) {
        try {
            AppLogger.log("showOtherNative start force:" + force);
            if (otherNativeLayout != null
                    && (otherNativeLayout.getVisibility() == View.GONE || force)) {
                AppLogger.log("showOtherNative start 1");
                MobVistaAdManager.getInstance().reloadNative(this,
                        force, new NativeAdShowTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPayVerified() {
        // Updates the text only for a VIP user; for anyone else the text set earlier stays as it
        // was.
        user = app.getCurrentUser();
        if (user != null && user.isIsVip()) {
            String text = String.valueOf(user.getTimeLeft()) + " " + getString(R.string.vip_days_remain);
            vipTextView.setText(text);
        }
    }


    /**
     * reload the current user and update the server shown in the ui
     */
    protected void reloadUser() {
        user = app.getCurrentUser();

        // update server
        refreshServer();
    }

    /**
     * update ui with the latest server configuration
     */
    protected void refreshServer() {
        ServerModel server = getCurrentServer();

        if (server != null) {
            updateServer(server);
        }
    }

    /**
     * Keeps the selected server only while the service reports a connected state. If there is no
     * selected server, the VPN is not connected, vpnService is null or the remote call fails, it
     * returns app.chooseServer instead.
     */
    protected ServerModel getCurrentServer() {
        ServerModel server = app.getSelectedServer();
        if (server != null) {
            try {
                if (VpnState.isConnectedState(vpnService.getState())) {
                    return server;
                }
            } catch (Exception e) {

            }
        }
        server = app.chooseServer();

        return server;
    }

    /**
     * Looks up the shared rows and sets this activity as their click listener, then calls
     * initViews so that subclasses bind their own views once these exist.
     */
    protected void bindViews() {
        vipTextView = (TextView) findViewById(R.id.vipTV);
        rateLayout = findViewById(R.id.rateRL);
        rateLayout.setOnClickListener(this);
        vipLayout = findViewById(R.id.vipRL);
        vipLayout.setOnClickListener(this);
        freeVipLayout = findViewById(R.id.freeVipRL);
        freeVipLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.shareRL);
        shareLayout.setOnClickListener(this);
        otherNativeLayout = (LinearLayout) findViewById(R.id.otherNativeView);
        initViews();
    }

    /**
     * If any single file from AssetPaths.assetNames is missing in assetDir, a cancelable
     * initializing dialog appears until onAssetsReady. The service bind starts either way.
     */
    protected void checkInitFiles() {
        boolean needInit = false;
        for (int i = 0; i < AssetPaths.assetNames.length; i++) {
            File asset = new File(AssetPaths.assetDir, AssetPaths.assetNames[i]);
            if (!asset.isFile()) {
                needInit = true;
            }
        }

        if (needInit) {
            progressDialog = ProgressDialog.show(this, "", this.getString(R.string.initializing), true, true);
        }

        bindVpnService();
    }

    public boolean isServiceBound() {
        return vpnService != null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectServerRL:
                openServerList();
                break;
            case R.id.vipRL:
                // A RESULT_OK from the VIP screen comes back through onActivityResult, which
                // dismisses open dialogs and reconnects.
                startActivityForResult(new Intent(this, VIPActivity.class), vipRequestCode);
                break;
            case R.id.rateRL:
                ByteUtils.openGooglePlay(this);
                break;
            case R.id.shareRL:
                ByteUtils.shareApp(this, this.getResources().getString(R.string.settings_share), this.getResources().getString(R.string.settings_share_content) + "\nhttps://play.google.com/store/apps/details?id=" + this.getPackageName());
                break;
        }
    }


    /**
     * trigger vpn connexion
     */
    protected void connectVpn() {
        AppLogger.log("connectVpn start");
        connectCheckFinished = false;
        connectAttempts++;
        try {
            if (isServiceBound() && VpnState.isRunning(vpnService.getState())) {
                stopVpnService();
            }

            if (isServiceBound()) {
                AppLogger.log("vpn server is ready");
                startVpn();
            } else {
                AppLogger.log("vpn server not ready");
                Snackbar.make(rootView, getString(R.string.vpn_noready), Snackbar.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            Snackbar.make(rootView, getString(R.string.vpn_service_connect_fail), Snackbar.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }

    }

    /**
     * VpnService.prepare returns null when consent is already granted. The result path is then
     * entered directly with request 1 and RESULT_OK, as if the consent screen had returned;
     * because 1 differs from vipRequestCode (11), the countdown branch runs.
     */
    public void startVpn() {
        Intent vpnIntent = VpnService.prepare(this);
        if (vpnIntent != null)
            startActivityForResult(vpnIntent, 1);
        else
            onActivityResult(1, RESULT_OK, null);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        if (request == vipRequestCode) {
            if (result == RESULT_OK) {
                try {
                    if (retryDialog != null) {
                        retryDialog.dismiss();
                    }
                    if (vpnErrorDialog != null) {
                        vpnErrorDialog.dismiss();
                    }

                } catch (Exception e) {
                }
                // reload server
                refreshServer();
                connectVpn();
                refreshServer();
            }
        } else if (result == RESULT_OK) {
            if (!vpnPermissionPending) {
                // For example, if computeConnectTimeout returns 15, the countdown starts at 15 and
                // connectTimeSeconds records 15, so a connect finished at 9 reports 6 seconds.
                countdown = app.computeConnectTimeout();
            }
            vpnPermissionPending = false;

            // remember where the countdown started
            connectTimeSeconds = countdown;

            updateCountdownView();
            startVpnService();

            // Removing before posting keeps a single countdown chain running, even when an earlier
            // attempt's tick is still queued.
            countdownHandler.removeCallbacks(countdownRunnable);
            countdownHandler.postDelayed(countdownRunnable, 1000);
        } else {
            Log.e("TAG", "Failed to start VpnService");
        }
    }

    /**
     * Passes the current server under the key CurentConnectServer and reuses vipRequestCode, so an
     * OK result reconnects the same way a VIP purchase does.
     */
    protected  void openServerList() {
        Intent intent = new Intent(this, VPNServerList.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CurentConnectServer", this.getCurrentServer());
        intent.putExtras(bundle);
        startActivityForResult(intent,
                vipRequestCode);
    }

    /**
     * A non-empty CONFIG_CHECK_VPN_CONNECT_URL preference replaces the server's own check URLs.
     * With no preference and an empty server list, the connect counts as successful at once. Each
     * URL gets a random t value plus the user name and server host, and both listeners receive the
     * index-to-URL map.
     */
    protected void checkConnectSuccess() {
        List<String> urls = new ArrayList<String>();
        ServerModel server = app.chooseServer();
        String configurl = Preferences.getString("CONFIG_CHECK_VPN_CONNECT_URL", "");
        String username = app.getCurrentUser().getUser();
        if (TextUtils.isEmpty(configurl)) {
            String[] tmpUrls = server.getCheckConnectSuccessUrl();
            if (tmpUrls.length == 0) {
                AppLogger.log("getCheckConnectSuccessUrl is null");
                this.onConnected();
                return;
            }
            for (int i = 0; i < tmpUrls.length; i++) {
                urls.add(tmpUrls[i] + "?t=" + Math.random() + "&u=" + username + "&host=" + server.getServerHost());
            }
        } else {
            urls.add(configurl + "?t=" + Math.random() + "&u=" + username + "&host=" + server.getServerHost());
        }
        HashMap<Integer, String> urlHashmap = new HashMap<Integer, String>();
        for (int i = 0; i < urls.size(); i++) {
            urlHashmap.put(i, urls.get(i));
            AppLogger.log("urls.get(i):" + urls.get(i));
        }

        // The old request is cancelled rather than just dropped, because this field is the only
        // reference the countdown can use to cancel it.
        if (connectCheckRequest != null) {
            System.out.println("mStringRequestVPNConnectedCheck cancel");
            connectCheckRequest.cancel();
        }
        connectCheckRequest = new ConnectCheckRequest(
                this, connectAttempts,
                app.getConnectFailTimes(), 0, urls, "",
                new VerifyResponseListener(
                        this,
                        urlHashmap),
                new VerifyErrorListener(this,
                        urlHashmap));
    }

    /**
     * Shows an ad only when all of these hold: the user allows home interstitials, at least
     * getHomeShowIntIntval seconds have passed since the last home show (stored as
     * HomeShowIntIntval in milliseconds), at least getHomeShowLastIntIntval seconds have passed
     * since any interstitial, canShowInterstitial is set, and an ad is ready. For example, with a
     * 60-second interval and the last show 45000 ms ago, 45000 < 60000 and nothing is shown.
     */
    protected void showInterstitialAd() {
        try {
            User user = xSocksApplication
                    .getInstance().getCurrentUser();
            long lastShowIntTime = Preferences.getLong("HomeShowIntIntval", 0);
            long lastShowInterstitialTime = MobVistaAdManager.getInstance()
                    .getLastShowTime();
            if (user != null && user.isHomeShowInt()) {
                AppLogger.log("System.currentTimeMillis():"
                        + System.currentTimeMillis() + ",lastShowIntTime:"
                        + lastShowIntTime + ",user.getHomeShowIntIntval():"
                        + user.getHomeShowIntIntval());
                AppLogger.log("lastShowInterstitialTime:"
                        + lastShowInterstitialTime
                        + ",user.getHomeShowLastIntIntval():"
                        + user.getHomeShowLastIntIntval());
                if (System.currentTimeMillis() - lastShowIntTime >= user
                        .getHomeShowIntIntval() * 1000
                        && (System.currentTimeMillis()
                        - lastShowInterstitialTime >= user
                        .getHomeShowLastIntIntval() * 1000)
                        && canShowInterstitial
                        && MobVistaAdManager.getInstance()
                        .isInterstitialAvailable(BaseHomeActivity.this)) {
                    MobVistaAdManager.getInstance().showInterstitial(
                            xSocksApplication.getInstance(), true);
                    Preferences.putLong("HomeShowIntIntval",
                            System.currentTimeMillis());
                    TCAgent.onEvent(this,
                            AdEventNames.adShowOnResume);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * on vpn connection completed
     */
    protected void handleConnectResult() {
        try {
            if (app.isTestConnectivity()) {
                this.checkConnectSuccess();
            } else {
                this.onConnected();
            }
        } catch (Exception e) {
            this.showUnableConnectDialog();
        }
    }

    /**
     * Resets the connect UI and reports the elapsed seconds to resetConnectFailures. It then stops
     * the countdown, saves the selected server's host and schedules a delayed interstitial for
     * users with a positive interval. Finally it forces a new native ad when the server's country
     * differs from the last connected one.
     */
    protected void onConnected() {
        prepareConnect();

        // update time spent

        int time = connectTimeSeconds - countdown;
        app.resetConnectFailures(
                        time);
        countdownHandler.removeCallbacks(countdownRunnable);
        ServerModel server = null;
        // update connected server
        try {
            AppLogger.log("updateBaseServerList connected update");
            server = app.getSelectedServer();
            app.saveLastConnectServer(
                    server.getServerHost());
        } catch (Exception e) {
            e.printStackTrace();
        }
        User user = app.getCurrentUser();

        // The interval is in seconds and is converted to milliseconds for postDelayed.
        if (user != null && user.getConnectedShowIntIntval() > 0) {
            uiHandler.postDelayed(new InterstitialRunnable(this),
                    user.getConnectedShowIntIntval() * 1000);
        }
        if(server != null){
            try{
                String country = server.getCountry();
                if (!xSocksApplication.getInstance().getLastConnectedCountry().equals(country)) {
                    loadOtherNativeAd(true);
                }
                xSocksApplication.getInstance().setLastConnectedCountry(country);
            }catch (Exception e){

            }

        }

    }

    /**
     * The dialog cannot be cancelled, so the user must either retry or go to the server list.
     */
    private void showUnableConnectDialog() {
        try {
            retryDialog = new AlertDialog.Builder(
                    this)
                    .setMessage(R.string.unable_connect_message0)
                    .setCancelable(false)
                    .setNegativeButton(R.string.vpn_service_verfiy_skip_channge_server, new ServerListRestartListener(this))
                    .setPositiveButton(R.string.unable_connect_retry, new ConnectRetryClickListener(this)).create();
            retryDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Called when the assets have been copied: the initializing dialog is no longer needed.
     */
    void onAssetsReady() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the positive button stops the VPN, through DisconnectClickListener; the cancel button
     * just closes the dialog.
     */
    private void showDisconnectWarning() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.discinnect_warning_dialog_message);
        dialog.setNegativeButton(R.string.dialog_cancel, null);
        dialog.setPositiveButton(R.string.discinnect_warning_dialog_disconnect, new DisconnectClickListener(this));
        dialog.show();
    }

    protected void prepareConnect() {
        onConnectReset();
    }

    protected void refreshConnectState() {
        setConnectCheckState(connectCheckFinished);
    }

    protected void updateCountdownView() {
        showStatus(countdown);
    }

    protected Runnable countdownRunnable = new ConnectCountdownRunnable(this);

    /**
     * Does nothing until the service is bound. A stopped VPN starts a connect, and any other state
     * asks for confirmation before disconnecting; remote failures are ignored.
     */
    protected void toggleVpn() {
        if (vpnService != null) {
            try {
                if (VpnState.isStopped(vpnService.getState())) {
                    connectVpn();
                } else {
                    showDisconnectWarning();
                }
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * binds vpn service to the activity
     */
    private void bindVpnService() {
        if (vpnService == null) {
            Intent intent = new Intent(this, xSocksVpnService.class);
            intent.setAction("io.github.xSocks.SERVICE_HotVPN");
            serviceBindRequested = bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            startService(new Intent(this, xSocksVpnService.class));
        }
    }

    /**
     * cleans up IPC bindings with xSocksVpnService
     */
    private void unbindVpnService() {
        // The callback is unregistered before the binder reference is dropped, so the service
        // stops calling this activity.
        if (vpnService != null) {
            try {
                vpnService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
            }
            vpnService = null;
        }
        // Also unbinds when the service has not connected yet or has disconnected.
        if (serviceBindRequested) {
            serviceBindRequested = false;
            unbindService(serviceConnection);
        }
    }





    /**
     * Sends a newly built VpnConfig to the service. It is reached from the consent result, which
     * follows connectVpn's check that the service is bound.
     */
    public void startVpnService() {
        try {
            vpnService.start(VpnConfig.build());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the service is not bound, and remote errors are ignored.
     */
    public void stopVpnService() {
        AppLogger.log("serviceStop");
        if (vpnService != null) {
            try {
                vpnService.stop();
            } catch (RemoteException e) {

            }
        }
    }
}
