/*
 * Swipe-to-refresh handler for VPNServerList that calls loadServers each time the user pulls down
 * on the list.
 */
package free.unblock.vpnpro.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class ServerListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final VPNServerList serverList;

    ServerListRefreshListener(VPNServerList serverList)
    {
        this.serverList = serverList;
    }

    @Override
    public void onRefresh()
    {
        serverList.loadServers();
    }
}
