/*
 * Single-value storage contract: write a value, read it back, delete it, each able to throw file
 * exceptions.
 */
package com.app.core.storage;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Represents a generic value storage.
 */
public interface ValueStore<T> {
    void write(T v) throws IOException;

    T read() throws FileNotFoundException;

    void delete() throws FileNotFoundException;
}
