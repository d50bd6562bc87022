package com.sdk.core.request;

import com.android.volley.RetryPolicy;

/**
 * Fixed provider that always returns the value given at construction, which may be null.
 */
final class ValueHolder<RP extends RetryPolicy> implements ResponseProvider<RP>
{
    private RP value;

    public ValueHolder(RP paramCacheable)
    {
        this.value = paramCacheable;
    }

    @Override
    public final RP getResponse()
    {
        return this.value;
    }
}
