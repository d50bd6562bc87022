/*
 * Defines an EntryList request that passes a null third argument to the AbstractRequest
 * constructor, takes its request code from a digit string built from its byte table, and adds one
 * extra parameter with value 1 under a built name. Loading the class also constructs one
 * ReflectiveLogger.
 */
package com.branevel;

import com.a.a.d.ReflectiveLogger;
import com.app.core.storage.NamedFileStore;

import java.util.HashMap;

final class IntSetting extends AbstractRequest<EntryList>
{
    private static final byte[] key;

    static {
        key = new byte[]{58, -81, 75, -8, 7, 6, 2};
        new ReflectiveLogger();
    }

    IntSetting(final NamedFileStore fileStore, final VersionedStore versionedStore) {
        super(fileStore, versionedStore, null);
    }

    @Override
    final int getRequestCode() {
        // Both seeds come from key[6], so changing that byte changes the request code.
        final byte b = (byte) (IntSetting.key[6] - 1);
        final byte b2 = (byte) (b - 1);
        return Integer.valueOf(decode(b, b2, (byte) (b2 + 1)).intern());
    }

    @Override
    protected final HashMap getExtraParams() {
        // Initial capacity 1, since the map carries a single entry.
        final HashMap hashMap = new HashMap(1);
        hashMap.put(decode((byte) 0, (short) 1, (short) 0).intern(), 1);
        return hashMap;
    }

    // Builds an obfuscated string from the byte table
    private static String decode(final byte valueSeed, final short indexSeed, final short lengthSeed) {
        // A lengthSeed of n gives 2n+2 characters, so every result has an even length; the first
        // char is 99 minus 50 times valueSeed, and each later char subtracts the next table byte
        // from the previous one and adds 6.
        final int length = lengthSeed * 2 + 2;
        final byte[] array = new byte[length];
        int index = 3 - indexSeed;
        int value = 99 - valueSeed * 50;
        int pos = 0;
        while (true) {
            final int next = pos + 1;
            array[pos] = (byte) value;
            ++index;
            if (next == length) {
                return new String(array, 0);
            }
            value = value - IntSetting.key[index] + 6;
            pos = next;
        }
    }
}
