/*
 * Runs the device VPN tunnel and reports its lifecycle to bound clients. A start records the
 * config, goes to CONNECTING, builds and establishes the interface, then either goes to CONNECTED
 * and starts a minute-by-minute UploadCheckThread tied to that config, or returns to STOPPED with
 * IPC_FAIL set. Every stop, whether from a client, the close broadcast, a revoke or destruction,
 * goes through stopVpn, which closes the interface and ends at STOPPED. Each change is stored
 * first and then sent to every registered callback. startVpn and stopVpn lock the service, so a
 * start and a stop never interleave.
 */
package free.unblock.vpnpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import free.unblock.vpnpro.aidl.VpnServiceStub;
import free.unblock.vpnpro.aidl.VpnStateCallbackStub;
import free.unblock.vpnpro.utils.AppLogger;
import free.unblock.vpnpro.utils.AssetPaths;
import free.unblock.vpnpro.utils.VpnConfig;
import free.unblock.vpnpro.utils.VpnState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;

/**
 * The VPN service. Bound clients start and stop the tunnel and hear each state change (VpnState
 * ordinals). The CLOSE broadcast stops it too.
 */
public class xSocksVpnService extends VpnService {
    public static final String SERVICE_ACTION = "io.github.xSocks.SERVICE_HotVPN";
    public static final String CLOSE_ACTION = "io.github.xSocks.CLOSE_HotVPN";
    /**
     * Set when the last start could not hand the tunnel interface on; cleared by a start that could.
     */
    public static boolean IPC_FAIL = false;

    /**
     * Volatile because binder threads read it through getState without taking the service lock.
     */
    private volatile int state = VpnState.STOPPED.ordinal();
    /**
     * RemoteCallbackList drops a callback on its own when the client process dies.
     */
    private final RemoteCallbackList<VpnStateCallbackStub> callbacks = new RemoteCallbackList<>();
    private ParcelFileDescriptor tunnel;
    /**
     * Package-private: UploadCheckThread keeps the config it was started with and compares it to
     * this field by reference, so a newer start makes older checks stop.
     */
    VpnConfig config;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopVpn();
        }
    };

    private final VpnServiceStub binder = new VpnServiceStub() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public void start(VpnConfig config) {
            startVpn(config);
        }

        @Override
        public void stop() {
            stopVpn();
        }

        @Override
        public void registerCallback(VpnStateCallbackStub callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(VpnStateCallbackStub callback) {
            callbacks.unregister(callback);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(CLOSE_ACTION);
        // From API 33 the flag can be given; RECEIVER_NOT_EXPORTED lets only broadcasts from this
        // app reach the close receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the app's own action gets the control binder; any other bind, such as the system's
        // VPN interface bind, falls through to VpnService.
        if (SERVICE_ACTION.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed the system does not restart the service, and a
        // tunnel is only ever started through the binder.
        return START_NOT_STICKY;
    }

    int getState() {
        return state;
    }

    /**
     * Runs on the caller's thread, which for remote clients is a binder thread.
     */
    synchronized void startVpn(VpnConfig config) {
        this.config = config;
        setState(VpnState.CONNECTING);
        try {
            // establish returns null when the app is not prepared as the VPN, so a null result and
            // a throw lead to the same failed start.
            tunnel = configure(new Builder(), config).establish();
        } catch (Exception e) {
            AppLogger.log("establish failed: " + e);
            // Any throw from configure ends up here too, such as an unresolvable address, a
            // missing ACL file or a bad prefix.
            tunnel = null;
        }
        // Written on every start, so it always describes the most recent attempt.
        IPC_FAIL = tunnel == null;
        if (IPC_FAIL) {
            setState(VpnState.STOPPED);
            return;
        }
        setState(VpnState.CONNECTED);
        // Each successful start posts a new check; an older check returns at its next run because
        // its config no longer matches.
        new UploadCheckThread(this).start();
    }

    /**
     * The tunnel interface for the profile: all traffic or all but the LAN, through every app or
     * only the listed ones.
     */
    private Builder configure(Builder builder, VpnConfig config) throws IOException {
        // One IPv4 interface address and one DNS server (Google public DNS) are fixed for every
        // profile.
        builder.setSession(config.profileName).setMtu(1500)
                .addAddress(InetAddress.getByName("26.26.26.1"), 24)
                .addDnsServer(InetAddress.getByName("8.8.8.8"));
        if ("bypass-lan".equals(config.route)) {
            BufferedReader reader = new BufferedReader(new FileReader(new File(AssetPaths.assetDir, "bypass-lan.acl")));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] route = line.trim().split("/");
                    if (route.length == 2) {
                        builder.addRoute(InetAddress.getByName(route[0]), Integer.parseInt(route[1]));
                    }
                }
            } finally {
                reader.close();
            }
        } else {
            // A default route sends all IPv4 traffic into the tunnel.
            builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
        }
        if (!config.isGlobalProxy) {
            // The list splits on whitespace or commas, so "a.b, c.d" gives "a.b" and "c.d"; a
            // leading separator yields an empty first part, which is skipped. If no listed app is
            // installed, none is added, and the interface then applies to all apps.
            for (String app : config.proxyedApps.split("[\\s,]+")) {
                try {
                    if (!app.isEmpty()) {
                        builder.addAllowedApplication(app);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package is logged and skipped; it does not fail the start.
                    AppLogger.log("not installed: " + app);
                }
            }
        }
        return builder;
    }

    synchronized void stopVpn() {
        // Returns early when VpnState.isStopped accepts the current state, so stops that repeat
        // from several sources broadcast nothing.
        if (VpnState.isStopped(state)) {
            return;
        }
        setState(VpnState.STOPPING);
        try {
            if (tunnel != null) {
                tunnel.close();
            }
        } catch (IOException e) {
            AppLogger.log("close failed: " + e);
        }
        // Cleared even when close failed, so a later stop does not try the same descriptor again.
        tunnel = null;
        setState(VpnState.STOPPED);
    }

    private void setState(VpnState newState) {
        state = newState.ordinal();
        // Calls to beginBroadcast must not overlap, so this lock keeps broadcasts one at a time.
        synchronized (callbacks) {
            int n = callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    // Each client gets both the ordinal and the enum name of the new state.
                    callbacks.getBroadcastItem(i).onStateChanged(state, newState.name());
                } catch (RemoteException e) {
                    AppLogger.log("callback failed: " + e);
                }
            }
            callbacks.finishBroadcast();
        }
    }

    @Override
    public void onRevoke() {
        stopVpn();
    }

    @Override
    public void onDestroy() {
        // Stops first so that clients still registered hear STOPPED before kill drops every
        // callback.
        stopVpn();
        unregisterReceiver(closeReceiver);
        callbacks.kill();
        super.onDestroy();
    }
}
