package free.unblock.vpnpro.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A client's binder for the VPN service's state reports.
 */
public abstract class VpnStateCallbackStub extends Binder implements IInterface {
    public abstract void onStateChanged(int state, String message) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }
}
