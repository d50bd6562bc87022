package com.sdk.core.request;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as a caller uses it: an offline request queue that posts two JSON bodies to a server on
 * this machine once started. Robolectric hosts it; run it with `mvn -B test -Dtest=SdkExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
            RequestManager manager = NetworkCacheManager.create("example", null);
            manager.init(context);
            // The queue drops what it is handed before its thread is up.
            NetworkCacheManagerTest.awaitRunning((NetworkCacheManager) manager);

            DiskCache queue = DiskCache.open("example", context, manager);
            queue.put(server.url(), "{\"event\":\"open\"}");
            // Ids are creation times, so the second put waits a millisecond to get its own id.
            Thread.sleep(2);
            queue.put(server.url(), "{\"event\":\"close\"}");
            queue.start();

            // The result is not checked; the printout shows whatever arrived within ten seconds.
            server.awaitRequests(2, 10_000);
            queue.stop();
            System.out.println("The server at " + server.url() + " received:");
            // methods and bodies are read at the same index, one pair per request.
            for (int i = 0; i < server.bodies.size(); i++) {
                System.out.println("  " + server.methods.get(i) + " " + server.bodies.get(i));
            }
        }
    }
}
