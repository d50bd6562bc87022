package com.sdk.core.request;

import com.a.a.request.ResultCallback;
import com.android.volley.Request;

import org.json.JSONObject;

/**
 * A JSON object POST, along with the given caching flag.
 */
public class JsonResponseRequest extends JsonRequestBuilder<JSONObject> {

    public JsonResponseRequest(String url, String requestBody, ResultCallback<JSONObject> resultListener, boolean shouldCache) {
        super(new JsonObjectRequest(Request.Method.POST, url, requestBody, resultListener, shouldCache));
    }
}
