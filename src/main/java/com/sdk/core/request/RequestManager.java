package com.sdk.core.request;

import android.content.Context;

import com.sdk.core.network.Loader;

/**
 * Contract for queueing built requests; init declares NullPointerException for a context it cannot
 * use.
 */
public interface RequestManager {
    void init(Context context) throws NullPointerException;

    <T, P extends Loader<T>> void add(RequestBuilder<T, P> requestBuilder);

    <T, P extends Loader<T>> void addWithTag(RequestBuilder<T, P> requestBuilder, String tag);

    void start();
}
