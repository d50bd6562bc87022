/*
 * Defines an ItemList request that hands both stores to AbstractRequest and takes its request code
 * from a digit string built from its own byte table.
 */
package com.branevel;

import com.app.core.storage.NamedFileStore;

final class ChunkSetting extends AbstractRequest<ItemList>
{
    private static final byte[] key;

    static {
        key = new byte[]{103, 20, -26, 117, -1, 0, 1};
    }

    ChunkSetting(final NamedFileStore fileStore, final VersionedStore versionedStore) {
        super(fileStore, versionedStore);
    }

    @Override
    final int getRequestCode() {
        // Integer.valueOf parses the built string and the Integer is unboxed to int, so any
        // non-digit byte in the result throws NumberFormatException here.
        return Integer.valueOf(decode(ChunkSetting.key[4], ChunkSetting.key[5]).intern());
    }

    // Builds an obfuscated string from the byte table
    private static String decode(final byte indexSeed, final byte seed) {
        // A seed of 1 gives one byte; a seed of 2 or more makes length negative and array creation
        // throws NegativeArraySizeException.
        final int length = 4 - seed * 3;
        final byte[] array = new byte[length];
        int value = seed * 4 + 49;
        int index = indexSeed + 4;
        int pos = 0;
        do {
            final int next = pos + 1;
            ++index;
            // The byte is stored before the next table delta is added, so the first character
            // depends only on the seed and the table is read only from the second character on.
            array[pos] = (byte) value;
            if (next == length) {
                break;
            }
            value += ChunkSetting.key[index];
            pos = next;
        } while (true);
        // The hibyte constructor sets each char's high byte to 0, so each byte maps to a char from
        // 0 to 255 with no charset involved.
        return new String(array, 0);
    }
}
