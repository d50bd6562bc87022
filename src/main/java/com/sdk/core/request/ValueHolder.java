/*
 * Holds one Volley RetryPolicy and hands it back through getResponse, which is how
 * JsonRequestBuilder.setRetryPolicy unwraps it.
 */
package com.sdk.core.request;

import com.android.volley.RetryPolicy;

final class ValueHolder<RP extends RetryPolicy> implements ResponseProvider<RP>
{
    private RP value;

    public ValueHolder(RP value)
    {
        this.value = value;
    }

    @Override
    public final RP getResponse()
    {
        return this.value;
    }
}
