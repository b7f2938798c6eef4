/*
 * Error callback for a verify request that hands the error, together with the stored params, to a
 * VerifyFailTask run on the host's UI thread.
 */
package free.unblock.vpnpro.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.net.http.request.ConnectCheckRequest;

import java.util.HashMap;

class VerifyErrorListener implements Response.ErrorListener {
    final HashMap params;
    final BaseHomeActivity host;

    VerifyErrorListener(BaseHomeActivity host, HashMap params)
    {
        this.host = host;
        this.params = params;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        host.runOnUiThread(new VerifyFailTask(this, (ConnectCheckRequest.CheckError) error));
    }
}
