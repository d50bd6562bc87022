package com.branevel;

import com.app.screen.state.EventType;

/**
 * Told of each event its binder receives.
 */
interface StateListener {

    /**
     * Called once for each event, with that event's type.
     */
    void onEvent(EventType type);
}
