package com.sdk.core.request;

import com.sdk.core.network.Cacheable;

/**
 * Supplies a cacheable response object on demand.
 */
public interface ResponseProvider<T extends Cacheable> {
    T getResponse();
}
