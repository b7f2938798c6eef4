/*
 * Dialog button handler that retries the VPN connection by calling connectVpn on BaseHomeActivity,
 * whatever the button index.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;

class ConnectRetryClickListener implements DialogInterface.OnClickListener
{
    final BaseHomeActivity host;

    ConnectRetryClickListener(BaseHomeActivity host)
    {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        host.connectVpn();
    }
}
