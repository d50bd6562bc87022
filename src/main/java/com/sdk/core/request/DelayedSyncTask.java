/*
 * Runs a delayed retry: it clears the cache's busy flag first, because sync returns at once while
 * busy is held, then starts the next sync pass.
 */
package com.sdk.core.request;

final class DelayedSyncTask	implements Runnable
{
    private DiskCache diskCache;

    DelayedSyncTask(DiskCache diskCache)
    {
        this.diskCache = diskCache;
    }

    @Override
    public final void run()
    {
        this.diskCache.busy.set(false);
        this.diskCache.sync();
    }
}
