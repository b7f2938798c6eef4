/*
 * Receives the byte[] response of a verify request for BaseHomeActivity and hands it, together
 * with the stored params, to a VerifySuccessTask.
 */
package free.unblock.vpnpro.ui;

import com.android.volley.Response;

import java.util.HashMap;

class VerifyResponseListener implements Response.Listener<byte[]> {
    final HashMap params;
    final BaseHomeActivity host;

    VerifyResponseListener(BaseHomeActivity host, HashMap params)
    {
        this.host = host;
        this.params = params;
    }

    @Override
    public void onResponse(byte[] response)
    {
        deliverResponse(response);
    }

    public void deliverResponse(final byte[] flag)
    {
        // The task is posted with runOnUiThread because it touches the host's views.
        host.runOnUiThread(new VerifySuccessTask(this, flag));
    }
}
