/*
 * Binds three result callbacks, one per EventType, that turn a successful result into a call on a
 * StateListener with that event type, and hands them to ServiceRegistry under a tag computed from
 * a byte table. The constructor builds the callbacks into handlers. registerAll then passes every
 * map entry to the registry. The static sendAll asks the registry to send FIRST, SECOND and THIRD,
 * in that order, under the same tag. Each registry step stops at the first IllegalAccessException,
 * which is logged.
 */
package com.branevel;

import com.a.a.a.ErrorLogger;
import com.a.a.d.ReflectiveLogger;
import com.a.a.request.ResultCallback;
import com.a.a.request.SimpleResultCallback;
import com.app.screen.state.EventType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ListenerBinder {

    /**
     * Source bytes for decodeTag, which reads 30 consecutive entries starting at 180 - start * 3.
     */
    private static final byte[] encodedData = {58, -81, 75, -8, 3, -14, 1, 1, 9, 0, -16, 12, -32, 15, 14, -14, -1, 8, -42, 48,
            -18, 8, 5, -2, -76, 0, -10, 12, -14, 84, -8, 3, -14, 1, 1, 9, 0, -16, 12, -83, 69, 11, -4, -3, -78, 66, -3,
            10, -1, -11, -2, 1, 7, 7, -8, 3, -14, 1, 1, 9, 0, -16, 12, -32, 15, 14, -14, -1, 8, -42, 48, -18, 8, 5, -2,
            -76, 0, -10, 12, -14, 69, -6, 7, 2, -77, 83, -6, -80, 81, -14, 1, 1, 9, 0, -16, 12, -83, 66, -3, 10, -1,
            -11, -2, 1, 7, -14, 1, 1, 9, 0, -16, 12, -32, 15, 14, -14, -1, 8, -42, 48, -18, 8, 5, -2, -76, 0, -10, 12,
            -14, 81, -14, 1, 1, 9, 0, -16, 12, -83, 83, -6, -80, 66, -3, 10, -1, -11, -2, 1, 7, 7, 15, 14, -14, -1, 8,
            -42, 48, -18, 8, 5, -2, -38, 32, 4, -12, -4, 2, -7, -3, 18, -12, 5, -2, 4, -66, -1, 0, 48, -37, -30, -14, 1,
            1, 9, 0, -16, 12, -32, 15, 14, -14, -1, 8, -42, 48, -18, 8, 5, -2, -76, 0, -10, 12, -14, 69, -6, 7, 2, -77,
            83, -6, -80, 81, -14, 1, 1, 9, 0, -16, 12, -83, 66, -3, 10, -1, -11, -2, 1, 7};
    private static final ReflectiveLogger logger = new ReflectiveLogger();
    /**
     * Receiver of every forwarded event; each callback checks it for null before calling it.
     */
    private final StateListener host;
    /**
     * Maps each EventType to the SimpleResultCallback for that type; the constructor stores
     * exactly three entries.
     */
    private HashMap handlers;

    ListenerBinder(StateListener listener) {
        this.host = listener;
        this.handlers = new HashMap<>();
        // Captured by the anonymous callback below, so the callback reports SECOND however the map
        // is later read.
        EventType secondType = EventType.SECOND;
        this.handlers.put(secondType, new SimpleResultCallback() {

            // Each anonymous callback class has its own static table, counter and phase, shared by
            // every instance of that class.
            private static final byte[] encodedData = {114, 32, -86, -113, 0, 17, -31, 18, 17, -11, 2, 11, -39, 51, -15, 11, 8, -47, 32, 13, 2, -8, 1, 4, 10, -65, 3, 7, 67, 1, -38, 37, 7, -3, 12, -9, -1, 1, -58, 3, -7, 15, -11, 71, 19, -15, 11, 8, -56, -19, 80, -81};
            private static int counter = 0;
            private static int phase = 1;

            // Decodes an obfuscated string from encodedData.
            private static String decodeString(byte seed, short offset, byte lengthShift) {
                byte[] data = encodedData;
                // Buffer length is 49 - lengthShift * 4; for example, lengthShift 2 gives 41
                // bytes. A lengthShift above 12 makes the size negative and throws
                // NegativeArraySizeException.
                byte[] out = new byte[49 - lengthShift * 4];
                int length = out.length - 1;
                int index = 0;
                // The first output byte is 103 + 2 * seed, truncated to a byte.
                int sum = 103 + (seed * 2);
                // pos is incremented before each read, so the first byte read is data[offset + 5].
                // In all, out.length - 1 bytes are read, and all of them must lie inside the
                // table.
                int pos = offset + 4;
                while (true) {
                    pos++;
                    // The byte is stored before the end test, so the final value is written and
                    // then the loop exits without another read.
                    out[index] = (byte) sum;
                    if (index == length) {
                        break;
                    }
                    index++;
                    byte b = data[pos];
                    int p = phase + 17;
                    counter = p % 128;
                    // Only a default label exists, so every step adds b - 2 whatever the parity of
                    // p; counter and phase change but never affect the output.
                    switch (p % 2 == 0 ? 'L' : 0) {
                        default:
                             sum = sum + b - 2;
                             break;

                    }
                    int p1 = counter + 79;
                    phase = p1 % 128;
                }
                // The two-argument String(byte[], int) constructor uses 0 as the high byte, so
                // each byte becomes a char from 0 to 255.
                return new String(out, 0);
            }

            @Override
            public final void onSuccess(Object result) {
                // A null host skips everything. Otherwise the result argument is never read, and
                // any success is forwarded as SECOND.
                switch ((host == null ? 'G' : 'W')) {
                    case 'G':
                        break;
                    default:
                        int p = counter + 81;
                        phase = p % 128;
                        // Both branches run the same steps, so p's parity only decides the value
                        // written to phase.
                        switch (p % 2 != 0 ? 0 : 1) {
                            case 0: {
                                decodeString(encodedData[4], encodedData[36], encodedData[4]).intern();
                                host.onEvent(secondType);
                                return;
                            }
                            default: {
                                decodeString(encodedData[4], encodedData[36], encodedData[4]).intern();
                                host.onEvent(secondType);
                                return;
                            }
                        }
                }
            }
        });
        EventType firstType = EventType.FIRST;
        // Same structure as the SECOND callback, but forwards FIRST to host.
        this.handlers.put(firstType, new SimpleResultCallback() {
            private static final byte[] encodedData = {114, 32, -86, -113, 0, 17, -31, 18, 17, -11, 2, 11, -39, 51, -15, 11, 8, -47, 32, 13, 2, -8, 1, 4, 10, -65, 3, 7, 67, 1, -38, 37, 7, -3, 12, -9, -1, 1, -58, 3, -7, 15, -11, 71, 19, -15, 11, 8, -56, -19, 80, -81};
            private static int counter = 0;
            private static int phase = 1;

            // Decodes an obfuscated string from encodedData.
            private static String decodeString(byte seed, short offset, byte lengthShift) {
                byte[] data = encodedData;
                byte[] out = new byte[49 - lengthShift * 4];
                int length = out.length - 1;
                int index = 0;
                int sum = 103 + (seed * 2);
                int pos = offset + 4;
                while (true) {
                    pos++;
                    out[index] = (byte) sum;
                    if (index == length) {
                        break;
                    }
                    index++;
                    byte b = data[pos];
                    int p = phase + 17;
                    counter = p % 128;
                    switch (p % 2 == 0 ? 'L' : 0) {
                        default:
                            sum = sum + b - 2;
                            break;

                    }
                    int p1 = counter + 79;
                    phase = p1 % 128;
                }
                return new String(out, 0);
            }

            @Override
            public final void onSuccess(Object result) {

                switch ((host == null ? 'G' : 'W')) {

                    case 'G':
                        break;
                    default:
                        int p = counter + 81;
                        phase = p % 128;
                        switch (p % 2 != 0 ? 0 : 1) {
                            case 0: {
                                decodeString(encodedData[4], encodedData[36], encodedData[4]).intern();
                                host.onEvent(firstType);
                                return;
                            }
                            default: {
                                decodeString(encodedData[4], encodedData[36], encodedData[4]).intern();
                                host.onEvent(firstType);
                                return;
                            }
                        }
                }
            }
        });
        EventType thirdType = EventType.THIRD;
        // Same structure as the SECOND callback, but forwards THIRD to host.
        this.handlers.put(thirdType, new SimpleResultCallback() {
            private static final byte[] encodedData = {114, 32, -86, -113, 0, 17, -31, 18, 17, -11, 2, 11, -39, 51, -15, 11, 8, -47, 32, 13, 2, -8, 1, 4, 10, -65, 3, 7, 67, 1, -38, 37, 7, -3, 12, -9, -1, 1, -58, 3, -7, 15, -11, 71, 19, -15, 11, 8, -56, -19, 80, -81};
            private static int counter = 0;
            private static int phase = 1;

            // Decodes an obfuscated string from encodedData.
            private static String decodeString(byte seed, short offset, byte lengthShift) {
                byte[] data = encodedData;
                byte[] out = new byte[49 - lengthShift * 4];
                int length = out.length - 1;
                int index = 0;
                int sum = 103 + (seed * 2);
                int pos = offset + 4;
                while (true) {
                    pos++;
                    out[index] = (byte) sum;
                    if (index == length) {
                        break;
                    }
                    index++;
                    byte b = data[pos];
                    int p = phase + 17;
                    counter = p % 128;
                    switch (p % 2 == 0 ? 'L' : 0) {
                        default:
                            sum = sum + b - 2;
                            break;

                    }
                    int p1 = counter + 79;
                    phase = p1 % 128;
                }
                return new String(out, 0);
            }

            @Override
            public final void onSuccess(Object result) {
                switch ((host == null ? 'G' : 'W')) {

                    case 'G':
                        break;
                    default:
                        int p = counter + 81;
                        phase = p % 128;
                        switch (p % 2 != 0 ? 0 : 1) {
                            case 0: {
                                decodeString(encodedData[4], encodedData[36], encodedData[4]).intern();
                                host.onEvent(thirdType);
                                return;
                            }
                            default: {
                                decodeString(encodedData[4], encodedData[36], encodedData[4]).intern();
                                host.onEvent(thirdType);
                                return;
                            }
                        }

                }
            }
        });
    }

    // Decodes an obfuscated 31-character string from encodedData.
    private static String decodeTag(short start, short base) {
        // Builds the tag by a running sum: each byte equals the previous byte plus data[pos] plus
        // 1.
        byte[] data = encodedData;
        byte[] out = new byte[31];
        int length = out.length;
        int index = 0;
        // The first character is 83 + base. For example, base 2 gives 85, and if the next table
        // byte is 3 the second is 85 + 3 + 1 = 89.
        int sum = 83 + base;
        // For example, start 10 gives pos 150, so data[150] through data[179] are read; pos must
        // stay within the table for all 30 reads.
        int pos = 180 - start * 3;
        while (true) {
            index++;
            // The cast truncates sums outside the byte range. For example, 300 becomes 44, and the
            // String constructor then maps it to char 44.
            out[index - 1] = (byte) sum;
            if (index == length) {
                // Interning makes every call with the same arguments return the same String
                // instance.
                return new String(out, 0).intern();
            }
            byte b = data[pos];
            pos++;
            sum = b + sum + 1;
        }
    }


    /**
     * Registers every stored callback under the same decoded tag. An IllegalAccessException is
     * logged and ends the loop, so any remaining entries are not dispatched.
     */
    final void registerAll() {
        try {
            // HashMap iteration order is unspecified, so the order in which the three types are
            // registered is not fixed.
            Iterator iterator = this.handlers.entrySet().iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }

                Map.Entry entry = (Map.Entry) iterator.next();
                // The tag is recomputed for each entry, but the same arguments give the same
                // interned string, so every type is registered under one tag.
                ServiceRegistry.getInstance().register((EventType) entry.getKey(), decodeTag(encodedData[47], encodedData[9]), (ResultCallback) entry.getValue());
            }
        } catch (IllegalAccessException e) {

            ErrorLogger.log(e);

        }
    }

    /**
     * Static, so it needs no ListenerBinder instance; it works on whatever the registry currently
     * holds for each type.
     */
    static void sendAll() {
        try {
            // The sends run in the order FIRST, SECOND, THIRD; an IllegalAccessException from one
            // skips the sends after it.
            ServiceRegistry.getInstance().send(EventType.FIRST, decodeTag(encodedData[47], encodedData[9]));
            ServiceRegistry.getInstance().send(EventType.SECOND, decodeTag(encodedData[47], encodedData[9]));
            ServiceRegistry.getInstance().send(EventType.THIRD, decodeTag(encodedData[47], encodedData[9]));
        } catch (IllegalAccessException e) {
            ErrorLogger.log(e);
        }
    }
}
