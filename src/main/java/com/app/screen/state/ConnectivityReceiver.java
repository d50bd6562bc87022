package com.app.screen.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.a.a.request.ResultCallback;

/**
 * Broadcast receiver that follows the device's network connection: CONNECTED when it first has
 * one, RECONNECTED when it has one again after a loss, DISCONNECTED when it loses it.
 */
public class ConnectivityReceiver extends BroadcastDispatcher {

    /**
     * The last state seen. lost stays true after the first loss, so every later connection is
     * reported as RECONNECTED, never CONNECTED.
     */
    private boolean connected = false;
    private boolean lost = false;

    /**
     * Reads the current state before registering, so a broadcast that only repeats it dispatches
     * nothing.
     */
    public void register(Context context) {
        connected = isConnected(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    final boolean isKeyAllowed(EventType key) {
        return key == EventType.CONNECTED || key == EventType.RECONNECTED || key == EventType.DISCONNECTED;
    }

    @Override
    final void handleIntent(Context context, Intent intent) {
        boolean now = isConnected(context);
        // Only a change of state is reported; repeated broadcasts are dropped.
        if (now == connected) {
            return;
        }
        connected = now;
        if (!now) {
            lost = true;
            dispatchToListeners(EventType.DISCONNECTED, intent);
        } else if (lost) {
            dispatchToListeners(EventType.RECONNECTED, intent);
        } else {
            dispatchToListeners(EventType.CONNECTED, intent);
        }
    }

    /**
     * A new CONNECTED subscriber hears at once when the device is connected, a DISCONNECTED one
     * when it is not.
     */
    @Override
    final void dispatchEvent(EventType event, ResultCallback<Intent> callback) {
        if ((event == EventType.CONNECTED && connected) || (event == EventType.DISCONNECTED && !connected)) {
            // The intent is null when no broadcast has been dispatched yet. RECONNECTED is never
            // replayed.
            callback.onSuccess(getLastIntent());
        }
    }

    /**
     * No active network counts as disconnected.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
