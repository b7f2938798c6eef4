/*
 * Screen for picking a VPN server. onCreate reads the connected server from the intent, then
 * initViews builds the views, takes the server list from the application, starts a load through
 * FlagImages and binds the adapter. The load reports back through ServerListListener, which ends
 * in showServerList or onServerLoadFailed. Some servers stay locked behind a rate prompt: the rate
 * button stores a click time in RATE_US_CHECK, and onResume unlocks them once enough time has
 * passed, otherwise clearing the stored time.
 */
package free.unblock.vpnpro.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.ui.adapter.ServerListAdapter;
import free.unblock.vpnpro.ui.init.FlagImages;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.ByteUtils;
import free.unblock.vpnpro.utils.Preferences;
import free.unblock.vpnpro.xSocksApplication;

import java.util.ArrayList;
import java.util.List;

public class VPNServerList extends BaseActivity implements View.OnClickListener {

    List<ServerModel> serverList;
    /**
     * Package-visible so ServerItemClickHandler can read the clicked row's model.
     */
    ServerListAdapter serverAdapter;
    private LinearLayout emptyLayout, emptyRetryLayout, emptyLoadLayout;
    private RecyclerView serverRecycler;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    private List<String> serverNames = new ArrayList<>();
    private Button rateButton;
    private TextView moreTipsText;
    private View showMoreTipsLayout;
    private ImageView retryImage;
    private TextView retryText;
    private User currentUser;
    /**
     * Server passed in as CurentConnectServer, or null when the intent lacks it; the adapter is
     * built with it in initViews.
     */
    private ServerModel currentServer = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        showMoreTipsLayout = findViewById(R.id.server_list_showmoretips);
        moreTipsText = (TextView) findViewById(R.id.showmoretips_tv);
        rateButton = (Button) findViewById(R.id.rateBtn);
        rateButton.setOnClickListener(this);
        // The text carries HTML tags, so it is rendered through toHtmlSpanned instead of being set
        // as plain text.
        String rate = "If you enjoy using " + getString(R.string.app_name) + " ,would you mind taking a moment to rate is <b><tt>5 stars</tt></b> on Google Play? <br/><br/> <b><tt>Thanks for your support!</tt></b>";
        moreTipsText.setText(toHtmlSpanned(rate));

        emptyLayout = (LinearLayout) findViewById(R.id.server_empty);
        emptyRetryLayout = (LinearLayout) findViewById(R.id.server_empty_retry);
        emptyLoadLayout = (LinearLayout) findViewById(R.id.server_empty_load);
        retryImage = (ImageView) findViewById(R.id.load_retry);
        retryText = (TextView) findViewById(R.id.load_retry_tv);
        retryText.setOnClickListener(this);
        retryImage.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        serverRecycler = (RecyclerView) findViewById(R.id.relv);
        // Moves the refresh spinner's resting position 24dp down, converted to pixels for the
        // current screen density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        refreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.colorFAB, R.color.colorAccent);

        refreshLayout.setOnRefreshListener(new ServerListRefreshListener(this));

        // initialize the server list from the application
        serverList = xSocksApplication.getInstance().getServerModels();

        // sync servers list to user's UI
        loadServers();

        // initialize the adapter
        serverAdapter = new ServerListAdapter(this, currentServer);
        // The adapter starts with the same list instance taken from the application above.
        serverAdapter.setData(serverList);
        serverRecycler.setLayoutManager(new LinearLayoutManager(this));
        serverRecycler.setAdapter(serverAdapter);
        serverAdapter.setOnItemClickListener(new ServerItemClickHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = getLayoutInflater().inflate(R.layout.activity_vpnserver_list, null);
        setContentView(rootView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            currentServer = (ServerModel) intent
                    .getSerializableExtra("CurentConnectServer");
        }
        currentUser = app.getCurrentUser();

        // currentServer must be set before initViews, because the adapter is built from it.
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving while more servers are still locked clears the stored rate click time, so the
        // rate step must be done again.
        if (!app.shouldShowMoreServers()) {
            Preferences.putLong("RATE_US_CHECK", 0);
            AppLogger.log("rateus, onBackPressed clean RATE_US_CHECK");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_retry:
            case R.id.load_retry_tv:
                loadServers();
                break;
            case R.id.rateBtn:
                // Stores the click time that onResume later compares with the user's rate
                // interval.
                Preferences.putLong("RATE_US_CHECK", System.currentTimeMillis());
                ByteUtils.openGooglePlay(this);
                TCAgent.onEvent(this, "LOCK_SERVER_START");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app.shouldShowMoreServers()) {
            // If the tips were showing, the list is rebound before they are hidden, so the newly
            // shown servers appear.
            if (showMoreTipsLayout.getVisibility() == View.VISIBLE) {
                serverAdapter.setData(serverList);
                serverAdapter.refresh();
            }
            showMoreTipsLayout.setVisibility(View.GONE);
        } else {
            showMoreTipsLayout.setVisibility(View.VISIBLE);
        }

        // Any exception in this block is swallowed, leaving the tips visibility as set above.
        try {

            AppLogger.log("rateus,isShowMoreServer():" + app.shouldShowMoreServers() + "System.currentTimeMillis():" + System.currentTimeMillis() + ",RATE_US_CHECK:" + Preferences.getLong("RATE_US_CHECK", 0) + ",getCheckRateIntval():" + app.getCurrentUser().getCheckRateIntval());
            // unlock more servers when enough time has passed since the rate button was clicked
            if (!app.shouldShowMoreServers()) {
                long rateus_call = Preferences.getLong("RATE_US_CHECK", 0);
                // A 0 means no click was stored; replacing it with now makes the elapsed time
                // about 0, so with a non-negative interval nothing unlocks.
                if (rateus_call == 0) {
                    rateus_call = System.currentTimeMillis();
                }
                // The interval is multiplied by 1000 to compare with milliseconds. Example: with
                // an interval of 30 and a click 40 s ago, 40000 > 30000, so servers unlock; a
                // click 10 s ago gives 10000, which is not greater, and the stored time is reset.
                boolean isRateCheck = (System.currentTimeMillis() - rateus_call) > app.getCurrentUser().getCheckRateIntval() * 1000;
                if (isRateCheck) {
                    app.unlockMoreServers();
                    AppLogger.log("rateus,setRateUSAndShowMoreServer success");

                    showMoreTipsLayout.setVisibility(View.GONE);
                    // Re-reads the list from the application so the unlocked servers are included.
                    serverList = app.getServerModels();
                    serverAdapter.setData(serverList);
                    serverAdapter.refresh();
                    TCAgent.onEvent(this, "LOCK_SERVER_SUCCESS");

                } else {
                    // Reset so the next check needs a new rate click.
                    Preferences.putLong("RATE_US_CHECK", 0);
                    AppLogger.log("rateus,setRateUSAndShowMoreServer clean ons");
                }

            }
        } catch (Exception ex) {

        }
    }

    private Spanned toHtmlSpanned(String rate) {
        Spanned desc;
        // API 24 and later take a mode flag; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            desc = Html.fromHtml(rate, Html.FROM_HTML_MODE_LEGACY);
        } else {
            desc = Html.fromHtml(rate);
        }
        return desc;
    }

    /**
     * With no servers to show, swaps the loading view for the retry view. Otherwise it keeps the
     * old list visible, rebinds it and stops the spinner. The snackbar appears in both cases.
     * Reached through ServerListFailRunnable.
     */
    protected void onServerLoadFailed() {
        if (serverList == null || serverList.size() == 0) {
            emptyLoadLayout.setVisibility(View.GONE);
            emptyRetryLayout.setVisibility(View.VISIBLE);

            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyRetryLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            serverAdapter.setData(serverList);
            serverAdapter.refresh();
            try {
                AppLogger.log(serverList.toString());
                AppLogger.log(String.valueOf(serverList.size()));
            } catch (Exception ex) {

            }
            refreshLayout.setRefreshing(false);
        }
        Snackbar.make(rootView, getString(R.string.serverlist_loadfail), Snackbar.LENGTH_LONG).show();

    }

    /**
     * Shows the loading view when the list is empty, or the refresh spinner over the existing
     * list, then asks FlagImages to load servers, which reports back through ServerListListener.
     * Used by initViews and by both retry views.
     */
    protected void loadServers() {
        if (serverList == null || serverList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLoadLayout.setVisibility(View.VISIBLE);
            emptyRetryLayout.setVisibility(View.GONE);

            refreshLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setRefreshing(true);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        FlagImages.loadServers(this, new ServerListListener(this));
    }

    /**
     * Rebinds the adapter to the current serverList field and stops the spinner; reached through
     * ServerListShowRunnable.
     */
    protected void showServerList() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        serverAdapter.setData(serverList);
        serverAdapter.refresh();

        refreshLayout.setRefreshing(false);
    }


}
