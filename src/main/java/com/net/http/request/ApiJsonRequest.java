/*
 * Sends one JSON request with failover across base URLs. Each instance is bound to one list index,
 * and on error it builds a successor at the next index, which enqueues itself. A success goes
 * straight to the listener through JsonObjectRequest. The error listener is held by every
 * instance, but only the instance at the last index calls it.
 */
package com.net.http.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import free.unblock.vpnpro.xSocksApplication;

import org.json.JSONObject;

import java.util.List;

/**
 * A JSON call to the app's API server. It queues itself on the application's request queue and
 * tries each base URL with the path in turn; the error listener hears only when all have failed.
 */
public class ApiJsonRequest extends JsonObjectRequest {
    private final Context context;
    private final List<String> baseUrls;
    private final int index;
    private final String path;
    private final JSONObject body;
    private final Response.Listener<JSONObject> listener;
    private final Response.ErrorListener errorListener;

    public ApiJsonRequest(Context context, int method, List<String> baseUrls, String path, JSONObject body,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(context, method, baseUrls, 0, path, body, listener, errorListener);
    }

    private ApiJsonRequest(Context context, int method, List<String> baseUrls, int index, String path,
                           JSONObject body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        // The list must be non-empty, since index 0 is read here. A null error listener is passed
        // up because the overridden deliverError does all error reporting.
        super(method, baseUrls.get(index) + path, body, listener, null);
        this.context = context;
        this.baseUrls = baseUrls;
        this.index = index;
        this.path = path;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
        setShouldCache(false);
        // The constructor enqueues the request itself, so callers only construct it and never add
        // it to a queue.
        xSocksApplication.getInstance().getRequestQueue().add(this);
    }

    @Override
    public void deliverError(VolleyError error) {
        // With three base URLs, a failure at index 0 or 1 starts the next URL, and only a failure
        // at index 2 reaches errorListener, which may be null.
        if (index + 1 < baseUrls.size()) {
            new ApiJsonRequest(context, getMethod(), baseUrls, index + 1, path, body, listener, errorListener);
        } else if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
