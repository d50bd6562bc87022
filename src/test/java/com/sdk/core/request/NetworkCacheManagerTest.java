package com.sdk.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.a.a.request.ResultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkCacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static void awaitRunning(NetworkCacheManager manager) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!manager.running && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(manager.running);
    }

    static class Result implements ResultCallback<JSONObject> {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(JSONObject result) {
            value.set(result);
            done.countDown();
        }

        @Override
        public void onFailure(Throwable error) {
            value.set(error);
            done.countDown();
        }
    }

    @Test
    public void postsJsonAndHandsBackTheParsedReply() throws Exception {
        try (LocalServer server = new LocalServer()) {
            NetworkCacheManager manager = (NetworkCacheManager) NetworkCacheManager.create("post", null);
            manager.init(context);
            awaitRunning(manager);

            Result result = new Result();
            manager.add(new JsonResponseRequest(server.url(), "{\"n\":1}", result, false));
            assertTrue(result.done.await(10, TimeUnit.SECONDS));
            assertEquals(true, ((JSONObject) result.value.get()).getBoolean("ok"));
            assertEquals("POST", server.methods.get(0));
            assertEquals("{\"n\":1}", server.bodies.get(0));

            server.status = 500;
            Result failed = new Result();
            manager.add(new JsonResponseRequest(server.url(), "{\"n\":2}", failed, false));
            assertTrue(failed.done.await(10, TimeUnit.SECONDS));
            assertTrue(failed.value.get() instanceof Exception);

            manager.start();
            assertFalse(manager.running);
            Result dropped = new Result();
            manager.add(new JsonResponseRequest(server.url(), "{\"n\":3}", dropped, false));
            assertFalse(dropped.done.await(300, TimeUnit.MILLISECONDS));
            assertEquals(2, server.bodies.size());
        }
    }

    @Test
    public void namesAreUnique() {
        RequestManager manager = NetworkCacheManager.create("unique", null);
        assertSame(manager, NetworkCacheManager.get("unique"));
        assertThrows(IllegalAccessError.class, () -> NetworkCacheManager.create("unique", null));
        assertNull(NetworkCacheManager.get("never-created"));
        assertSame(NetworkCacheManager.create(null, null), NetworkCacheManager.get(null));
        assertThrows(NullPointerException.class, () -> manager.init(null));
        assertThrows(IllegalArgumentException.class, () -> new JsonResponseRequest("", "{}", null, false));
    }
}
