/*
 * Server load callback for VPNServerList: on success it copies the app's servers into serverList and
 * then posts ServerListShowRunnable to the UI thread; on failure it posts ServerListFailRunnable.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.ui.init.ServerLoadCallback;

class ServerListListener implements ServerLoadCallback
{
    final VPNServerList serverList;

    ServerListListener(VPNServerList serverList)
    {
        this.serverList = serverList;
    }

    @Override
    public void onSuccess()
    {
        // The list is assigned before posting, so the runnable reads the new servers.
        serverList.serverList = serverList.app.getServerModels();
        serverList.runOnUiThread(new ServerListShowRunnable(this));
    }

    @Override
    public void onFailure()
    {
        serverList.runOnUiThread(new ServerListFailRunnable(this));
    }
}
