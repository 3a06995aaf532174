/*
 * Builds a POST JsonObjectRequest that gives up after one 15-second attempt and sends only the
 * headers gathered in its own map.
 */
package com.selnelor.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * POST 一个 json 对象，返回 json 对象的 Volley 请求，可以加请求头。
 */
public class WMHJsonRequest extends JsonObjectRequest {

    private static final int TIMEOUT_MS = 15 * 1000;

    private final Map<String, String> mHeaders = new HashMap<String, String>();

    public WMHJsonRequest(String url, JSONObject jsonRequest,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
        // Zero retries means a single attempt of TIMEOUT_MS. The backoff multiplier only scales
        // the timeout between retries, so it has no effect here.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * A null key or value is dropped silently, and a repeated key replaces the earlier value. Add
     * headers before queueing, since getHeaders hands this map to Volley when the request is sent.
     */
    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }
}
