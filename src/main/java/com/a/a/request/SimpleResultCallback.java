package com.a.a.request;

/**
 * Convenience implementation of the result callback {@link ResultCallback}
 * so that you don't have to implement all callback methods.
 * 
 *
 * @param <T> Type of result
 */
public abstract class SimpleResultCallback<T> implements ResultCallback<T>{
  
    /**
     * Failures are ignored. Subclasses only need onSuccess.
     */
    @Override
    public void onFailure(final Throwable error){}
}
