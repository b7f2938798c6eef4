/*
 * Runnable that reaches the list screen through the ServerListListener and makes it show its
 * server list.
 */
package free.unblock.vpnpro.ui;

class ServerListShowRunnable implements Runnable {
    final ServerListListener serverListCallback;

    ServerListShowRunnable(ServerListListener serverListCallback) {
        this.serverListCallback = serverListCallback;
    }

    public void run() {
        serverListCallback.serverList.showServerList();
    }
}
