/*
 * Dialog button handler for ExpireActivity that sets the static UploadCheckThread.clickBuy flag
 * and then opens VIPActivity.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;
import android.content.Intent;

import free.unblock.vpnpro.service.UploadCheckThread;

class ExpireBuyListener implements DialogInterface.OnClickListener
{
    final ExpireActivity activity;

    ExpireBuyListener(ExpireActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Any exception from setting the flag is ignored, so VIPActivity is still started.
            UploadCheckThread.clickBuy = true;
        }
        catch (Exception ignore)
        {
        }
        activity.startActivity(new Intent(activity, VIPActivity.class));
    }
}
