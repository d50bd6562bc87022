/*
 * Keeps request bodies in a disk store and sends them one at a time through a RequestManager while
 * the device is connected, with one instance per cache name held in a static map. start()
 * registers a connectivity receiver: its connect events set ready and queue a sync, and its
 * disconnect event clears ready. Every sync runs on a single-thread scheduler and is gated by
 * three flags, started, ready and busy. Busy marks one send in flight until EntryCallback or
 * DelayedSyncTask frees it, and put queues a sync for each new entry.
 */
package com.sdk.core.request;

import android.content.Context;

import com.a.a.request.SimpleResultCallback;
import com.app.cache.CacheEntry;
import com.a.a.d.ReflectiveLogger;
import com.app.screen.state.ConnectivityReceiver;
import com.app.screen.state.EventType;
import com.app.screen.state.FileNameEncoder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiskCache
{
    // Encoded string table read by decode()
    static final byte[] encodedStrings = {58, -81, 75, -19, -10, 9, 34, -46, 9, 29, -42, -4, 10, 1, -16, 38, -21, -14, 12, -7, 1,
            -14, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14,
            12, -70, -10, -7, 14, -14, -2, 18, -18, -3, 75, -2, 1, -16, 42, -38, -6, -2, 18, -14, 10, -3, 60, -2, -2, 4,
            -2, 71, -2, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8,
            -14, 12, -79, -2, -6, 83, -74, 4, -9, 6, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60,
            -2, 8, -14, 12, -70, -10, -7, 14, -14, -16, 12, 3, -20, 14, 27, -38, -6, -2, 18, -14, 10, -3, 60, -2, 13,
            -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79,
            -2, -6, 83, -84, -2, 18, -18, -3, 14, 0, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60,
            -2, 8, -14, 12, -88, 13, -4, -1, 75, -84, 13, -10, 9, 67, -80, 0, 8, -34, -2, 4, -21, 8, -9, -19, -10, 9,
            34, -46, 9, 29, -42, -4, 10, 1, -16, 38, -21, -14, 12, -7, 1, -14, 81, -83, 12, -13, -5, 15, -15, -2, 83,
            -85, 18, -7, -12, 14, -9, 25, -19, -10, 9, -6, -6, 6, 35, -31, -12, -1, 9, 0, -3, -9, 66, -2, 8, -14, 12,
            -83, 12, -16, -2, 2, 3, 77, -85, 11, 2, 68, -68, 1, -12, -1, 9, 0, -3, -9, 13, -10, 9, 20, -32, 8, 30, -45,
            2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14, 12, -69, -12, 0, 70, -78, 83, -73, 6, -22, 16, 68, -81, 10, -14,
            -2, 9, -11, -2, 14, 0, 67, -71, -4, -4, 6, 68, -85, 4, 78, -84, 13, -10, 9, -19, -10, 9, 34, -46, 9, 29,
            -42, -4, 10, 1, -16, 38, -21, -14, 12, -7, 1, -14, 73, -2, -21, -14, 12, -7, 1, -14, 81, -88, 13, -12, 11,
            71, -81, -3, 2, -8, 12, 4, -2, 0, 67, -76, 5, -21, 88, -66, -12, -7, 12, 3, -4, -22, 88, -70, -20, 14, -11,
            -2, 0, 13, -10, 9, 34, -35, -18, -2, 19, -12, 25, -20, -13, -5, 15, -15, -2, 75, -2, -6, 10, -16, 12, 3,
            -19, 13, 18, -20, -16, 1, 8, 3, -15, 47, -45, -7, 6, -7, 75, -2, 0, -5, -2, 41, -42, 3, 0, 26, -34, 1, 8,
            -6, 6, 18, -28, 25, -30, 5, 67, -2, 8, -14, 12, -70, -10, -7, 14, -14, -16, 12, 3, -20, 14, 27, -38, -6, -2,
            18, -14, 10, -3, 13, -19, -12, 11, 28, -27, -21, 80, -2, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15,
            -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -84, 13, -10, 9, -6, -6, 6, 13, -10, 9, 20, -32, 8,
            30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79, -2, 78, -79, 8, -16,
            -4, 7, -4, 6};
    static final ReflectiveLogger logger = new ReflectiveLogger();
    /**
     * Registry of instances by name; it is touched only through the synchronized lookup and open,
     * which serialize access to it.
     */
    private static final HashMap<String, DiskCache> instances = new HashMap<>();

    private final Context context;

    final com.app.cache.DiskCache<CacheEntry> store;
    final RequestManager dispatcher;
    private final String cacheName;
    private final ConnectivityReceiver receiver;
    /**
     * Runs on CONNECTED and RECONNECTED: it marks the cache ready and queues a sync so stored
     * entries start sending.
     */
    private SimpleResultCallback loadCallback = new SimpleResultCallback()
    {
        @Override
        public final void onSuccess(Object result)
        {
            DiskCache.this.ready.set(true);
            DiskCache.this.scheduler.execute(new SyncTask(DiskCache.this));
        }
    };
    /**
     * Runs on DISCONNECTED: clearing ready makes sync return at once, and a failing send then
     * frees busy instead of retrying.
     */
    private SimpleResultCallback clearCallback = new SimpleResultCallback()
    {
        @Override
        public final void onSuccess(Object result)
        {
            DiskCache.this.ready.set(false);
        }
    };
    /**
     * ready follows connectivity and started follows start/stop. busy is held from the moment sync
     * claims an entry until its send ends or its retry delay passes.
     */
    AtomicBoolean ready = new AtomicBoolean(false);
    AtomicBoolean started = new AtomicBoolean(false);
    AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * One thread, so sync passes queued by put, the callbacks and delayed retries run one after
     * another, never side by side.
     */
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Private; instances come only through open, which registers each one under its name.
     */
    private DiskCache(String name, Context context, RequestManager requestManager)
            throws IOException
    {
        this.context = context;
        this.cacheName = name;
        // The store file lives under the app's files directory, named by passing the cache name
        // through FileNameEncoder.encode.
        this.store = new com.app.cache.DiskCache<>(new File(context.getFilesDir(), FileNameEncoder.encode(name)), 10485760L);
        this.dispatcher = requestManager;
        this.receiver = new ConnectivityReceiver();
    }

    private static DiskCache create(String name, Context context, RequestManager requestManager)
            throws IOException
    {
        // A second open with an already registered name throws IllegalAccessError rather than
        // replacing the existing instance.
        if (instances.containsKey(name))
        {
            throw new IllegalAccessError(decode((byte) encodedStrings[15], 369, (byte) encodedStrings[51]));
        }
        DiskCache cache = new DiskCache(name, context, requestManager);
        instances.put(name, cache);
        return cache;
    }

    /**
     * Returns the registered instance, or null if none; a null name maps to the same default name
     * that open uses.
     */
    public static synchronized DiskCache lookup(String name)
    {
        if (name == null)
        {
            name = decode((byte) encodedStrings[444], 216, (byte) encodedStrings[444]);
        }
        return instances.get(name);
    }

    public static synchronized DiskCache open(String name, Context context, RequestManager requestManager)
            throws IOException
    {
        // A null name opens the cache under a default name decoded from encodedStrings, so
        // lookup(null) finds it later.
        if (name == null)
        {
            return create(decode((byte) encodedStrings[444], 216, (byte) encodedStrings[444]), context, requestManager);
        }
        else
        {
            return create(name, context, requestManager);
        }
    }

    public void put(String url, String body)
    {
        // The third argument is the current time plus 604800000 ms (7 × 24 × 60 × 60 × 1000, seven
        // days).
        CacheEntry entry = new CacheEntry(body, url, 604800000L + System.currentTimeMillis());
        this.store.put(entry);
        // Queues a sync so the new entry is sent soon if the cache is started, connected and idle.
        this.scheduler.execute(new SyncTask(this));
    }

    public void start()
    {
        // The dispatcher and receiver are set up before started is set, and the first sync is
        // queued last; that sync still does nothing until a connect event sets ready.
        this.dispatcher.init(this.context);
        this.receiver.register(this.context);
        this.receiver.subscribe(EventType.CONNECTED, decode((byte) -encodedStrings[26], (short) encodedStrings[210], (byte) encodedStrings[6]), this.loadCallback);
        this.receiver.subscribe(EventType.RECONNECTED, decode((byte) -encodedStrings[26], (short) encodedStrings[210], (byte) encodedStrings[6]), this.loadCallback);
        this.receiver.subscribe(EventType.DISCONNECTED, decode((byte) -encodedStrings[26], (short) encodedStrings[210], (byte) encodedStrings[6]), this.clearCallback);
        this.started.set(true);
        this.scheduler.execute(new SyncTask(this));
    }

    public void stop()
    {
        this.dispatcher.start();
        this.started.set(false);
        this.receiver.unsubscribe(EventType.CONNECTED, decode((byte) -encodedStrings[26], (short) encodedStrings[210], (byte) encodedStrings[6]));
        this.receiver.unsubscribe(EventType.RECONNECTED, decode((byte) -encodedStrings[26], (short) encodedStrings[210], (byte) encodedStrings[6]));
        this.receiver.unsubscribe(EventType.DISCONNECTED, decode((byte) -encodedStrings[26], (short) encodedStrings[210], (byte) encodedStrings[6]));
        this.receiver.unregister(this.context);
    }

    // Sends the next stored entry, one at a time, while started and ready
    void sync()
    {
        // Each gate returns without side effects. The busy compareAndSet acts as a single-flight
        // lock, so a second caller leaves while a send is in flight.
        if (!this.started.get())
            return;
        if (!this.ready.get())
            return;
        if (!this.busy.compareAndSet(false, true))
            return;
        // With no key left, or a key whose entry no longer loads, busy is released here.
        String key = this.store.oldestKey();
        if (key != null)
        {
            CacheEntry cacheEntry = this.store.peek(key);
            if (cacheEntry != null)
            {
                // From here EntryCallback owns busy: it frees it on success, or, on a retry,
                // DelayedSyncTask frees it one second later.
                JsonResponseRequest request = new JsonResponseRequest(cacheEntry.getName(), cacheEntry.getKey(), new EntryCallback(this, key, cacheEntry), true);
                // Added under a fixed tag decoded from encodedStrings.
                this.dispatcher.addWithTag(request, decode((byte) -encodedStrings[26], 222, (byte) -encodedStrings[327]));
            }
            else
            {
                this.busy.set(false);
            }
        }
        else
        {
            this.busy.set(false);
        }
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decode(int paramSeed, int paramOffset, short paramLength)
    {
        byte[] table = DiskCache.encodedStrings;
        // Builds 54 - paramLength bytes. The first is 115 - paramSeed; each next one is the
        // previous minus encodedStrings[index] minus 1, with index starting at paramOffset + 4.
        // The high-byte-0 String constructor maps each byte b to char b & 0xFF, and the result is
        // interned.
        int length = 54 - paramLength;
        byte[] arrayOfByte = new byte[length];
        int last = length - 1;
        int value = 115 - paramSeed;
        int index = paramOffset + 3;
        int pos = 0;
        while (true)
        {
            index++;
            arrayOfByte[pos] = (byte)value;
            if (pos == last)
            {
                return new String(arrayOfByte, 0).intern();
            }
            byte step = table[index];
            pos++;
            value = value - step - 1;
        }
    }

}
