package free.unblock.vpnpro.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * The VPN service's binder. The service runs in the app's own process, so a bound client gets
 * this object itself back from asInterface.
 */
public abstract class VpnServiceStub extends Binder implements IVpnService {
    private static final String DESCRIPTOR = "free.unblock.vpnpro.aidl.IVpnService";

    public VpnServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IVpnService asInterface(IBinder binder) {
        return binder == null ? null : (IVpnService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
