package com.app.core.storage;

import com.app.cache.FileCacheStore;
import com.app.screen.state.GzipSerializer;

/**
 * Stores one value in a file cache entry, gzip-serialized.
 */
public class NamedFileStore<T> extends BaseFileStore<T> {
    public NamedFileStore(String key, String filename) {
        super(new FileCacheStore(key, filename), new GzipSerializer<T>());
    }
}
