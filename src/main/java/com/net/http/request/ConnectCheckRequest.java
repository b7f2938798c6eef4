package com.net.http.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import free.unblock.vpnpro.xSocksApplication;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Checks that the connection reaches the internet by fetching the check URLs in turn, for one
 * connect attempt. Any answer counts: the listener gets the attempt's id as four bytes. When every
 * URL fails, the error carries the same id. The retries per URL grow with the connect count.
 */
public class ConnectCheckRequest extends Request<byte[]> {
    /**
     * A failed check, for the connect attempt it was made for.
     */
    public static class CheckError extends VolleyError {
        private final int connectId;

        CheckError(int connectId, VolleyError cause) {
            super(cause);
            this.connectId = connectId;
        }

        public int getConnectId() {
            return connectId;
        }
    }

    private final Context context;
    private final int connectId;
    private final int connectCount;
    private final List<String> urls;
    private final int index;
    private final String body;
    private final Response.Listener<byte[]> listener;
    private final Response.ErrorListener errorListener;
    private ConnectCheckRequest next;

    public ConnectCheckRequest(Context context, int connectId, int connectCount, int method, List<String> urls,
                               String body, Response.Listener<byte[]> listener,
                               Response.ErrorListener errorListener) {
        this(context, connectId, connectCount, method, urls, 0, body, listener, errorListener);
    }

    private ConnectCheckRequest(Context context, int connectId, int connectCount, int method, List<String> urls,
                                int index, String body, Response.Listener<byte[]> listener,
                                Response.ErrorListener errorListener) {
        super(method, urls.get(index), null);
        this.context = context;
        this.connectId = connectId;
        this.connectCount = connectCount;
        this.urls = urls;
        this.index = index;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, connectCount, 1f));
        xSocksApplication.getInstance().getRequestQueue().add(this);
    }

    @Override
    public byte[] getBody() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(ByteBuffer.allocate(4).putInt(connectId).array(), null);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (index + 1 < urls.size()) {
            next = new ConnectCheckRequest(context, connectId, connectCount, getMethod(), urls, index + 1, body,
                    listener, errorListener);
        } else {
            errorListener.onErrorResponse(new CheckError(connectId, error));
        }
    }

    /**
     * Also stops the check of a later URL this one has handed on to.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (next != null) {
            next.cancel();
        }
    }
}
