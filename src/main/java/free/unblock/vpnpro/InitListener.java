/*
 * Callback for the server load started by InitializeService. On success it broadcasts updateAction
 * through LocalBroadcastManager so in-process receivers refresh; failure is ignored.
 */
package free.unblock.vpnpro;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import free.unblock.vpnpro.ui.init.ServerLoadCallback;

class InitListener implements ServerLoadCallback {
    final InitializeService service;
    final xSocksApplication application;
    InitListener(InitializeService service, xSocksApplication app) {
        this.service=service;
        this.application=app;
    }
    @Override
    public void onSuccess() {
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(InitializeService.updateAction));
    }

    @Override
    public void onFailure() {

    }
}
