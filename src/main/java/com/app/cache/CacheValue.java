/*
 * Serializable values that DiskCache stores and names by their id.
 */
package com.app.cache;

import java.io.Serializable;

public interface CacheValue extends Serializable {

    /**
     * DiskCache uses this id as the entry's file name.
     */
    long getId();

    boolean isValid();
}
