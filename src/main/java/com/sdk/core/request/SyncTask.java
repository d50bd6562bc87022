/*
 * Runs one sync pass of the given cache on whichever executor thread picks it up.
 */
package com.sdk.core.request;

final class SyncTask	implements Runnable
{
    private DiskCache diskCache;

    SyncTask(DiskCache diskCache)
    {
        this.diskCache = diskCache;
    }

    @Override
    public final void run()
    {
        this.diskCache.sync();
    }
}
