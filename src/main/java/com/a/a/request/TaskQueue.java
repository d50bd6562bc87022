package com.a.a.request;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.a.a.a.ErrorLogger;
import com.a.a.d.ReflectiveLogger;
import com.app.screen.state.AppContext;
import com.app.screen.state.RequestStatus;

import java.util.ArrayList;

public class TaskQueue<T extends Request> {
  private static int recentIndex = 0;
  private static int nextIndex = 1;
  private static final byte[] encodedStrings = {103, 20, -26, 117, 1, -5, 1, -28, 13, 18, -8, 8, -75, 1, -9, 13, -13, 84, -12, -3, -69, 81, 4, -16, 16, -16, -69, 65, 11, 6, -13, -4, 3, 21, -89, 68, 1, 14, 1, -2, -3, 10, -20, -1, -54, 13, 18, -8, -75, 81, 4, -16, 16, -16, -69, 78, 1, 5, -84, 83, 1, -19, 17, 2, -15, -1, -54, -14, 46, 23, 0, -1, -68, 84, -5, -79, 83, 1, -19, 17, 2, -84, 84, -12, -3, -69, 81, 4, -16, 16, -16, -69, 70, 3, 9, 1, 1, -70, -19, 18, -8, -75, 67, -2, 13, -71, 77, -84, 66, 3, -69, 46, 7, -9, 0, -19, 18, -8, -75, 67, -2, 13, -71, 77, -84, 66, 3, -69, 80, -1, 4, 1, -15, -1, -68, 87, -14, 11, -12, -72, 83, 1, -19, 19, 1, -2, -83, 11, -2, 13, -71, 77, -84, 73, 5, -5, 11, -11, -8, 11, -3, 17, -21, -69, 33, 50, 6, -11, -11, -15, 13, 18, -8, -26, 36, -16, 16, -16, -69, 87, -14, 11, -12, -72, 46, 7, -9, 0, -44, 81, 4, -16, 16, -16, -23, 19, 12, -8, -21, 11, -3, -5, -3, 19, -15, -17, 13, 18, -8, -67, 1, -9, 13, -13, 84, -19, 18, -8, -75, 87, -14, 11, -12, -72, 84, -5, -4, -6, 9, -78, 5, 78, -83, 73, 10, -83, 86, -21, 11, -3, -5, 1, -19, 17, 2, -76, 1, -9, 13, -13, 84, -12, -3, -69, 81, 4, -16, 16, -16, -69, 73, 10, -83, 73, 5, -78, 5, 78, -83, 83, 1, -19, 19, -15, -69, 65, 11, 6, -13, -4, 3, 21, 4, -12, 11, -76, 1, -9, 13, -13, 33, 15, -7, -41, 44, 25, 17, -17, 7, -76, 5, 78, 20, -3, -69, 81, 4, -16, 16, -16, -69, 78, 1, 5, -84, 83, 1, -19, 17, 2, -15, -1, -68, 89, -20, 15, -84, 79, 3, -82, 65, 11, 6, -13, -4, 3, 21, -89, 81, 4, -12, 11, -1, -26, 13, 18, -8, -26, 36, -16, 16, -16, -21, 34, -13, 11, -15, 17, -13, -1, -60, 1, -9, 13, -13, 65, 3, 0, -68, 84, -19, 18, -8, -75, 5, 78, -83, 84, -5, -79, 81, 4, -16, 16, -16, -1, 4, 1, -48, 33, 7, -11, 24, -20, -1, -16, 13, 18, -8, -67, 1, -9, 13, -13, 84, -12, -3, -69, 81, 4, -16, 16, -16, -69, 65, 11, 6, -13, -4, 3, 21, -89, 68, 1, 14, 1, -2, -3, 10, -20, -1, -54, -1, 4, 1, -48, 33, 7, -11, 24, -20, -1, -16, 13, 18, -8, -67, 1, -9, 13, -13, 65, 3, 0, -68, 84, -19, 18, -8, -75, 5, 78, -83, 84, -5, -79, 81, 4, -16, 16, -16, -1, 4, 1, -48, 33, 7, -11, 24, -20, -1, -16, 13, 18, -8, -67, 1, -9, 13, -13, 84, -12, -3, -69, 81, 4, -16, 16, -16, -69, 73, 10, -83, 78, 1, 5, -84, 89, -20, 15, -84, 87, -8, 3, -7, -2, 5, -7, -57, -14, 51, 14, 21, -17, -69, 84, -19, 18, -8, -75, 5, 78, -83, 70, 9, 3, -82, 76, -11, 19, -15, 13, -68 };
  private static int keyOffset = 192;
  private static final ReflectiveLogger monitor = new ReflectiveLogger();

  private final Handler.Callback messageCallback = new Handler.Callback() {
    @Override
    public final boolean handleMessage(final Message msg) {
      // A message without a request object is not handled and the handler reports false.
      switch(msg.obj == null ? 63 : 54) {
        case 54:
          final Request request = (Request) msg.obj;
          
          // getResult runs on the queue's own thread. If it or onSuccess throws, onFailure is
          // called and the status ends as FAILED, even when COMPLETED was already set.
          try {
            
            // Status must be RUNNING before the work starts, so that runTime is measured from this
            // point.
            request.setStatus(RequestStatus.RUNNING);
            final Object result = request.getResult();
            request.setStatus(RequestStatus.COMPLETED);
            request.onSuccess(result);
            request.getPriority();
            return true;
          } catch (final Throwable error) {
            ErrorLogger.log(error);
            error.getMessage();
            request.onFailure(error);
            request.setStatus(RequestStatus.FAILED);
          }
          
          break;
        default:
          break;
      }
      
      return false;
    };
  };

  private final HandlerThread thread;
  private Handler handler;
  private ResultCallback<Boolean> readyCallback;
  private final Object pendingLock = new Object();
  private final ArrayList<Request> pendingTasks = new ArrayList<>();
  private AppContext options;
  private volatile int state;
  
  
  /**
   * The thread is only created here. Nothing runs until start is called.
   */
  public  TaskQueue(final String name, 
      final AppContext options, final int priority) throws NullPointerException {
    // A null name is rejected before any thread is created.
    if (name == null) {
      throw new NullPointerException(decodeString((short)144, (byte)encodedStrings[143], (byte)encodedStrings[164]));
    }
    this.options = options;
    // onLooperPrepared runs on the new thread once its looper exists, so the handler can only be
    // built from there.
    thread = new HandlerThread(name, priority) {
      @Override
      protected final void onLooperPrepared() {
        super.onLooperPrepared();
        onThreadReady();
      }
    };
    state = QueueState.NEW;
  }
  
  /**
   * Only a queue in NEW state starts. Later calls change nothing, and the first callback is kept.
   */
  public synchronized void start(final ResultCallback<Boolean> callback) {
    switch(state == QueueState.NEW ? 79 : 17) {
      case 17:
        // Already started: nothing to do.
        decodeString((short)(keyOffset | 0x2d), (byte)encodedStrings[32], (byte)encodedStrings[392]);
        break;
      default:
        readyCallback = callback;
        thread.start();
        state  = QueueState.STARTED;
    }
  }
  
  /**
   * Once STOPPED, further calls do nothing. The state is set before the handler check, so a queue
   * that never became READY is marked STOPPED and then throws; a started thread then quits as soon
   * as its looper is ready. Its pending list is not cleared. Synchronized like enqueueDelayed, so
   * the handler cannot go away while a request is being sent to it.
   */
  public synchronized void quit() throws IllegalStateException {
    if(state != QueueState.STOPPED){
      state = QueueState.STOPPED;
      switch(handler == null ? 24 : 82){
        case 82:
          // Drops every message not yet handled, including delayed ones, before the looper stops.
          handler.removeCallbacksAndMessages(null);

          final Looper looper = handler.getLooper();
          looper.quit();
          handler = null;
          // quitSafely needs API 18; older devices fall back to quit.
          switch(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? 1 : 0){
            case 1:
              decodeString((short)278, (byte)encodedStrings[57], (byte)encodedStrings[32]);
              thread.quit();
              break;
            default: {
              final int counter = nextIndex + 77;
              recentIndex = counter % 128;
              switch(counter % 2 != 0 ? 28 : 12){
                case 12:
                  decodeString((short)278, (byte)encodedStrings[57], (byte)encodedStrings[32]);
                  thread.quitSafely();
                  break;
                default:
                  decodeString((short)278, (byte)encodedStrings[57], (byte)encodedStrings[32]);
                  thread.quitSafely();
              }
            }
          }
          break;
        default: {
          final int counter = recentIndex + 61;
          nextIndex = counter % 128;
          switch(counter % 2 == 0 ? 76 : 98){
            case 98:
              throw new IllegalStateException(decodeString((short)298, (byte)encodedStrings[353], (byte)encodedStrings[69]));
            default:
              throw new IllegalStateException(decodeString((short)298, (byte)encodedStrings[353], (byte)encodedStrings[69]));
          }
        }
      }
    }
  }
  
  /**
   * Runs on the queue thread. It holds both this object's lock and pendingLock while flushing, so
   * no enqueue can interleave with the flush.
   */
  private synchronized void onThreadReady() {
    // A queue stopped before its thread was ready never becomes READY: its thread ends here.
    if (state == QueueState.STOPPED) {
      thread.quit();
      return;
    }
    handler = new Handler(thread.getLooper(), messageCallback);
    
    synchronized(pendingLock){
      // Pending requests are sent in the order they were added, with no delay, whatever delay was
      // asked for when they were queued.
      for(final Request request : pendingTasks){
        decodeString((short)338, (byte)encodedStrings[112], (byte)-encodedStrings[2]);
        request.getPriority();
        request.setOptions(options);
        // The request's priority is used as the message's what field; the request itself is the
        // message object.
        handler.sendMessage(Message.obtain(null, request.getPriority(), request));
      }
      
      pendingTasks.clear();
      // READY is set inside pendingLock, so an enqueue that sees READY always finds the handler
      // built.
      state = QueueState.READY;
    }
    

    // Called after both locks have been released from the flush, with true, on the queue thread.
    if(readyCallback != null){
      readyCallback.onSuccess(true);
    }
  }
  
  
  /**
   * Same as enqueueDelayed with a delay of zero.
   */
  public synchronized void enqueue(final T request) throws NullPointerException, IllegalStateException {
    enqueueDelayed(request, 0);
  }
 
  /**
   * Requests sent to a STOPPED queue are dropped silently. A queue that is still NEW throws. A
   * STARTED queue holds requests until its thread is ready.
   */
  public synchronized void enqueueDelayed(final T request, final long delay) 
      throws NullPointerException, IllegalStateException {
    if(state == QueueState.STOPPED){
      decodeString((short)381, (byte)encodedStrings[29], (byte)(encodedStrings[29] | 24));
      return;
    }
    
    if(state == QueueState.NEW){
      throw new IllegalStateException(decodeString((short)(-encodedStrings[293]), (byte)encodedStrings[353], (byte)encodedStrings[174]));
    }
    
      // Status is checked and set to QUEUED before locking, so a rejected request keeps its old
      // status.
      verifyStatus(request);
      request.setStatus(RequestStatus.QUEUED);
      synchronized(pendingLock){
        if(state == QueueState.READY){
          decodeString((short)428, (byte)encodedStrings[29], (byte)(encodedStrings[29] | 0x10));
          request.getPriority();
          request.setOptions(options);
          // Delay is in milliseconds from now, on the handler's clock.
          handler.sendMessageDelayed(Message.obtain(null, request.getPriority(), request), delay);
        } else {
          decodeString((short)(keyOffset | 0x113), (byte)encodedStrings[29], (byte)(encodedStrings[29] | 0x31));
          request.getPriority();
          pendingTasks.add(request);
        }
      }
  }


  
 
  /**
   * Only CREATED or COMPLETED requests may be queued, so a finished request can be run again.
   * QUEUED, RUNNING and FAILED are rejected. A null request throws NullPointerException.
   */
  private static void verifyStatus(final Request request) throws NullPointerException, IllegalStateException {
    switch(request == null ? 1 : 0){
      case 0:
        final RequestStatus status = request.getStatus();
        switch(status){
          case CREATED:case COMPLETED:
            decodeString((short)(keyOffset + 2), (byte)encodedStrings[70], (byte)-encodedStrings[2]);
            request.getPriority();
            return;
          default:
            // The message ends with the status that was found.
            throw new IllegalStateException(decodeString((short)111, (byte)encodedStrings[63], (byte)encodedStrings[24])+request.getStatus());
          
        }
      default:
        final int counter = nextIndex + 7;
        recentIndex = counter % 128;
        switch(counter % 2 != 0 ? 90 : 7){
          case 7:
            throw new NullPointerException(decodeString((short)94, (byte)encodedStrings[63], (byte)encodedStrings[70]));
          default:
            throw new NullPointerException(decodeString((short)94, (byte)encodedStrings[63], (byte)encodedStrings[70]));
          }
    }
  }
  
  /** Decodes one entry of {@link #encodedStrings}. */
  private static String decodeString(short offset, short seed, int extraLength) {
    final byte[] source = encodedStrings;
    final int length = extraLength + 18;
    final byte[] decoded = new byte[length];
    int position = offset + 4;
    int value = 118 - seed;
    int index = 0;
    while (true) {
      decoded[index++] = (byte) value;
      if (index == length) {
        break;
      }
      value += source[position++];
      final int counter = recentIndex + 93;
      nextIndex = counter % 128;
    }
    return new String(decoded, 0).intern();
  }
}
