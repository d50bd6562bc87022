package com.app.cache;

import java.io.FileNotFoundException;

/**
 * Store of values addressed by string keys, where get removes the entry and peek leaves it in
 * place.
 */
public interface Cache<T extends CacheValue> {

    /**
     * Tries to insert a value into the cache.
     *
     * @param value The value to insert into the cache.
     */
    String put(T value);

    /**
     * Gets a value from the cache and removes it.
     *
     * @param fileName the name of the file that may have the value.
     * @return the value, or null if it could not be read.
     */
    T get(String fileName);

    /**
     * Checks whether the value with the specified file name is stored in the
     * cache.
     *
     * @param fileName The file name to search for in the cache.
     * @return Only {@code true} if there is an existing file in the cache with
     * this filename, {@code false} otherwise.
     */
    boolean contains(String fileName);

    /**
     * Retrieves a value like {@link #get(String)} without removing it.
     *
     * @param fileName The file name to search for and return.
     * @return The value with the file name searched for.
     */
    T peek(String fileName);

    /**
     * @return Returns the file name of the oldest file.
     */
    String oldestKey();

    /**
     * Overwrites the existing entry under oldest with t and returns the key, or null when it was
     * not stored; throws when no entry exists under that key.
     */
    String replace(T t, String oldest) throws FileNotFoundException;
}
