/*
 * Manages named Volley request queues, each with its own handler thread and disk cache. A static
 * map keyed by name holds the managers: create registers one and rejects a name already taken, get
 * looks one up, and startAll and stopAll call init and start on every registered manager. init
 * spawns a ManagerThread whose looper callback builds the HTTP stack, cache and RequestQueue and
 * only then sets running; addWithTag enqueues requests only while that flag is set. start tears
 * the client, queue and thread down again. The strings the class needs are rebuilt at runtime by
 * decodeString from encodedTable.
 */
package com.sdk.core.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.a.a.a.ErrorLogger;
import com.a.a.request.ResultCallback;
import com.a.a.d.Logger;
import com.a.a.d.ReflectiveLogger;
import com.a.a.f.SymmetricCrypter;
import com.a.a.f.TokenHolder;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class NetworkCacheManager implements RequestManager {
    /**
     * Difference table read by decodeString; the names, tags, messages and reflective lookups
     * below are built from it rather than written as literals.
     */
    static final byte[] encodedTable = {45, -93, 38, 25, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1,
        -6, 15, -9, -6, 70, -21, -44, 1, -6, 15, -19, 4, -3, 0, 16, -27, 29, -19, -12, -4, 16, -14,
        -1, 35, -36, 16, -16, 16, 69, -13, 13, -78, -1, -5, 84, -83, -1, 19, -17, -2, 15, 1, 68,
        -89, 20, -15, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1, -6, 15, -9, -6, 70, -66, 3, 63, -34,
        -17, -2, -8, 10, -6, 2, 24, -20, -13, 13, -6, 2, -13, -44, 1, -6, 15, -9, -6, 84, -67, 2,
        -13, 71, -77, 84, -66, -3, 69, -46, -7, 9, 0, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1, -6,
        15, -9, -6, 70, -66, 3, 63, -34, -17, -2, -8, 10, -6, 2, 28, -37, 8, -9, -1, 19, -17, -2,
        84, -13, 13, -33, -43, -6, 13, 4, -3, -21, 89, -83, -1, 19, -17, -2, 15, 1, -3, 0, 16, -27,
        29, -19, -12, -4, 16, -14, -1, 35, -36, 16, -16, 16, 61, -1, 9, -13, 13, -69, -13, 0, 3, -3,
        68, -3, 0, 16, -27, 29, -19, -12, -4, 16, -14, -1, 35, -36, 16, -16, 16, 61, -1, 9, -13, 13,
        -65, -3, 0, 68, -78, 9, -18, 87, -82, 13, -12, -4, 16, -14, -1, 84, -84, 5, 79, -81, -4, 16,
        -16, 16, 55, 14, -84, 19, -6, 45, -1, 19, -17, -2, 76, -1, 9, -13, 13, -83, -1, 19, -17, -2,
        84, -46, -23, -15, -3, 8, -3, 7, 75, -77, 12, -13, 13, -6, 2, -13, 2, -15, 36, -17, -2, -8,
        10, -6, 2, 28, -37, 8, -9, -23, -15, 49, -30, -11, 0, 10, 1, -2, -8, 12, -1, -1, 5, -20, 9,
        -8, 21, -21, 19, -6, -33, -1, 5, -20, 9, -8, 17, -13, -1, 10, -6, 1, 43, -44, 11, -1, -44,
        -3, 13, 16, -31, 11, -3, -7, 68, -1, -20, -13, 13, -6, 2, -13, 82, -87, 14, -11, 12, 72,
        -80, -2, 3, -7, 13, 5, -1, 1, 68, -75, 6, -20, 89, -65, -11, -6, 13, 4, -3, -21, 89, -69,
        -19, 15, -10, -1, 1, 0, 7, 25, -28, 12, -8, 6, -15, 46, -27, -2, -17, 5, -3, -7, 48, -37,
        -5, -1, 19, -13, 11, -2, 61, -1, 2, -15, 36, -17, -2, -8, 10, -6, 2, 24, -20, -13, 13, -6,
        2, -13, 2, -15, 36, -17, -2, -8, 10, -6, 2, 23, -19, -12, 8, -44, -3, 13, 16, -31, 11, -3,
        -7};
    private static int offset = 5;
    /**
     * Source of the token for the SSL socket factory; when null, createHttpStack skips the SSL
     * attempt and goes straight to the fallback client.
     */
    protected final TokenHolder config;
    /**
     * Registry of managers keyed by name, filled only by createInstance and read by the static
     * methods, all of which synchronize on the class.
     */
    protected static final Map<String, RequestManager> instanceMap;

    /**
     * Written by ManagerThread on its own thread, so queue, handler and running are set there, not
     * by the caller of init.
     */
    RequestQueue queue;
    /**
     * Volatile because it is set on the manager thread but read without a lock by addWithTag.
     */
    volatile boolean running = false;
    private final String name;
    ManagerThread thread;
    Handler handler;
    private AndroidHttpClient httpClient;

    protected NetworkCacheManager(String name, TokenHolder tokenHolder) {
        this.name = name;
        config = tokenHolder;
    }

    /**
     * A null name is replaced by a fixed decoded default, the same one get uses, so create(null,
     * t) and get(null) address the same entry.
     */
    public static synchronized RequestManager create(String name, TokenHolder tokenHolder) {
        if (name == null) {
            byte seed = (byte) encodedTable[301];
            name = decodeString(seed, (short) (seed | 0x62), (byte) encodedTable[0]);
        }
        return createInstance(name, tokenHolder);
    }

    private static NetworkCacheManager createInstance(String name, TokenHolder tokenHolder) {
        // Registering a name twice throws instead of replacing the existing manager. This is only
        // reached from create, so the check and the put happen under the class lock.
        if (instanceMap.containsKey(name)) {
            throw new IllegalAccessError(decodeString((byte) -encodedTable[287], (short) -encodedTable[1], (byte) encodedTable[265]));
        }
        NetworkCacheManager instance = new NetworkCacheManager(name, tokenHolder);
        instanceMap.put(name, instance);
        return instance;
    }

    public static synchronized RequestManager get(String name) {
        if (name == null) {
            byte seed = (byte) encodedTable[301];
            name = decodeString(seed, (short) (seed | 0x62), (byte) encodedTable[0]);
        }
        // Returns null for a name that was never created, since this is a plain HashMap lookup.
        return instanceMap.get(name);
    }

    /**
     * Calls start() on every registered manager; for this class that method closes the client,
     * stops the queue and quits the thread.
     */
    public static synchronized void stopAll() {
        Iterator<RequestManager> iterator = instanceMap.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().start();
        }
    }

    /**
     * Calls init(context) on every registered manager, so the same Context is handed to each.
     */
    public static synchronized void startAll(Context context) {
        Iterator<RequestManager> iterator = instanceMap.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().init(context);
        }
    }

    @Override
    public synchronized void init(Context context) throws NullPointerException {
        decodeString((byte) encodedTable[56], (short) (offset | 0xb2), (byte) encodedTable[301]);
        if (context != null) {
            // A manager that is already running, or whose thread is still starting, is left as it
            // is, so a second init does not create a second thread.
            if (running || thread != null) decodeString((byte) encodedTable[56], (short) 283, (byte) encodedTable[30]); else {
                // The thread name is a decoded prefix followed by this manager's name; the queue
                // is built later, inside onLooperPrepared on that thread.
                thread = new ManagerThread(this, decodeString((byte) -encodedTable[325], (short) 140, (byte) 40) + name, context);
                thread.start();
            }
        } else throw new NullPointerException(decodeString((byte) encodedTable[58], (short) 332, (byte) -encodedTable[325]));
    }

    @Override
    public synchronized void start() {
        // The queue is stopped before the thread quits; running is cleared last, so later
        // addWithTag calls drop requests instead of reaching a stopped queue.
        if (httpClient != null) httpClient.close();
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        running = false;
    }

    @Override
    public <T, P extends Request<T>> void addWithTag(RequestBuilder<T, P> request, String tag) {
        // Requests sent before onLooperPrepared has finished, or after start(), are not queued and
        // nothing is reported to the caller.
        if (running) {
            try {
                decodeString((byte) (encodedTable[286] + 1), (short) 234, (byte) encodedTable[27]);
                // An empty or null tag becomes the same decoded default tag that add() passes, so
                // untagged requests share one tag.
                if (TextUtils.isEmpty(tag)) tag = decodeString((byte) -encodedTable[11], (short) 129, (byte) 41);
                request.setTag(tag);
                // Each request bypasses the disk cache and gets a 30000 ms timeout, one retry and
                // a backoff multiplier of 1.0.
                request.setShouldCache(false);
                request.setRetryPolicy(new ValueHolder(new DefaultRetryPolicy(30000, 1, 1.0F)));
                // The error callback comes from createErrorListener, which returns null here;
                // subclasses override it to receive failures.
                request.setErrorCallback(this.createErrorListener());
                queue.add(request.getResult());
            } catch (Exception exception) {
                // Any failure while configuring or enqueuing is logged and swallowed, so the
                // caller never sees an exception.
                ErrorLogger.log(exception);
                decodeString((byte) (encodedTable[286] + 1), (short) (offset | 256), (byte) encodedTable[85]);
            }
        } else decodeString((byte) (encodedTable[286] + 1), (short) 398, (byte) encodedTable[311]);
    }

    protected ResultCallback<Exception> createErrorListener() {
        return null;
    }

    @Override
    public <T, P extends Request<T>> void add(RequestBuilder<T, P> request) {
        addWithTag(request, decodeString((byte) -encodedTable[11], (short) 129, (byte) 41));
    }

    protected SSLSocketFactory createSslSocketFactory() {
        try
        {
            // Any Throwable, including errors, yields null, which makes createHttpStack fall back
            // to the AndroidHttpClient path.
            return SymmetricCrypter.createSslSocketFactory(config.getToken(), config.getTokenChars());
        }
        catch (Throwable e)
        {
            decodeString((byte) encodedTable[56], (short) encodedTable[10], (byte) (encodedTable[3] + 1));
            return null;
        }
    }

    protected HttpStack createHttpStack(Context context) {

        // An HurlStack with the custom SSL factory is used only when config is set and the factory
        // is built; otherwise the client path below runs.
        SSLSocketFactory factory = config != null ? createSslSocketFactory() : null;

        HttpStack httpStack = factory != null ? new HurlStack(null, factory) : null;

        if (httpStack == null) {
            String userAgent = decodeString((byte) encodedTable[58], (short) (offset | 98), (byte) 41);
            try {
                // Looks up, by reflection on the context, a string that starts the user agent and
                // a helper object; a third call on the helper with that string and 0 returns an
                // info object.
                String prefix = (String) Class.forName(decodeString((byte) (encodedTable[286] + 1), (short) 420, (byte) encodedTable[30]))
                        .getMethod(decodeString((byte) (encodedTable[235] + 1), (short) encodedTable[44], (byte) encodedTable[2]))
                        .invoke(context);

                Object helper = Class.forName(decodeString((byte) (encodedTable[286] + 1), (short) 420, (byte) encodedTable[30]))
                        .getMethod(decodeString((byte) (encodedTable[235] + 1), (short) encodedTable[30], (byte) encodedTable[37]))
                        .invoke(context);

                Object info = Class.forName(decodeString((byte) (encodedTable[286] + 1), (short) 364, (byte) encodedTable[51]))
                        .getMethod(decodeString((byte) (encodedTable[235] + 1), (short) 153, (byte) encodedTable[2]), String.class, int.class)
                        .invoke(helper, prefix, 0);

                byte seed = (byte) encodedTable[27];
                short index = (short) (seed | 0x67);
                // The user agent becomes that string, a decoded separator, and an int field read
                // from the info object; if the lookup fails with NameNotFoundException, the
                // decoded default set above is kept.
                userAgent = prefix + decodeString(seed, index, (byte) (index >>> 1))
                        + Class.forName(decodeString((byte) (encodedTable[286] + 1), (short) 312, (byte) (encodedTable[420] - 1)))
                        .getField(decodeString((byte) encodedTable[102], (short) 113, (byte) 41)).getInt(info);
            } catch (Throwable e) {
                // reflective calls wrap the real exception; only a missing package keeps the default value
                Throwable cause = e.getCause();
                if (!(cause instanceof PackageManager.NameNotFoundException)) {
                    throw rethrow(cause);
                }
            }
            // The client is kept in httpClient so that start() can close it.
            httpClient = AndroidHttpClient.newInstance(userAgent);
            httpStack = new HttpClientStack(httpClient);
        }

        return httpStack;
    }

    // Builds a string from consecutive differences stored in encodedTable
    private static String decodeString(int seed, short arrayIndex, byte length) {
        // A length argument L gives 52 - L bytes, and an arrayIndex A starts reading the table at
        // 424 - A. The first byte is seed + 47, and each later byte is the previous value minus
        // the next table entry.
        byte[] arr = new byte[52 - length];
        short value = (short) (424 - arrayIndex);
        int or1 = seed + 47;
        int j = 0;
        int execute = 0;

        while (true) {
            execute++;
            arr[j] = (byte) or1;
            if (execute == arr.length) {
                break;
            }
            byte b = encodedTable[value];
            or1 -= b;
            value += 1;
            j = execute;
        }
        // The byte constructor with high byte 0 maps each byte straight to a char, and interning
        // returns a shared instance for repeated calls.
        return new String(arr, 0).intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        instanceMap = new HashMap<>();
    }

    protected static final Logger instances = new ReflectiveLogger();

    /**
     * A HandlerThread whose looper also receives the queue's responses; the manager and context
     * are kept for the one-time setup in onLooperPrepared.
     */
    static final class ManagerThread extends HandlerThread {

        private NetworkCacheManager manager;
        private Context context;

        ManagerThread(NetworkCacheManager manager, String name, Context context) {
            super(name);
            this.manager = manager;
            this.context = context;
        }

        @Override
        protected final void onLooperPrepared() {
            super.onLooperPrepared();
            // The handler is set first so the delivery below can post responses to this thread
            // rather than the main thread.
            manager.handler = new Handler(getLooper());
            try {
                File file = new File(this.context.getCacheDir(), decodeString((byte) encodedTable[58], (short) (encodedTable[27]), (byte) (encodedTable[317])));
                BasicNetwork network = new BasicNetwork(manager.createHttpStack(this.context));
                Handler handler = manager.handler;
                // Falls back to main-thread delivery if no handler is available.
                if (manager.handler == null) handler = new Handler(Looper.getMainLooper());
                // The queue uses a disk cache in a decoded subdirectory of the app cache dir and
                // four network dispatcher threads.
                manager.queue = new RequestQueue(new DiskBasedCache(file), network, 4, new ExecutorDelivery(handler));
                manager.queue.start();

                // running is set only after queue.start() succeeds; if setup throws, the error is
                // logged and running stays false, so addWithTag keeps dropping requests.
                manager.running = true;

            } catch (Throwable t) {
                ErrorLogger.log(t);
            }
        }
    }
}
