package com.branevel;

import com.sdk.core.request.NetworkCacheManager;

/**
 * Drops the SDK's network state after a security failure: every request manager is stopped, so
 * each builds a fresh stack on its next init.
 */
final class CacheManager {

    /**
     * Single shared instance, created when the class loads.
     */
    private static final CacheManager INSTANCE = new CacheManager();

    static CacheManager getInstance() {
        return INSTANCE;
    }

    void refresh() {
        // Stops every manager, not only the one whose request failed.
        NetworkCacheManager.stopAll();
    }
}
