/*
 * Error callback for a verify request that hands the error, together with the stored params, to a
 * VerifyFailTask run on the host's UI thread.
 */
package free.unblock.vpnpro.ui;

import java.util.HashMap;

class VerifyErrorListener implements com.j.j.u2bc {
    final HashMap params;
    final BaseHomeActivity host;

    VerifyErrorListener(BaseHomeActivity host, HashMap params)
    {
        this.host = host;
        this.params = params;
    }

    @Override
    public void onErrorResponse(com.j.j.u2be error)
    {
        host.runOnUiThread(new VerifyFailTask(this, error));
    }
}
