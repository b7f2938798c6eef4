/*
 * Row click handler for the server list. A free server, or any server for a VIP user, is saved as
 * selected and VPNServerList finishes with RESULT_OK (-1). A VIP server picked by a non-VIP user
 * opens the payment screen instead and leaves the list open.
 */
package free.unblock.vpnpro.ui;

import android.view.View;

import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.ui.adapter.ItemClickListener;
import free.unblock.vpnpro.ui.init.PaymentHost;
import free.unblock.vpnpro.xSocksApplication;

class ServerItemClickHandler implements ItemClickListener {
    final VPNServerList list;

    ServerItemClickHandler(VPNServerList list) {
        this.list = list;
    }

    public void onItemClick(View view, int position) {
        ServerModel serverModel = list.serverAdapter.getItem(position);
        if (!serverModel.isIsVip() || xSocksApplication.getInstance().getCurrentUser().isIsVip()) {
            xSocksApplication.getInstance().saveSelectedServerId(serverModel.getId());
            list.setResult(-1);
            list.finish();
            return;
        }
        new PaymentHost(list).show();
    }
}
