package com.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final long LATER = System.currentTimeMillis() + 3_600_000L;

    private static CacheEntry entry(String body, long id) {
        return new CacheEntry(body, "http://127.0.0.1/" + body, id, LATER);
    }

    @Test
    public void putGetPeekContainsAndReplace() throws Exception {
        DiskCache<CacheEntry> cache = new DiskCache<>(folder.newFolder("cache"), 1_000_000L);
        String first = cache.put(entry("one", 10));
        String second = cache.put(entry("two", 20));
        assertEquals("10", first);
        assertTrue(cache.contains(first));
        assertEquals("10", cache.oldestKey());

        assertEquals("one", cache.peek(first).getKey());
        assertTrue(cache.contains(first));

        CacheEntry replacement = entry("three", 30);
        assertEquals(second, cache.replace(replacement, second));
        assertEquals("three", cache.peek(second).getKey());

        assertEquals("one", cache.get(first).getKey());
        assertFalse(cache.contains(first));
        assertNull(cache.get(first));
        assertEquals(second, cache.oldestKey());
        assertThrows(FileNotFoundException.class, () -> cache.replace(replacement, "99"));
    }

    @Test
    public void invalidEntriesAreRefusedAndDroppedFromTheFront() throws Exception {
        DiskCache<CacheEntry> cache = new DiskCache<>(folder.newFolder("cache"), 1_000_000L);
        assertNull(cache.put(new CacheEntry("old", "url", 5, System.currentTimeMillis() - 1)));

        cache.put(entry("fresh", 20));
        cache.put(new CacheEntry("short", "url", 15, System.currentTimeMillis() + 300));
        assertEquals("15", cache.oldestKey());
        Thread.sleep(400);
        assertEquals("20", cache.oldestKey());
        assertFalse(cache.contains("15"));
    }

    /** Stored like any value, but it can never be read back. */
    static class Unreadable implements CacheValue {
        @Override
        public long getId() {
            return 5;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        private void readObject(ObjectInputStream in) throws InvalidObjectException {
            throw new InvalidObjectException("unreadable");
        }
    }

    @Test
    public void anUnreadableFrontEntryIsDropped() throws Exception {
        DiskCache<CacheValue> cache = new DiskCache<>(folder.newFolder("cache"), 1_000_000L);
        assertEquals("5", cache.put(new Unreadable()));
        cache.put(entry("fresh", 20));
        assertEquals("20", cache.oldestKey());
        assertFalse(cache.contains("5"));
    }

    @Test
    public void evictsTheOldestPastItsSize() throws Exception {
        File probe = folder.newFolder("probe");
        new DiskCache<CacheEntry>(probe, 1_000_000L).put(entry("one", 10));
        long entrySize = new File(probe, "10").length();

        DiskCache<CacheEntry> cache = new DiskCache<>(folder.newFolder("cache"), entrySize * 3 / 2);
        assertEquals("10", cache.put(entry("one", 10)));
        assertEquals("20", cache.put(entry("two", 20)));
        assertFalse(cache.contains("10"));
        assertTrue(cache.contains("20"));
        // A new entry older than what is stored is itself the one evicted.
        assertNull(cache.put(entry("zero", 5)));
        assertTrue(cache.contains("20"));

        // A replacement that is no longer valid drops the entry and leaves the size right, so two
        // more entries push the total past two and a half entries and evict the oldest.
        DiskCache<CacheEntry> roomy = new DiskCache<>(folder.newFolder("roomy"), entrySize * 5 / 2);
        roomy.put(entry("one", 10));
        roomy.put(entry("two", 20));
        assertNull(roomy.replace(new CacheEntry("old", "http://127.0.0.1/old", 10, 0), "10"));
        assertFalse(roomy.contains("10"));
        roomy.put(entry("thr", 30));
        roomy.put(entry("fou", 40));
        assertFalse(roomy.contains("20"));
        assertTrue(roomy.contains("40"));
    }
}
