package free.unblock.vpnpro.service;

import android.content.Intent;

import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.model.User;
import free.unblock.vpnpro.ui.ExpireActivity;
import free.unblock.vpnpro.utils.VpnState;
import free.unblock.vpnpro.xSocksApplication;

/**
 * Watches a running connection: once it is to a VIP server the user has no VIP time for, opens the
 * expire screen, unless the user has already chosen to buy.
 */
public class UploadCheckThread extends Thread {
    static final long CHECK_INTERVAL_MS = 60000;
    /**
     * Set when the user chose to buy from the expire screen.
     */
    public static boolean clickBuy = false;

    private final xSocksVpnService service;

    UploadCheckThread(xSocksVpnService service) {
        this.service = service;
    }

    static boolean isExpired(ServerModel server, User user) {
        return server != null && server.isIsVip() && (user == null || !user.isIsVip() || user.getTimeLeft() <= 0);
    }

    private ServerModel connectedServer(xSocksApplication app) {
        for (ServerModel server : app.getServerModels()) {
            if (server.getId() != null && server.getId().equals(service.config.serverId)) {
                return server;
            }
        }
        return null;
    }

    @Override
    public void run() {
        xSocksApplication app = xSocksApplication.getInstance();
        try {
            while (VpnState.isConnectedState(service.getState())) {
                if (isExpired(connectedServer(app), app.getCurrentUser())) {
                    if (!clickBuy) {
                        service.startActivity(new Intent(service, ExpireActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    return;
                }
                Thread.sleep(CHECK_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // the check ends with the thread
        }
    }
}
