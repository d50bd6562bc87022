/*
 * Receives the outcome of sending one stored entry. On success it passes the key to the store's
 * get, frees the owner's busy flag and queues a sync for the next entry. On failure while ready it
 * schedules a DelayedSyncTask one second out and leaves busy set so no other send starts; when not
 * ready it only frees busy.
 */
package com.sdk.core.request;

import com.a.a.a.ErrorLogger;
import com.a.a.request.ResultCallback;
import com.app.cache.CacheEntry;

import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

final class EntryCallback	implements ResultCallback
{
    private static final byte[] encodedTable = {126, -51, 39, -100, -14, 12, -11, 23, -21, -12, 7, -8, -8, 4, 33, -33, -14, -3, 7,
            -2, -5, -11, 64, -4, 6, -16, 10, -38, -53, 0, -3, 10, -12, -9, 81, -76, -14, 12, -11, 74, -72, -16, -3, 0,
            -6, 79, -8, -81, -14, 12, -11, 23, -21, -12, 7, -8, -8, 4, 33, -33, -14, -3, 7, -2, -5, -11, 64, -4, 6, -16,
            10, -73, -6, -8, 2, -13, 8, 0, -2, 65, -70, -21, 0, -3, 10, -12, -9, 81, -76, -14, 12, -11};

    private DiskCache owner;
    private String key;
    private CacheEntry entry;

    EntryCallback(DiskCache owner, String key, CacheEntry entry) {
        this.owner = owner;
        this.key = key;
        this.entry = entry;
    }

    @Override
    public final void onSuccess(Object result)
    {
        byte seed = encodedTable[29];
        decodeString(seed, seed, (byte)(seed + 1)).intern();
        this.owner.store.get(key);
        this.owner.busy.set(false);
        this.owner.scheduler.execute(new SyncTask(owner));
    }

    @Override
    public final void onFailure(Throwable error)
    {
        byte seed = encodedTable[29];
        decodeString(seed, seed, seed).intern();
        error.getMessage();
        // Not ready means disconnected; freeing busy lets the next connect event resume syncing
        // through the load callback.
        if (!owner.ready.get())
        {
            this.owner.busy.set(false);
        }
        else
        {
            // Keep the entry for a retry if it is still stored
            if (this.owner.store.contains(this.key))
            {
                // recordHit updates the in-memory entry before replace writes it back under the
                // same key. A FileNotFoundException is only logged, and the retry is still
                // scheduled.
                entry.recordHit();
                try {
                    this.owner.store.replace(entry, key);
                }
                catch (FileNotFoundException e)
                {
                    ErrorLogger.log(e);
                }
            }
            this.owner.scheduler.schedule(new DelayedSyncTask(owner), 1L, TimeUnit.SECONDS);
        }
    }

    /**
     * Builds 45 - 4*paramShort2 bytes. The first is 105 - 4*paramShort1; each next one is the
     * previous minus encodedTable[k] minus 3, with k starting at 44*paramByte + 4.
     */
    private static String decodeString(short paramShort1, short paramShort2, byte paramByte)
    {
        int i = 45 - paramShort2 * 4;
        byte[] arrayOfByte = new byte[i];
        int j = 105 - paramShort1 * 4;
        int k = paramByte * 44 + 4;
        int m = 0;
        while (true)
        {
            arrayOfByte[m] = (byte)j;
            m++;
            if (m != i)
            {
                j = j - encodedTable[k] - 3;
                k++;
            }
            else
            {
                return new String(arrayOfByte, 0);
            }
        }
    }
}
