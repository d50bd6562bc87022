/*
 * String-keyed store for four value types: put methods declare NullPointerException, and every
 * getter takes a default that PreferenceStore returns when the key is absent.
 */
package com.app.core.storage;

public interface KeyValueStore {
    void putString(String key, String v) throws NullPointerException;

    void putInteger(String key, Integer v) throws NullPointerException;

    void putLong(String key, Long v) throws NullPointerException;

    void putBoolean(String key, Boolean v) throws NullPointerException;

    String getString(String key, String defValue) throws NullPointerException;

    Integer getInteger(String key, Integer defValue);

    Long getLong(String key, Long defValue);

    Boolean getBoolean(String key, Boolean defValue);
}
