package free.unblock.vpnpro.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import free.unblock.vpnpro.utils.VpnConfig;

/**
 * What a bound client may ask of the VPN service. States are VpnState ordinals.
 */
public interface IVpnService extends IInterface {
    int getState() throws RemoteException;

    void start(VpnConfig config) throws RemoteException;

    void stop() throws RemoteException;

    void registerCallback(VpnStateCallbackStub callback) throws RemoteException;

    void unregisterCallback(VpnStateCallbackStub callback) throws RemoteException;
}
