/*
 * Volley request that turns the response body into a String using the response's charset. The
 * listener is read and cleared under one lock, so after cancel() no parsed response reaches it.
 */
package app.network;

import android.support.annotation.GuardedBy;
import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
    public final Object lock = new Object();
    @GuardedBy("lock")
    @Nullable
    public Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The listener is copied under the lock and called outside it, so the callback never runs
     * while the lock is held.
     */
    @Override
    public void deliverResponse(String response) {
        Response.Listener<String> listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Always returns success, even for an empty body. The cache headers parsed from the response
     * decide how Volley caches the string.
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from response.headers; an unsupported name falls back to the platform
            // default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            // After cancel(), later responses reach no listener.
            listener = null;
        }
    }

}
