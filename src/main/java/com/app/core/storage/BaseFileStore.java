/*
 * Persists a single value of type T by turning it into bytes with a GzipSerializer and storing
 * them through a FileCacheStore, both supplied by the constructor. write serializes the value and
 * passes the whole byte array to the file. read first checks isCommitted and only then reads and
 * deserializes. delete calls commit only when isCommitted is true.
 */
package com.app.core.storage;

import com.a.a.a.ErrorLogger;
import com.a.a.d.ReflectiveLogger;
import com.app.cache.FileCacheStore;
import com.app.screen.state.GzipSerializer;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Package-private, so only code in com.app.core.storage can construct or subclass it, as
 * NamedFileStore does.
 */
class BaseFileStore<T> implements ValueStore<T> {

    private FileCacheStore file;
    private GzipSerializer<T> serializer;

    static {
        new ReflectiveLogger();
    }

    BaseFileStore(FileCacheStore file, GzipSerializer<T> serializer) {
        this.file = file;
        this.serializer = serializer;
    }

    @Override
    public void write(T v) throws IOException, NullPointerException {
        decode((byte) (encodedTable[12] - 1), (byte) encodedTable[38], (byte) encodedTable[17]);
        file.getKey();
        // A null value maps to '>' and falls to the default branch, which throws
        // NullPointerException before the serializer or file is touched; any other value maps to '
        // ' and is written.
        switch ((v == null) ? '>' : ' ') {
            default:
                throw new NullPointerException(decode((byte) encodedTable[17],
                        (byte) (encodedTable[17] | 0x5c), (byte) -encodedTable[110]));
            case ' ':
                byte[] b = serializer.serialize(v);
                file.write(b, 0, b.length);
        }
    }

    @Override
    public T read() throws FileNotFoundException {
        decode((byte) encodedTable[51], (byte) encodedTable[6], (byte) encodedTable[17]);
        file.getKey();
        // true yields 6, so the bytes are read and deserialized; false yields '1' (int 49), which
        // reaches the default branch and returns null, so callers must treat null as meaning
        // nothing is stored.
        switch ((file.isCommitted() ? 6 : '1')) {
            default:
                decode((byte) encodedTable[51], (byte) encodedTable[17], (byte) (encodedTable[17] | 0x16));
                file.getKey();
                return null;
            case 6:
                byte[] b = file.read();
                return serializer.deserialize(b);
        }
    }

    @Override
    public void delete() {
        // Nothing happens unless isCommitted is true; an IOException from commit is logged and
        // swallowed, so delete reports no such failure to its caller.
        switch ((file.isCommitted() ? 'X' : ';')) {
            case 'X':
                try {
                    file.commit();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[64], (byte) (encodedTable[64] | 0x1e), (byte) -encodedTable[11]);
                    file.getKey();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Signed differences consumed by decode, read in order from an offset derived from its key
     * argument.
     */
    private static final byte[] encodedTable = {
            (byte) 116, (byte) -95, (byte) 38, (byte) 53, (byte) 2, (byte) -13, (byte) 71, (byte) -77,
            (byte) 84, (byte) -83, (byte) 18, (byte) -21, (byte) 17, (byte) 69, (byte) -46, (byte) -39,
            (byte) 9, (byte) 0, (byte) 76, (byte) -79, (byte) 13, (byte) -8, (byte) 5, (byte) 2,
            (byte) -17, (byte) 13, (byte) 4, (byte) -3, (byte) 60, (byte) -1, (byte) 9, (byte) -13,
            (byte) 13, (byte) -5, (byte) -78, (byte) 18, (byte) -21, (byte) 17, (byte) 61, (byte) -1,
            (byte) 9, (byte) -13, (byte) 13, (byte) -5, (byte) -78, (byte) 2, (byte) -13, (byte) 71,
            (byte) -77, (byte) 84, (byte) -80, (byte) 15, (byte) -18, (byte) 0, (byte) 83, (byte) -46,
            (byte) -39, (byte) 9, (byte) 0, (byte) 76, (byte) -73, (byte) -5, (byte) -2, (byte) -5,
            (byte) 1, (byte) -1, (byte) -7, (byte) 7, (byte) -15, (byte) 15, (byte) 61, (byte) -1,
            (byte) 9, (byte) -13, (byte) 13, (byte) -67, (byte) 2, (byte) -13, (byte) 71, (byte) -77,
            (byte) 84, (byte) -68, (byte) -1, (byte) -7, (byte) 7, (byte) -15, (byte) 15, (byte) 69,
            (byte) -70, (byte) -3, (byte) -3, (byte) 7, (byte) 55, (byte) 14, (byte) -5, (byte) -78,
            (byte) 13, (byte) 4, (byte) -3, (byte) 60, (byte) -1, (byte) 9, (byte) -13, (byte) 13,
            (byte) -70, (byte) -3, (byte) -3, (byte) 7, (byte) 69, (byte) -68, (byte) -11, (byte) 10,
            (byte) -14, (byte) 83, (byte) -78, (byte) -1, (byte) -5, (byte) 84, (byte) -69, (byte) -19,
            (byte) 15, (byte) -10, (byte) -1, (byte) 1, (byte) 69, (byte) 14, (byte) -5, (byte) -78
    };

    // Rebuilds a string from the encoded table: each next character is the previous one minus a table entry.
    private static String decode(byte object, byte key, byte start) {
        // Output length is start + 11; for example, start = 0 gives 11 bytes, and a start below
        // -11 throws NegativeArraySizeException.
        byte[] decoded = new byte[start + 11];
        int last = decoded.length - 1;
        int b = object + 99;
        // index is incremented before its first use, so the first entry read is 96 - key; for
        // example, key 0 reads index 96 first.
        int index = 95 - key;
        int count = 0;
        while (true) {
            decoded[count] = (byte) b;
            index++;
            if (count == last) {
                // With high byte 0, this constructor turns each byte into the char of its unsigned
                // value; intern returns the shared canonical instance.
                return new String(decoded, 0).intern();
            }
            count++;
            b -= encodedTable[index];
        }
    }
}
