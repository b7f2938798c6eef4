/*
 * Click handler for VIPGotActivity that calls goHomeIfNeeded before finish, so any navigation home
 * starts before the activity closes.
 */
package free.unblock.vpnpro.ui;

import android.view.View;

class VipGotCloseListener implements View.OnClickListener {
    final VIPGotActivity activity;

    VipGotCloseListener(VIPGotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.goHomeIfNeeded();
        activity.finish();
    }
}
