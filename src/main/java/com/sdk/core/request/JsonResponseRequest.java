package com.sdk.core.request;

import com.a.a.request.ResultCallback;
import com.android.volley.Request;

import org.json.JSONObject;

/**
 * A JSON object POST; with ignoreResponse set, the reply is not parsed and the listener gets null.
 */
public class JsonResponseRequest extends JsonRequestBuilder<JSONObject> {

    public JsonResponseRequest(String url, String requestBody, ResultCallback<JSONObject> resultListener, boolean ignoreResponse) {
        super(new JsonObjectRequest(Request.Method.POST, url, requestBody, resultListener, ignoreResponse));
    }
}
