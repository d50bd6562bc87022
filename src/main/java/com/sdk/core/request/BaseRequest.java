package com.sdk.core.request;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.a.a.request.ResultCallback;

import java.util.Collections;
import java.util.Map;

/**
 * Holds the request body as bytes, optional headers and an optional separate error listener.
 */
abstract class BaseRequest<T> extends Request<T> {
    private ResultCallback<Exception> errorListener;
    private Map<String, String> headers;
    private final byte[] body;

    BaseRequest(int method, String url, String requestBody, ResultCallback<T> listener) {
        // Network errors go to the result listener as a plain Exception carrying only the
        // localized message, so the original error type is lost.
        super(method, url, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    // The failure reaches the result listener's onFailure.
                    listener.onFailure(new Exception(volleyError.getLocalizedMessage()));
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
            // Explicit headers win over the parent's; an AuthFailureError from the parent yields an
            // empty map instead of failing the request.
            return this.headers != null ? this.headers : super.getHeaders();
        } catch (AuthFailureError e) {
            return Collections.emptyMap();
        }
    }

    abstract void handleResponse(T response);

    @Override
    protected VolleyError parseNetworkError(VolleyError baseException) {
        // The error listener is handed the raw exception as its result, before the parent's
        // handling.
        if (this.errorListener != null) {
            this.errorListener.onSuccess(baseException);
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
