/*
 * Full-screen ad activity. It asks MobVistaAdManager to fill the ad container and closes itself if
 * nothing is shown. The manager receives a ProgressHandler, which reveals the progress bar when it
 * gets a message, and onResume hides the bar again.
 */
package free.unblock.vpnpro.ad;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import free.unblock.pro.hotvpn.R;

public class OtherIntActivity extends AppCompatActivity {

    ContentLoadingProgressBar progressBar = null;
    /**
     * Created along with the activity on its thread, so its messages are handled there.
     */
    Handler handler = new ProgressHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobvista_int_new);
        try {
            progressBar = (ContentLoadingProgressBar) findViewById(R.id.click_progressbar);
            progressBar.setVisibility(View.INVISIBLE);
            boolean shown = MobVistaAdManager.getInstance().tryRefreshNative(handler, (ViewGroup) findViewById(R.id.adView));
            // finish only schedules the close, so the close button is still wired below.
            if (!shown) {
                finish();
            }

            View closeView = findViewById(R.id.closeInt);
            if (closeView != null) {
                closeView.setOnClickListener(new CloseClickListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (progressBar != null) {
                // Hides a bar that the handler made visible before the activity left the
                // foreground.
                progressBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
