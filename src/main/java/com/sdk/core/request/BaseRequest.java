package com.sdk.core.request;

import com.sdk.core.network.BaseException;
import com.sdk.core.network.Loader;
import com.sdk.core.network.MessageException;
import com.sdk.core.network.Response;
import com.a.a.request.ResultCallback;

import java.util.Collections;
import java.util.Map;

/**
 * Holds the request body as bytes, optional headers and an optional separate error listener.
 */
abstract class BaseRequest<T> extends Loader<T> {
    private ResultCallback<Exception> errorListener;
    private Map<String, String> headers;
    private final byte[] body;

    BaseRequest(int method, String url, String requestBody, ResultCallback<T> listener) {
        // Network errors go to the result listener as a plain Exception carrying only the
        // localized message, so the original error type is lost.
        super(method, url, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(BaseException volleyError) {
                if (listener != null) {
                    // The failure is passed through the same callback as a result.
                    ((ResultCallback) listener).onResult(new Exception(volleyError.getLocalizedMessage()));
                }
            }
        });
        // The body uses the platform default charset; a null body stays null so getBody reports no
        // body.
        if (requestBody != null) {
            this.body = requestBody.getBytes();
        } else {
            this.body = null;
        }
    }

    protected final void setErrorListener(ResultCallback<Exception> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public Map<String, String> getHeaders() {
        try {
            // Explicit headers win over the parent's; a MessageException from the parent yields an
            // empty map instead of failing the request.
            return this.headers != null ? this.headers : super.getHeaders();
        } catch (MessageException e) {
            return Collections.emptyMap();
        }
    }

    abstract void handleResponse(T response);

    @Override
    protected BaseException parseNetworkError(BaseException baseException) {
        // The error listener sees the raw exception before the parent's handling; the cast assumes
        // BaseException is an Exception.
        if (this.errorListener != null) {
            this.errorListener.onResult((Exception) baseException);
        }
        return super.parseNetworkError(baseException);
    }

    @Override
    protected final void deliverResponse(T response) {
        handleResponse(response);
    }

    @Override
    public byte[] getBody() {
        return this.body;
    }
}
