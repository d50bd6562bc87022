package com.branevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @SuppressWarnings("unchecked")
    static <T> T roundTrip(T value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Record record) {
        for (Object value : record.toMap().values()) {
            if (value instanceof List) {
                return (List<Map<String, Object>>) value;
            }
        }
        return null;
    }

    private static Map<String, Object> entry(String key, long start, long end) {
        TimedEntry entry = new TimedEntry(key, start);
        entry.setEndTime(end);
        return entry.toMap();
    }

    @Test
    public void entriesFollowOneAnotherWithoutGaps() throws Exception {
        Record record = new Record(100);
        assertNull(record.getLastKey());
        assertEquals(2, record.toMap().size());
        assertNull(entries(record));

        record.addEntry("home", 100);
        record.addEntry("home", 150);
        record.addEntry("settings", 200);
        assertEquals("settings", record.getLastKey());
        assertEquals(3, record.toMap().size());
        assertFalse(record.isFinished());

        record.setEndTime(300);
        record.setEndTime(400);
        assertTrue(record.isFinished());
        assertEquals(List.of(entry("home", 100, 200), entry("settings", 200, 300)), entries(record));
        assertTrue(record.toMap().containsValue(300L));
        assertFalse(record.toMap().containsValue(400L));

        assertEquals(record.toMap(), roundTrip(record).toMap());
    }

    @Test
    public void aRecordWithoutAStartIsNeverFinished() {
        Record record = new Record(0);
        record.setEndTime(10);
        assertFalse(record.isFinished());
    }

    @Test
    public void coordinatesNestTheirValuesAndRoundTrip() throws Exception {
        Coordinates point = new Coordinates();
        point.x = 1.5;
        point.y = -2.25;
        point.z = 3;
        point.label = "desk";

        Map<String, Object> outer = point.toMap();
        assertEquals(1, outer.size());
        Map<?, ?> inner = (Map<?, ?>) outer.values().iterator().next();
        assertEquals(4, inner.size());
        assertTrue(inner.values().containsAll(List.of("desk", 1.5, -2.25, 3.0)));

        assertEquals(outer, roundTrip(point).toMap());
    }
}
