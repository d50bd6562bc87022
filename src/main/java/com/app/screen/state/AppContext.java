package com.app.screen.state;

/**
 * Options a task queue hands to each request it runs.
 */
public interface AppContext {
}
