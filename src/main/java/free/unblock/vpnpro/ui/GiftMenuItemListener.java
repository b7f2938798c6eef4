/*
 * Toolbar menu handler for HomeActivity. For the gift item it opens the app-wall activity, loaded
 * by class name, passes the configured app-wall unit id, and logs an event.
 */
package free.unblock.vpnpro.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tendcloud.tenddata.TCAgent;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.AdEventNames;

class GiftMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final HomeActivity activity;

    GiftMenuItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_gift) {
            try {
                // The class is looked up at run time; if it or the ad config is missing, the
                // exception is swallowed and nothing opens.
                Class mvActivityClass = Class.forName("com.mobvista.msdk.shell.MVActivity");
                Intent intent = new Intent(activity.app, mvActivityClass);
                intent.putExtra("unit_id", activity.app.getAdConfig().getAid().getMvAppwallId());
                activity.startActivity(intent);
                TCAgent.onEvent(activity.app, AdEventNames.mvAppWallMenu);
            } catch (Exception e) {
            }
            return true;
        }
        // Returns true for every item, so each click counts as handled.
        return true;
    }
}
