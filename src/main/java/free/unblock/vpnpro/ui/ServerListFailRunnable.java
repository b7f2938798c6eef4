/*
 * Runnable that reaches the list screen through the ServerListListener and reports a failed server
 * load to it.
 */
package free.unblock.vpnpro.ui;

class ServerListFailRunnable implements Runnable {
    final ServerListListener serverListCallback;

    ServerListFailRunnable(ServerListListener serverListCallback) {
        this.serverListCallback = serverListCallback;
    }

    public void run() {
        serverListCallback.serverList.onServerLoadFailed();
    }
}
