package com.a.a.d;

/**
 * Single-method sink; formatting of msg with args is left to implementations.
 */
public interface Logger {

    /**
     * Logs a message.
     *
     * @param msg The message to log.
     * @param args Args to String.format on the message.
     */
    void log(String msg, String... args);
}
