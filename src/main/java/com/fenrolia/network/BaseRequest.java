package com.fenrolia.network;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;

/**
 * A Volley POST request that sends the given body as UTF-8 JSON and hands the parsed response to its
 * listener.
 */
public abstract class BaseRequest<T> extends Request<T> {
    private final String body;
    private final Response.Listener<T> listener;

    public BaseRequest(String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    /** Cached under its URL, the key the app removes a cached response by (PlacementManager). */
    @Override
    public String getCacheKey() {
        return getUrl();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
