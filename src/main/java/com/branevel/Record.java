/*
 * Tracks a time span with a start, an end and an ordered list of keyed TimedEntry segments.
 * addEntry opens a new segment and closes the previous open one at the new start unless it has the
 * same key; setEndTime fixes the record's end on the first nonzero value and closes the last
 * segment at that end. toMap turns start, end and each segment's own map into a map with built key
 * names, and default serialization writes the instance fields. The static toggle counters change
 * as a side effect, but no returned value depends on them.
 */
package com.branevel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class Record implements Mappable<String, Object>, Serializable
{
    // Counters that only steer the obfuscated branch selection
    private static int toggleA = 0;
    private static int toggleB = 1;
    private static final byte[] key = {103, 20, -26, 117, 0, 15, -13, 11, -15, 9, -13, -6, 12};
    private static int keyOffset = 27;
    /**
     * Created on the first addEntry, so it stays null for a record built with the one-argument
     * constructor until then; getLastKey, setEndTime and toMap all check for null.
     */
    private ArrayList entries;
    long startTime;
    private long endTime;

    Record(final long startTime) {
        this.startTime = startTime;
    }

    /**
     * Also opens the first entry at the record's own start time.
     */
    Record(final String entryKey, final long startTime) {
        this(startTime);
        addEntry(entryKey, startTime);
    }

    /**
     * entryKey must be non-null whenever the last entry is still open, because equals is called on
     * it.
     */
    final void addEntry(final String entryKey, final long startTime) {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        if (this.entries.size() > 0) {
            toggleB = (toggleA + 125) % 128;
            final TimedEntry currentEntry = (TimedEntry) this.entries.get(this.entries.size() - 1);
            // An open entry with the same key is kept, any other open entry is closed
            if (!currentEntry.isFinished()) {
                if (entryKey.equals(currentEntry.key)) {
                    return;
                }
                toggleB = (toggleA + 61) % 128;
                // The previous entry ends exactly where the new one starts, so segments touch with
                // no gap: with "a" opened at 100, addEntry("b", 250) ends "a" at 250 and opens "b"
                // at 250, while addEntry("a", 250) would return with no change.
                currentEntry.setEndTime(startTime);
            }
        }
        this.entries.add(new TimedEntry(entryKey, startTime));
    }

    /**
     * Only the first nonzero end time is kept, and the last entry is closed at the stored value,
     * not the argument: setEndTime(500) then setEndTime(900) leaves endTime at 500 and closes the
     * last entry at 500.
     */
    final void setEndTime(final long endTime) {
        if (this.endTime == 0) {
            toggleA = (toggleB + 119) % 128;
            this.endTime = endTime;
        }
        if (this.entries != null && this.entries.size() > 0) {
            final TimedEntry timedEntry = (TimedEntry) this.entries.get(this.entries.size() - 1);
            timedEntry.setEndTime(this.endTime);
        }
    }

    /**
     * Returns null both when the list was never created and when it is empty.
     */
    final String getLastKey() {
        if (this.entries != null) {
            if (this.entries.size() != 0) {
                return ((TimedEntry) this.entries.get(this.entries.size() - 1)).key;
            }
            toggleB = (toggleA + 31) % 128;
        }
        return null;
    }

    @Override
    public final Map<String, Object> toMap() {
        final Map<String, Object> hashMap = new HashMap<>();
        // The start and end keys share their first two seeds and differ only in the third, key[4]
        // against key[4] | 0x7.
        hashMap.put(decode((byte) (keyOffset & 0x5), key[4], key[4]).intern(), this.startTime);
        hashMap.put(decode((byte) (keyOffset & 0x5), key[4], (byte) (key[4] | 0x7)).intern(), this.endTime);
        if (this.entries != null) {
            toggleA = (toggleB + 61) % 128;
            // Each entry adds its own map, so the value is a list of maps; the entries key is left
            // out entirely while the list is null.
            final ArrayList list = new ArrayList();
            final Iterator iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                list.add(((TimedEntry) iterator.next()).toMap());
            }
            hashMap.put(decode(key[4], key[4], key[9]).intern(), list);
            toggleA = (toggleB + 69) % 128;
        }
        return hashMap;
    }

    /**
     * True only when both start and end are nonzero, so a record created with start 0 stays
     * unfinished even after setEndTime.
     */
    final boolean isFinished() {
        if (this.startTime == 0) {
            return false;
        }
        final int counter = toggleB + 93;
        toggleA = counter % 128;
        if (this.endTime == 0) {
            return false;
        }
        if (counter % 2 == 0) {
            toggleB = (toggleA + 39) % 128;
        }
        return true;
    }

    private void writeObject(final ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
    }

    private void readObject(final ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
    }

    // Builds an obfuscated string from the byte table
    private static String decode(final short lengthSeed, final byte indexSeed, final int valueSeed) {
        // A lengthSeed of 0 gives 10 characters and 1 gives one; the first char is 115 minus twice
        // valueSeed, and each later char is the previous one plus the next table byte plus 2.
        final int length = 10 - lengthSeed * 9;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int index = 4 - indexSeed * 4;
        int value = 115 - valueSeed * 2;
        int pos = 0;
        while (true) {
            array[pos] = (byte) value;
            if (pos == last) {
                return new String(array, 0);
            }
            ++pos;
            final byte delta = key[index];
            toggleB = (toggleA + 79) % 128;
            ++index;
            value = value + delta + 2;
            toggleA = (toggleB + 45) % 128;
        }
    }
}
