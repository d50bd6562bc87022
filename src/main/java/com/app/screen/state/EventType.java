package com.app.screen.state;

/**
 * Events a broadcast dispatcher hands to its subscribers.
 */
public enum EventType {
    /**
     * ConnectivityReceiver accepts only CONNECTED, RECONNECTED and DISCONNECTED.
     */
    SCREEN_OFF,
    SCREEN_ON,
    ACTIVE,
    IDLE,
    FIRST,
    SECOND,
    THIRD,
    CONNECTED,
    RECONNECTED,
    DISCONNECTED
}
