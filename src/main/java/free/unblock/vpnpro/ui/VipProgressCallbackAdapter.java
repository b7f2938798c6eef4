/*
 * UrlResultCallback for VIPActivity whose onResult and onError are both empty, so anything
 * delivered through this adapter is discarded.
 */
package free.unblock.vpnpro.ui;

import free.unblock.vpnpro.ui.init.UrlResultCallback;

class VipProgressCallbackAdapter implements UrlResultCallback
{
    final VIPActivity activity;

    VipProgressCallbackAdapter(VIPActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean urlResult)
    {
    }

    @Override
    public void onError(int connectId)
    {

    }
}
