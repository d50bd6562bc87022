package com.sdk.core.request;

/**
 * Runs one sync pass on the cache's scheduler thread.
 */
final class SyncTask	implements Runnable
{
    private com.sdk.core.request.DiskCache diskCache;

    SyncTask(com.sdk.core.request.DiskCache paramDiskCache)
    {
        this.diskCache = paramDiskCache;
    }

    @Override
    public final void run()
    {
        this.diskCache.sync();
    }
}
