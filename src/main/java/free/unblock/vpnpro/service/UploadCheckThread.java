package free.unblock.vpnpro.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.ui.ExpireActivity;
import free.unblock.vpnpro.utils.VpnConfig;
import free.unblock.vpnpro.utils.VpnState;
import free.unblock.vpnpro.xSocksApplication;

/**
 * Watches a running connection: each check while it is to a VIP server the user has no VIP time
 * for opens the expire screen, unless the user chose to buy since the check before.
 */
public class UploadCheckThread implements Runnable {
    static final long CHECK_INTERVAL_MS = 60000;
    /**
     * Set when the user chose to buy from the expire screen; holds back the next check's screen only.
     */
    public static boolean clickBuy = false;

    private final xSocksVpnService service;
    /** The connection this check watches; a later start has its own check. */
    private final VpnConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());

    UploadCheckThread(xSocksVpnService service) {
        this.service = service;
        this.config = service.config;
    }

    static boolean isExpired(ServerModel server, User user) {
        return server != null && server.isIsVip() && (user == null || !user.isIsVip() || user.getTimeLeft() <= 0);
    }

    private ServerModel connectedServer(xSocksApplication app) {
        for (ServerModel server : app.getServerModels()) {
            if (server.getId() != null && server.getId().equals(config.serverId)) {
                return server;
            }
        }
        return null;
    }

    void start() {
        handler.post(this);
    }

    @Override
    public void run() {
        if (!VpnState.isConnectedState(service.getState()) || service.config != config) {
            return;
        }
        xSocksApplication app = xSocksApplication.getInstance();
        if (isExpired(connectedServer(app), app.getCurrentUser()) && !clickBuy) {
            service.startActivity(new Intent(service, ExpireActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        clickBuy = false;
        handler.postDelayed(this, CHECK_INTERVAL_MS);
    }
}
