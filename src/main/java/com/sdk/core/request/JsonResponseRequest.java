package com.sdk.core.request;

import com.a.a.request.ResultCallback;

import org.json.JSONObject;

/**
 * A JSON object request that passes 1 as the first constructor argument, along with the given
 * caching flag.
 */
public class JsonResponseRequest extends RequestBuilder2<JSONObject> {

    public JsonResponseRequest(String s, String s1, ResultCallback<JSONObject> resultListener, boolean shouldCache) {
        super(new JsonObjectRequest(1, s, s1, resultListener, shouldCache));
    }
}
