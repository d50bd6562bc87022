package com.app.screen.state;

/**
 * Turns values into bytes and back.
 */
public interface Serializer<T> {

    /**
     * Implementations may throw NullPointerException, as both signatures declare.
     */
    byte[] serialize(T data) throws NullPointerException;

    T deserialize(byte[] data) throws NullPointerException;
}
