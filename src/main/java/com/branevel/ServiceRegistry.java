package com.branevel;

import com.a.a.request.ResultCallback;
import com.app.screen.state.EventType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one callback per event type and tag, and delivers events to them.
 */
final class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    /**
     * Guarded by the instance lock.
     */
    private final Map<EventType, Map<String, ResultCallback>> callbacks = new EnumMap<>(EventType.class);

    static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the callback, replacing any under the same type and tag.
     */
    synchronized void register(EventType type, String tag, ResultCallback callback) throws IllegalAccessException {
        Map<String, ResultCallback> tagged = callbacks.get(type);
        if (tagged == null) {
            tagged = new HashMap<>();
            callbacks.put(type, tagged);
        }
        tagged.put(tag, callback);
    }

    /**
     * Hands the event to the callback registered under the type and tag; throws when there is none.
     */
    void send(EventType type, String tag) throws IllegalAccessException {
        // Looked up under the lock and called outside it, so the callback may register further
        // callbacks.
        ResultCallback callback;
        synchronized (this) {
            Map<String, ResultCallback> tagged = callbacks.get(type);
            callback = tagged == null ? null : tagged.get(tag);
        }
        if (callback == null) {
            // A missing type and a missing tag both end here.
            throw new IllegalAccessException("Nothing is registered for " + type);
        }
        // The callback receives the event type itself as its result.
        callback.onSuccess(type);
    }
}
