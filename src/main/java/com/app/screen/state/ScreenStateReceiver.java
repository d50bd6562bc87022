/*
 * Turns three broadcast actions, whose names decode builds, into SCREEN_OFF, SCREEN_ON and ACTIVE
 * events, each followed by IDLE, through the inherited dispatchToListeners. The screenOn and
 * deferred flags record the latest state. dispatchEvent replays the last intent to a callback only
 * when those flags match the requested event. register seeds screenOn from the current power or
 * display state and should run before events are expected.
 */
package com.app.screen.state;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;
import com.a.a.request.ResultCallback;
import com.a.a.d.ReflectiveLogger;

/**
 * Broadcast receiver that tracks the screen state and notifies listeners of its changes.
 *
 */
public class ScreenStateReceiver extends BroadcastDispatcher {

    private static final byte[] STRING_TABLE = {};
    private static int keyMask = 255;

    private boolean screenOn = false;
    private boolean deferred = false;

    static {
        new ReflectiveLogger();
    }

    public void register(Context context) throws Throwable {
        byte key = (byte) STRING_TABLE[186];
        // handleIntent rebuilds these action strings with the same decode arguments, so the two
        // places must stay identical or broadcasts will not match.
        IntentFilter filter = new IntentFilter(decode((byte) -STRING_TABLE[35], key, (short) key));
        filter.addAction(decode((byte) -STRING_TABLE[24], key, (short) (key | 0x80)));
        filter.addAction(decode((byte) -STRING_TABLE[19], (byte) STRING_TABLE[186], (short) STRING_TABLE[93]));
        context.registerReceiver(this, filter);
        // Until this runs, screenOn keeps its false default.
        screenOn = isScreenOn(context);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    final boolean isKeyAllowed(EventType key) {
        switch (key) {
            case SCREEN_OFF:
            case SCREEN_ON:
            case ACTIVE:
            case IDLE:
                return true;
            default:
                return false;
        }
    }

    @Override
    final void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        byte key = (byte) STRING_TABLE[186];
        if (action.equals(decode((byte) -STRING_TABLE[24], key, (short) (key | 0x80)))) {
            // Flags are set before dispatching, so a dispatchEvent call made while listeners run
            // already sees the new state.
            screenOn = false;
            deferred = false;
            dispatchToListeners(EventType.SCREEN_OFF, intent);
            dispatchIdle(intent);
        } else if (action.equals(decode((byte) -STRING_TABLE[35], key, (short) key))) {
            screenOn = true;
            deferred = false;
            dispatchToListeners(EventType.SCREEN_ON, intent);
            dispatchIdle(intent);
        } else if (action.equals(decode((byte) -STRING_TABLE[19], (byte) STRING_TABLE[186], (short) STRING_TABLE[93]))) {
            dispatchActive(intent);
        }
    }

    @Override
    final void dispatchEvent(EventType event, ResultCallback<Intent> callback) {
        switch (event) {
            case SCREEN_OFF:
                // Replay rules: SCREEN_OFF while screenOn is false, SCREEN_ON while it is true,
                // ACTIVE only while deferred, and IDLE always. After the third action both flags
                // are true, so SCREEN_ON, ACTIVE and IDLE fire but SCREEN_OFF does not.
                if (!screenOn) {
                    callback.onSuccess(getLastIntent());
                }
                break;
            case SCREEN_ON:
                if (screenOn) {
                    callback.onSuccess(getLastIntent());
                }
                break;
            case ACTIVE:
                if (deferred) {
                    callback.onSuccess(getLastIntent());
                }
                break;
            case IDLE:
                callback.onSuccess(getLastIntent());
                break;
        }
    }

    /**
     * Produces the active event and then the idle event.
     */
    private void dispatchActive(Intent intent) {
        // Unlike the other two branches, this one leaves deferred true until the next screen-on or
        // screen-off action clears it.
        screenOn = true;
        deferred = true;
        dispatchToListeners(EventType.ACTIVE, intent);
        dispatchIdle(intent); // This assures that the active mode is dispatched first and
        // then the idle mode
    }

    /**
     * Produces the idle event. It's invoked after every handled state change.
     */
    private void dispatchIdle(Intent intent) {
        dispatchToListeners(EventType.IDLE, intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private static boolean isScreenOn(Context context) throws Throwable {
        // Below API 20 the power service's isScreenOn answers. From API 20 on, the screen counts
        // as on if any display is not STATE_OFF.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            String serviceName = decode((byte) STRING_TABLE[186], (byte) STRING_TABLE[0], (short) (keyMask & 0x384));
            Object service;
            try {
                byte classKey = (byte) STRING_TABLE[186];
                // The service is fetched reflectively: decode supplies the class and method names,
                // and the method is invoked on context with serviceName. The catch rethrows the
                // underlying cause of the failure.
                service = Class.forName(decode((byte) STRING_TABLE[34], classKey, (short) (classKey | 0xf8)))
                        .getMethod(decode((byte) STRING_TABLE[51], (byte) STRING_TABLE[202], (short) (keyMask & 0x3e2)),
                                String.class)
                        .invoke(context, new Object[]{serviceName});
            } catch (Throwable e) {
                throw e.getCause();
            }
            return ((PowerManager) service).isScreenOn();
        } else {
            String serviceName = decode((byte) STRING_TABLE[5], (byte) STRING_TABLE[55], (short) (keyMask & 0x161));
            Object service;
            try {
                byte classKey = (byte) STRING_TABLE[186];
                service = Class.forName(decode((byte) STRING_TABLE[34], classKey, (short) (classKey | 0xf8)))
                        .getMethod(decode((byte) STRING_TABLE[51], (byte) STRING_TABLE[202], (short) (keyMask & 0x3e2)),
                                String.class)
                        .invoke(context, new Object[]{serviceName});
            } catch (Throwable e) {
                throw e.getCause();
            }
            DisplayManager dm = (DisplayManager) service;
            // Returns true at the first display that is not off. An empty display array gives
            // false.
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
            return false;
        }
    }

    // Builds a string from the encoded table
    private static String decode(int lengthOffset, short base, short start) {
        byte[] table = STRING_TABLE;
        // The length is lengthOffset plus 5, and the first byte is base plus 97. index starts at
        // 251 minus start and grows before each use, so the first table read is at 252 minus
        // start. Each later byte is the previous value minus table[index] minus 8. The result is
        // interned.
        int length = lengthOffset + 5;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int value = base + 97;
        int index = 251 - start;
        int pos = 0;
        while (true) {
            index++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0).intern();
            }
            value = value - table[index] - 8;
            pos++;
        }
    }
}
