/*
 * Keeps one Volley RequestQueue for the process, with a disk cache and an HttpURLConnection-based
 * network stack. getInstance creates the manager on its first call. Requests then go through
 * addToRequestQueue, or through addJsonRequest, which fires a JSON request and ignores its result.
 */
package com.kakao.ad.common;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class VolleyManager {
    private static VolleyManager instance;
    private RequestQueue requestQueue;
    private final Context context;

    private VolleyManager(Context context) {
        // This sets Volley's global debug logging flag from Config before the queue and its
        // threads exist.
        VolleyLog.DEBUG = Config.isDebug();
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    /**
     * The manager is created lazily under a class lock. Only the first caller's context is kept,
     * and later contexts are ignored.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Responses are cached on disk in a "volley" subfolder of the app cache directory,
            // using DiskBasedCache's default size limit.
            File cacheDir = new File(context.getCacheDir(), "volley");
            HurlStack stack = new HurlStack();
            BasicNetwork network = new BasicNetwork(stack);
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            // The queue's dispatcher threads start right away, so added requests begin processing
            // without a further call.
            requestQueue.start();
        }
        return requestQueue;
    }

    public final void addToRequestQueue(Request request) {
        getRequestQueue().add(request);
    }

    public final void addJsonRequest(String url, JSONObject body) {
        // Both listeners are null, so the response and any error are discarded. Volley sends this
        // as POST when body is non-null and as GET otherwise.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, body, null, null);
        // The retry policy uses Volley's default timeout, retry count and backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(jsonRequest);
    }
}
