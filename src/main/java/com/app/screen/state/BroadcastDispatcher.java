package com.app.screen.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.a.request.ResultCallback;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Broadcast receiver that keeps one callback per event type and tag, and hands each received
 * intent to its subclass, which turns it into events.
 */
public abstract class BroadcastDispatcher extends BroadcastReceiver {

    /**
     * Guarded by its own lock, which also guards lastIntent. Tags keep insertion order, so
     * listeners are called in the order they subscribed.
     */
    private final Map<EventType, Map<String, ResultCallback<Intent>>> callbacks = new EnumMap<>(EventType.class);
    private Intent lastIntent;

    /**
     * Subscribing to a type this rejects throws IllegalArgumentException before anything is
     * stored.
     */
    abstract boolean isKeyAllowed(EventType key);

    abstract void handleIntent(Context context, Intent intent);

    /**
     * Tells a new subscriber the current state, if it has one for that event.
     */
    abstract void dispatchEvent(EventType event, ResultCallback<Intent> callback);

    /**
     * Replaces any callback under the same type and tag, then replays the current state to it.
     */
    public void subscribe(EventType type, String tag, ResultCallback<Intent> callback) {
        if (!isKeyAllowed(type)) {
            throw new IllegalArgumentException(String.valueOf(type));
        }
        synchronized (callbacks) {
            Map<String, ResultCallback<Intent>> tagged = callbacks.get(type);
            if (tagged == null) {
                tagged = new LinkedHashMap<>();
                callbacks.put(type, tagged);
            }
            tagged.put(tag, callback);
        }
        // Called outside the lock, so a slow callback does not hold up other threads.
        dispatchEvent(type, callback);
    }

    public void unsubscribe(EventType type, String tag) {
        synchronized (callbacks) {
            Map<String, ResultCallback<Intent>> tagged = callbacks.get(type);
            if (tagged != null) {
                tagged.remove(tag);
            }
        }
    }

    /**
     * The intent is recorded even when nobody listens, so later subscribers can be replayed it.
     * Listeners are copied under the lock and called outside it, so a callback may subscribe or
     * unsubscribe without changing the list mid-loop.
     */
    final void dispatchToListeners(EventType type, Intent intent) {
        ArrayList<ResultCallback<Intent>> listeners;
        synchronized (callbacks) {
            lastIntent = intent;
            Map<String, ResultCallback<Intent>> tagged = callbacks.get(type);
            if (tagged == null) {
                return;
            }
            listeners = new ArrayList<>(tagged.values());
        }
        for (ResultCallback<Intent> listener : listeners) {
            listener.onSuccess(intent);
        }
    }

    /**
     * Null until the first dispatch.
     */
    public Intent getLastIntent() {
        synchronized (callbacks) {
            return lastIntent;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }
}
