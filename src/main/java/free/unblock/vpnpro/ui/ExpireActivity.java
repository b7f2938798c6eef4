/*
 * Shown from the service in a new task: onCreate builds a dialog with buy and close buttons, a
 * back-key handler and a dismiss handler, and adds the ad view only when the ad manager accepts
 * it. A message on the ad handler is treated as an ad click and passed to BuyAdClickListener. Once
 * finishOnPause is set, the activity finishes whenever it leaves the foreground.
 */
package free.unblock.vpnpro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.ad.AdClickListener;
import free.unblock.vpnpro.ad.MobVistaAdManager;

/**
 * Tells the user the connected VIP server needs VIP time: buy, or close the connection. Shows an
 * ad; tapping it counts as choosing to buy.
 */
public class ExpireActivity extends BaseActivity {
    /**
     * Starts false, so a pause keeps the screen until something sets this flag.
     */
    boolean finishOnPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AdClickListener adClickListener = new BuyAdClickListener(this);
        // Any message on this handler counts as an ad click; the message's contents are not read.
        Handler adClickHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                adClickListener.onClick();
                return true;
            }
        });
        View adView = getLayoutInflater().inflate(R.layout.mobvista_ad, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.expire_title)
                .setMessage(R.string.expire_message)
                .setPositiveButton(R.string.expire_buy, new ExpireBuyListener(this))
                .setNegativeButton(R.string.expire_close, new ExpireCloseListener(this))
                .setOnKeyListener(new ExpireBackKeyListener(this))
                .setOnDismissListener(new ExpireDismissListener(this));
        // When the refresh fails the dialog is shown without the ad view.
        if (MobVistaAdManager.getInstance().tryRefreshNative(adClickHandler, (ViewGroup) adView)) {
            builder.setView(adView);
        }
        // Taps outside do not dismiss the dialog; the back key goes to ExpireBackKeyListener
        // instead.
        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (finishOnPause) {
            finish();
        }
    }
}
