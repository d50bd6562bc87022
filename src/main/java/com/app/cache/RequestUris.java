package com.app.cache;

/**
 * A stored request: a cache value whose key is its body and whose name is its URL.
 */
public interface RequestUris extends CacheValue {
}
