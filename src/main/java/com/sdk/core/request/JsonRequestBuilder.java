/*
 * Wraps one JsonObjectRequest so callers can set its tag, retry policy, caching and error listener
 * through the RequestBuilder interface. The tag, retry-policy and caching setters change the
 * wrapped request and return the builder for chaining. The constructor rejects a request whose URL
 * is null or empty before any setter can run.
 */
package com.sdk.core.request;

import com.a.a.request.ResultCallback;
import com.android.volley.Request;

class JsonRequestBuilder<T>	implements RequestBuilder
{
    private final JsonObjectRequest target;

    JsonRequestBuilder(JsonObjectRequest request)	throws NullPointerException
    {
        this.target = request;
        // A null URL throws NullPointerException and an empty one throws IllegalArgumentException,
        // both with messages built by decodeString.
        if (request.getUrl() == null)
            throw new NullPointerException(decodeString((byte)encodedTable[20], (byte)encodedTable[8], (byte)encodedTable[8]).intern());
        if (request.getUrl().length() == 0)
            throw new IllegalArgumentException(decodeString((byte)encodedTable[20], (byte)encodedTable[20], (byte)encodedTable[20]).intern());
    }

    @Override
    public Object getResult() {
        return this.getTarget();
    }

    public Request<T> getTarget()
    {
        // Unchecked cast; the element type T is not checked at runtime.
        return (Request<T>) this.target;
    }

    @Override
    public RequestBuilder<?, ?> setTag(Object tag)
    {
        this.target.setTag(tag);
        return this;
    }

    @Override
    public RequestBuilder<?, ?> setRetryPolicy(ResponseProvider responseProvider)
    {
        // The provider is unwrapped, so a ValueHolder passes its held RetryPolicy straight to the
        // request.
        this.target.setRetryPolicy(responseProvider.getResponse());
        return this;
    }

    @Override
    public RequestBuilder<?, ?> setShouldCache(boolean shouldCache) {
        this.target.setShouldCache(shouldCache);
        return this;
    }

    @Override
    public void setErrorCallback(ResultCallback resultCallback)   {
        // Requests that are not BaseRequest ignore the callback.
        if (this.target instanceof BaseRequest)
            ((BaseRequest)this.target).setErrorListener(resultCallback);
    }

    private static final byte[] encodedTable = { 38, 80, -118, -36, 32, -3, -73, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, 0, -3, -41, 70, 1, 16, 3, 4, 8, -81, 69, 6, -66, 72, 11, 6, 7, 8 };

    /**
     * Builds 19 - 2*paramByte bytes. The first is 85 - 2*paramShort; each next one is the previous
     * plus encodedTable[j] minus 3, with j starting at 20 - 16*paramInt.
     */
    private static String decodeString(short paramShort, int paramInt, byte paramByte)
    {
        int i = 19 - paramByte * 2;
        byte[] arrayOfByte = new byte[i];
        int j = 19 - (paramInt << 4);
        int k = 85 - paramShort * 2;
        int m = 0;
        while (true)
        {
            int n = k;
            int i1 = m + 1;
            arrayOfByte[m] = (byte)k;
            if (m != i - 1)
            {
                j++;
                k = n + encodedTable[j] - 3;
                m = i1;
            }
            else
            {
                return new String(arrayOfByte, 0);
            }
        }
    }
}
