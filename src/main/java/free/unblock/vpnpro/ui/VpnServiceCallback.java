/*
 * Callback stub registered with the VPN service. Each state code it receives is logged and then
 * forwarded, with its message, to the home activity's onStateChanged.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.aidl.VpnStateCallbackStub;
import free.unblock.vpnpro.utils.AppLogger;

class VpnServiceCallback extends VpnStateCallbackStub {
    final BaseHomeActivity baseActivity;
    VpnServiceCallback(BaseHomeActivity a) {
        baseActivity  = a;
    }
    @Override
    public void onStateChanged(int code, String msg) {
        AppLogger.log("state:" + code);
        baseActivity.onStateChanged(code, msg);
    }
}
