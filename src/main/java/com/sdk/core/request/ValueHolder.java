package com.sdk.core.request;

import com.a.a.i.Cacheable;

/**
 * Fixed provider that always returns the value given at construction, which may be null.
 */
final class ValueHolder<RP extends Cacheable> implements ResponseProvider<RP>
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
