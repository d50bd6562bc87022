package com.a.a.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.app.screen.state.RequestStatus;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    static class Work extends Request<String> {
        final CountDownLatch done = new CountDownLatch(1);
        final String value;
        String result;
        Throwable failure;

        Work(String value) {
            super(0);
            this.value = value;
        }

        @Override
        public String getResult() {
            // A null value makes the run throw, which drives the failure path.
            if (value == null) {
                throw new IllegalStateException("no value");
            }
            return value;
        }

        @Override
        public void onSuccess(String result) {
            // Counted down only after the result is stored, so await sees it.
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable error) {
            failure = error;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    /**
     * Waits for start to report readiness, because an unstarted queue refuses enqueue.
     */
    private static TaskQueue<Work> startedQueue() throws InterruptedException {
        TaskQueue<Work> queue = new TaskQueue<>("tasks", null, Process.THREAD_PRIORITY_BACKGROUND);
        CountDownLatch ready = new CountDownLatch(1);
        queue.start(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ready.countDown();
            }
        });
        assertTrue(ready.await(5, TimeUnit.SECONDS));
        return queue;
    }

    @Test
    public void runsRequestsNowAndLaterThenStops() throws Exception {
        TaskQueue<Work> queue = startedQueue();
        Work now = new Work("now");
        Work later = new Work("later");
        assertEquals(RequestStatus.CREATED, now.getStatus());

        queue.enqueue(now);
        queue.enqueueDelayed(later, 200);
        now.await();
        assertEquals("now", now.result);
        assertEquals(RequestStatus.COMPLETED, now.getStatus());
        // Delayed work stays QUEUED until the shadow clock moves; that clock does not advance by
        // itself.
        assertEquals(RequestStatus.QUEUED, later.getStatus());

        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        later.await();
        assertEquals("later", later.result);

        queue.quit();
        Work dropped = new Work("dropped");
        queue.enqueue(dropped);
        // After quit, enqueue drops the request without throwing and leaves it CREATED.
        assertEquals(RequestStatus.CREATED, dropped.getStatus());
    }

    @Test
    public void failingWorkEndsFailed() throws Exception {
        TaskQueue<Work> queue = startedQueue();
        Work broken = new Work(null);
        queue.enqueue(broken);
        broken.await();
        assertTrue(broken.failure instanceof IllegalStateException);
        assertNull(broken.result);
        // onFailure can run before the status turns FAILED, so the status is polled for up to five
        // seconds.
        long end = System.currentTimeMillis() + 5000;
        while (broken.getStatus() != RequestStatus.FAILED && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(RequestStatus.FAILED, broken.getStatus());
        // A failed request cannot be queued again.
        assertThrows(IllegalStateException.class, () -> queue.enqueue(broken));
        queue.quit();
    }

    @Test
    public void refusesWhatItCannotRun() throws Exception {
        assertThrows(NullPointerException.class,
                () -> new TaskQueue<Work>(null, null, Process.THREAD_PRIORITY_BACKGROUND));

        TaskQueue<Work> unstarted = new TaskQueue<>("unstarted", null, 0);
        // An unstarted queue refuses both enqueue and quit.
        assertThrows(IllegalStateException.class, () -> unstarted.enqueue(new Work("x")));
        assertThrows(IllegalStateException.class, unstarted::quit);

        TaskQueue<Work> queue = startedQueue();
        assertThrows(NullPointerException.class, () -> queue.enqueue(null));
        Work waiting = new Work("waiting");
        // The long delay keeps the request QUEUED, so queueing it again is refused.
        queue.enqueueDelayed(waiting, 60_000);
        assertThrows(IllegalStateException.class, () -> queue.enqueue(waiting));
        queue.quit();
    }

    @Test
    public void quitBeforeTheThreadIsReadyEndsIt() throws Exception {
        TaskQueue<Work> queue = new TaskQueue<>("early", null, Process.THREAD_PRIORITY_BACKGROUND);
        // Holding the queue's lock keeps its thread from becoming ready until quit has run.
        synchronized (queue) {
            queue.start(null);
            // Quitting before the thread is ready throws, yet the thread still ends once it gets
            // the lock.
            assertThrows(IllegalStateException.class, queue::quit);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The thread is found by the name given to the queue.
            if (thread.getName().equals("early")) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
        Work dropped = new Work("dropped");
        queue.enqueue(dropped);
        // A queue stopped this way drops new requests just as after a normal quit.
        assertEquals(RequestStatus.CREATED, dropped.getStatus());
    }
}
