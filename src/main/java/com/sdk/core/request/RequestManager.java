/*
 * Request queue contract: init takes a Context and may throw NullPointerException, builders are
 * added with or without a tag, then start.
 */
package com.sdk.core.request;

import android.content.Context;

import com.android.volley.Request;

public interface RequestManager {
    void init(Context context) throws NullPointerException;

    <T, P extends Request<T>> void add(RequestBuilder<T, P> requestBuilder);

    <T, P extends Request<T>> void addWithTag(RequestBuilder<T, P> requestBuilder, String tag);

    void start();
}
