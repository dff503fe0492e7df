/*
 * Decodes a raw HTTP response body into a String and hands it to a listener. parseNetworkResponse
 * picks the charset from the Content-Type header, or ISO-8859-1 if none is named, and builds a
 * cache entry from the headers. deliverResponse then passes the decoded text on.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.kakao.ad.common.CommonUtils;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request {
    private final Listener listener;

    public StringRequest(int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected final Response parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // If the header names a charset the runtime does not support, this constructor throws
            // and the fallback below decodes with the platform default charset instead.
            parsed = new String(response.data, CommonUtils.getCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // For no-cache or no-store responses parseCacheEntry returns null, and that null is passed
        // through as the cache entry.
        return Response.success(parsed, CommonUtils.parseCacheEntry(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        // The listener may be null from the constructor, in which case the parsed text is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
