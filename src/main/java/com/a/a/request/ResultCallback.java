package com.a.a.request;

/**
 * A callback interface used to notify about the completion, failure of a operation.
 * 
 *
 * @param <T> Type of result.
 */
public interface ResultCallback<T> {
  /**
   * Called when the operation was completed.
   * 
   * @param result The result of the operation.
   */
  void onSuccess(T result);
  
  /**
   * Called when the operation fails.
   * 
   * @param error The error.
   */
  void onFailure(Throwable error);
}
