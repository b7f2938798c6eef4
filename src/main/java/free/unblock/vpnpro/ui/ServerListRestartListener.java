/*
 * Dialog button handler that stops the VPN service and resets the connect-test fail count. It then
 * opens VPNServerList for a result under vipRequestCode and dismisses the dialog.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;
import android.content.Intent;

class ServerListRestartListener implements DialogInterface.OnClickListener {
    final BaseHomeActivity activity;

    ServerListRestartListener(BaseHomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.stopVpnService();
        activity.app.clearConnectTestFailTimes();
        activity.startActivityForResult(new Intent(activity, VPNServerList.class), activity.vipRequestCode);
        dialog.dismiss();
    }
}
