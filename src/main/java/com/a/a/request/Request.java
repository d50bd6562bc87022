package com.a.a.request;

import com.app.screen.state.AppContext;
import com.app.screen.state.RequestStatus;

public abstract class Request<R> implements ResultCallback<R>{
  private final int priority;
  private AppContext options;
  private RequestStatus status;
  private long createdTime;
  private long startedTime;
  @SuppressWarnings("unused")
  private long totalTime;
  @SuppressWarnings("unused")
  private long runTime;
  
  public Request (final int priority){
    this(priority, null);
  }
  
  public Request (final int priority, final AppContext options){
    this.priority = priority;
    this.options = options;
    this.status = RequestStatus.CREATED;
    this.createdTime = System.currentTimeMillis();
  }
  
  public void setOptions(AppContext options){
    this.options = options;
  }

  public int getPriority(){
    return priority;
  }
  
  /**
   * Package-private so that only the queue drives the status.
   */
  final void setStatus(final RequestStatus status){
    this.status = status;
    final long now = System.currentTimeMillis();
    
    // Both durations are measured at the moment of the final status. totalTime starts from
    // queueing, runTime from RUNNING.
    if(status == RequestStatus.COMPLETED || status == RequestStatus.FAILED){
      totalTime = now - createdTime;
      runTime = now - startedTime;
    } else if(status == RequestStatus.QUEUED){
      // Resets the start time, so totalTime counts from the latest enqueue rather than from
      // construction.
      createdTime = now;
    } else if(status == RequestStatus.RUNNING){
      startedTime = now;
    }
  }
  
  public RequestStatus getStatus(){
    return status;
  }
  
  public abstract R getResult();
}
