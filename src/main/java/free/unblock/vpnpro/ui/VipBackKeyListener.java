/*
 * Dialog key listener for VIPActivity that hides the activity's progressDialog when the back key
 * is pressed.
 */
package free.unblock.vpnpro.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VipBackKeyListener implements DialogInterface.OnKeyListener
{
    final VIPActivity activity;

    VipBackKeyListener(VIPActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            activity.progressDialog.hide();
        }
        // Returning false leaves the key unconsumed, so the dialog still runs its own back
        // handling after the hide.
        return false;
    }
}
