package com.sdk.core.request;

import com.android.volley.RetryPolicy;

/**
 * Supplies a cacheable response object on demand.
 */
public interface ResponseProvider<T extends RetryPolicy> {
    T getResponse();
}
