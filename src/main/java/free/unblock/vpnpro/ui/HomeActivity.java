/*
 * The main screen on top of BaseHomeActivity: initViews binds the views, and the connect button
 * and status text follow the base class's vpnState. Taps on connect toggle the VPN, taps on the
 * free-VIP row offer the pay tool, and any other tap goes to the base class. downloadPaymentTool
 * shows a progress dialog that cannot be cancelled and runs PayToolInstaller on a new thread.
 * installPayTool and showDownloadError post their work to the UI thread, so they can be called
 * from that worker.
 */
package free.unblock.vpnpro.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.touch.ShrinkOnTouchListener;
import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.ui.init.FlagImages;
import free.unblock.vpnpro.utils.ByteUtils;
import free.unblock.vpnpro.utils.VpnState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher screen: connect button, status, chosen server, VIP state, the home buttons and the
 * free pay tool.
 */
public class HomeActivity extends BaseHomeActivity {
    /**
     * Set by downloadPaymentTool; package-private, and not dismissed anywhere in this class.
     */
    ProgressDialog downloadProgressDialog;
    private ImageView connectImage;
    private TextView connectText;
    private TextView statusText;
    private ImageView serverFlag;
    private TextView serverName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        connectImage = (ImageView) findViewById(R.id.connectIV);
        // The view gets both a touch listener and a click listener.
        connectImage.setOnTouchListener(new ShrinkOnTouchListener(connectImage));
        connectImage.setOnClickListener(this);
        connectText = (TextView) findViewById(R.id.connectTV);
        statusText = (TextView) findViewById(R.id.statusTV);
        serverFlag = (ImageView) findViewById(R.id.serverFlagIV);
        serverName = (TextView) findViewById(R.id.serverNameTV);
        // HomeActivity does not handle this row, so its clicks reach super.onClick.
        findViewById(R.id.selectServerRL).setOnClickListener(this);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // The settings item's own listener returns true, so that click is consumed before it
        // reaches this toolbar listener.
        toolbar.setOnMenuItemClickListener(new GiftMenuItemListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.action_settings).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                return true;
            }
        });
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.connectIV) {
            toggleVpn();
        } else if (view.getId() == R.id.freeVipRL) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.home_free_vip)
                    .setMessage(R.string.paytool_message)
                    .setPositiveButton(R.string.paytool_install, new HomeDialogListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .show();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void showStatus(int seconds) {
        // The status view and the countdown look the same.
        showCountdown(seconds);
    }

    @Override
    protected void showCountdown(int seconds) {
        connectImage.setImageResource(R.drawable.connecting);
        connectText.setText(R.string.connecting);
        // With seconds = 5, the value 5 is formatted into status_countdown.
        statusText.setText(getString(R.string.status_countdown, seconds));
    }

    @Override
    protected void onConnectReset() {
        // Only CONNECTED counts as on; every other state, connecting and stopping included, shows
        // the off look.
        boolean connected = vpnState == VpnState.CONNECTED;
        connectImage.setImageResource(connected ? R.drawable.connect_on : R.drawable.connect_off);
        connectText.setText(connected ? R.string.disconnect : R.string.connect);
        statusText.setText(connected ? R.string.status_connected : R.string.status_not_connected);
    }

    @Override
    protected void setConnectCheckState(boolean connectCheckFinished) {
        onConnectReset();
        // A finished check that did not end connected replaces the not-connected text with the
        // failure text.
        if (connectCheckFinished && vpnState != VpnState.CONNECTED) {
            statusText.setText(R.string.status_connect_failed);
        }
    }

    @Override
    protected void updateServer(ServerModel server) {
        FlagImages.showFlag(this, server, serverFlag);
        // The server must not be null; its title is read directly.
        serverName.setText(server.getVpnTitle());
    }

    void downloadPaymentTool() {
        // Indeterminate, and false makes it impossible to cancel, so the user waits for the
        // install work.
        downloadProgressDialog = ProgressDialog.show(this, "", getString(R.string.paytool_installing), true, false);
        new Thread(new PayToolInstaller(this, new File(getCacheDir(), "paytool.apk"))).start();
    }

    void installPayTool(File file) {
        // runOnUiThread runs the task at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new ApkInstallRunnable(this, file));
    }

    void showDownloadError() {
        runOnUiThread(new PayToolFailRunnable(this));
    }

    void copyStream(InputStream in, OutputStream out) throws IOException {
        ByteUtils.copy(in, out);
    }
}
