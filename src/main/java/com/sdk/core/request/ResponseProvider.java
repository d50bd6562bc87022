package com.sdk.core.request;

import com.android.volley.RetryPolicy;

/**
 * Supplies a request's retry policy on demand.
 */
public interface ResponseProvider<T extends RetryPolicy> {
    T getResponse();
}
