package com.sdk.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Sets or clears the active network, then broadcasts the change and idles the main looper so
     * receivers see it before this returns.
     */
    private void setConnected(boolean connected) {
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(connectivity).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DiskCache openQueue(String name, Context context) throws Exception {
        NetworkCacheManager manager = (NetworkCacheManager) NetworkCacheManager.create(name, null);
        manager.init(context);
        // Entries handed over before the manager's thread runs are dropped, so wait for it first.
        NetworkCacheManagerTest.awaitRunning(manager);
        return DiskCache.open(name, context, manager);
    }

    /** Entry ids are their creation times, so each put waits for the next millisecond. */
    private static void put(DiskCache queue, String url, String body) throws InterruptedException {
        queue.put(url, body);
        Thread.sleep(2);
    }

    @Test
    public void sendsStoredEntriesInOrderOnceConnected() throws Exception {
        try (LocalServer server = new LocalServer()) {
            DiskCache queue = openQueue("in-order", context);
            assertSame(queue, DiskCache.lookup("in-order"));
            // A second open under a registered name throws instead of replacing the queue.
            assertThrows(IllegalAccessError.class, () -> DiskCache.open("in-order", context, queue.dispatcher));

            setConnected(false);
            put(queue, server.url(), "{\"n\":1}");
            put(queue, server.url(), "{\"n\":2}");
            queue.start();
            put(queue, server.url(), "{\"n\":3}");
            // The queue is started but offline, so nothing may be sent within 500 ms.
            assertFalse(server.awaitRequests(1, 500));

            setConnected(true);
            // Reconnecting sends all three in creation order, including the one put after start.
            assertTrue(server.awaitRequests(3, 10_000));
            assertEquals(Arrays.asList("{\"n\":1}", "{\"n\":2}", "{\"n\":3}"), server.bodies);
            // Gives the queue time to delete the sent entries before the store is checked empty.
            Thread.sleep(200);
            assertNull(queue.store.oldestKey());

            queue.stop();
            assertFalse(queue.started.get());
            put(queue, server.url(), "{\"n\":4}");
            // Going offline and then online raises a fresh change, which a stopped queue must
            // ignore.
            setConnected(false);
            setConnected(true);
            assertFalse(server.awaitRequests(4, 500));
        }
    }

    @Test
    public void retriesAFailingEntryThenDropsItAfterThreeFailures() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.status = 500;
            setConnected(true);
            DiskCache queue = openQueue("retry", context);
            put(queue, server.url(), "{\"fails\":true}");
            put(queue, server.url(), "{\"next\":true}");
            queue.start();

            // The failing entry is tried three times before the next entry gets its turn.
            assertTrue(server.awaitRequests(3, 10_000));
            server.status = 200;
            // Once success is allowed, the fourth request is the next entry, so the failing one
            // was dropped rather than retried.
            assertTrue(server.awaitRequests(4, 10_000));
            assertEquals(Arrays.asList("{\"fails\":true}", "{\"fails\":true}", "{\"fails\":true}", "{\"next\":true}"),
                    server.bodies);
            queue.stop();
        }
    }
}
