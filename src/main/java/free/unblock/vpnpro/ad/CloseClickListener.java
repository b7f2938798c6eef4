/*
 * Click listener that closes the ad screen by finishing the OtherIntActivity it was built with.
 */
package free.unblock.vpnpro.ad;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final OtherIntActivity activity;
    CloseClickListener(OtherIntActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
