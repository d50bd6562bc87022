/*
 * Fluent builder contract: setters for retry provider, tag and caching return a builder, getResult
 * yields the product, plus an error callback.
 */
package com.sdk.core.request;

import com.a.a.request.ResultCallback;

public interface RequestBuilder<T, R> {
    RequestBuilder<?, ?> setRetryPolicy(ResponseProvider responseProvider);

    RequestBuilder<?, ?> setTag(Object tag);

    RequestBuilder<?, ?> setShouldCache(boolean shouldCache);

    R getResult();

    void setErrorCallback(ResultCallback<Exception> resultCallback);
}
