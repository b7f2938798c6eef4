/*
 * getAdvertisingIdInfo binds the Play services ad-id service, waits up to ten seconds for its
 * binder, makes two raw binder calls, and unbinds in a finally block. Connection passes the binder
 * from the main thread to the waiting caller through a one-slot queue. transact writes the
 * interface token, sends the call and rethrows any remote exception, returning the reply for the
 * caller to read.
 */
package free.unblock.vpnpro.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services' advertising-id service for the device's ad id, by binding it and
 * calling it directly. Blocks, so it must not run on the main thread.
 */
public class AdvertisingIdClient {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: offer does not block, so a second connection after the first is dropped.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Connection callbacks arrive on the main thread, so waiting there would time out and
        // never receive the binder.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        Connection connection = new Connection();
        // False means no service matched the intent or the bind was refused.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            // Blocks up to ten seconds; null means the service never connected in time.
            IBinder binder = connection.binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services not connected");
            }
            String id = transact(binder, 1, false).readString();
            // The second call sends one extra int, and any nonzero int in its reply means limited
            // tracking.
            boolean limited = transact(binder, 2, true).readInt() != 0;
            return new AdInfo(id, limited);
        } finally {
            // Unbinds on every path, timeouts and remote errors included.
            context.unbindService(connection);
        }
    }

    private static Parcel transact(IBinder binder, int code, boolean withFlag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The service checks this token against its interface name before it handles the call.
        data.writeInterfaceToken(DESCRIPTOR);
        if (withFlag) {
            data.writeInt(1);
        }
        binder.transact(code, data, reply, 0);
        // Rethrows an exception that the remote side wrote into the reply.
        reply.readException();
        data.recycle();
        return reply;
    }
}
