/*
 * Converts objects to and from gzip-compressed Java serialization bytes. Serialization stacks an
 * ObjectOutputStream on a GZIPOutputStream on an in-memory buffer, and deserialization reverses
 * the same stack. Either direction logs a failure through ErrorLogger and returns null. Null input
 * is rejected with a NullPointerException whose message decode builds from STRING_TABLE.
 */
package com.app.screen.state;

import com.a.a.a.ErrorLogger;
import com.a.a.d.ReflectiveLogger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip based serializer/deserializer.
 *
 */
public class GzipSerializer<T> implements Serializer<T> {

    private static final byte[] STRING_TABLE = {};

    static {
        new ReflectiveLogger();
    }

    @Override
    public byte[] serialize(T data) throws NullPointerException {
        if (data != null) {
            ByteArrayOutputStream bos;
            GZIPOutputStream gz;
            ObjectOutputStream oos;
            try {
                bos = new ByteArrayOutputStream();
                gz = new GZIPOutputStream(bos);
                oos = new ObjectOutputStream(gz);
                oos.writeObject(data);
                oos.flush();
                // Closing finishes the gzip stream and writes its trailer, so toByteArray must
                // come after it or the bytes would be an incomplete gzip stream.
                oos.close();
                return bos.toByteArray();
            } catch (IOException e) {
                ErrorLogger.log(e);
                // Callers get null rather than an exception on an I/O failure, so they must check
                // the result.
                return null;
            }
        } else {
            byte key = (byte) STRING_TABLE[69];
            throw new NullPointerException(decode((byte) STRING_TABLE[22], key, (byte) (key | 0x18)).intern());
        }
    }

    @Override
    public T deserialize(byte[] data) throws NullPointerException {
        if (data == null) {
            throw new NullPointerException(decode((byte) 19, (byte) STRING_TABLE[69], (byte) STRING_TABLE[30]).intern());
        }
        try (ByteArrayInputStream b = new ByteArrayInputStream(data);
             GZIPInputStream gz = new GZIPInputStream(b);
             ObjectInputStream in = new ObjectInputStream(gz)) {
            // The cast is unchecked, so a wrong type shows up where the caller uses the value.
            // Non-gzip input, a corrupt stream or an unknown class is caught below and yields
            // null.
            return (T) in.readObject();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    // Builds a string from the encoded table
    private static String decode(byte start, short base, int lengthOffset) {
        byte[] table = STRING_TABLE;
        // The length is 49 minus lengthOffset, so lengthOffset 45 gives 4 bytes. The first byte is
        // 116 minus base, and each later byte adds table[start + 4 + i] to the running value.
        // String(bytes, 0) gives each char a zero high byte.
        int len = 49 - lengthOffset;
        byte[] bytes = new byte[len];
        int maxI = len - 1;
        int d = 116 - base;
        int i = 0;
        while (true) {
            bytes[i] = (byte) d;
            if (i == maxI) {
                return new String(bytes, 0);
            }
            do {
                d += table[start + 4 + i];
                bytes[++i] = (byte) d;
            } while (i != maxI);
        }
    }
}
