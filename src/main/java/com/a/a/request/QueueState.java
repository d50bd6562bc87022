package com.a.a.request;

 /**
  * States only move forward: NEW, then STARTED, then READY, then STOPPED. STOPPED can also follow
  * any earlier state.
  */
 final class QueueState{
  public static final int NEW = 1;
  public static final int STARTED = 2;
  public static final int READY = 3;
  public static final int STOPPED = 4;
}
