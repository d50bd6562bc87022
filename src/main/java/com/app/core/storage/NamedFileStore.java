/*
 * BaseFileStore bound to a FileCacheStore built from a path and key, with a new GzipSerializer.
 */
package com.app.core.storage;

import com.app.cache.FileCacheStore;
import com.app.screen.state.GzipSerializer;

public class NamedFileStore<T> extends BaseFileStore<T> {
    public NamedFileStore(String path, String key) {
        super(new FileCacheStore(path, key), new GzipSerializer<T>());
    }
}
