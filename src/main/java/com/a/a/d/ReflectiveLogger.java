/*
 * Formats a message, puts a caller description and a separator in front of it, and hands the
 * result with a tag to a static three-argument method that was found by reflection when the class
 * loaded. The static initializer loads a class whose name is rebuilt from the byte table and keeps
 * the public methods whose rebuilt names match. Two static fields gate output: an enabled flag and
 * a level that must be at most 7. Reflection and invocation failures go to ErrorLogger instead of
 * reaching the caller.
 */
package com.a.a.d;

import com.a.a.a.ErrorLogger;
import com.app.screen.state.FileNameEncoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Logger that forwards messages to a logging method looked up by reflection.
 */

public class ReflectiveLogger implements Logger {

    // Table from which the class's strings are rebuilt at runtime.
    private static final byte[] ENCODED_STRINGS = {26, -117, -42, 39, 78, -57, -21, 78, 35, -8, 0, -2, 13, 51, -21,
            2, 11, 4, -11, 6, -1, -78, 73, 5, -78, 44, 35, -8, 0, -2, 13, 44, 3, -13, -69, 53, 31, -11, 3, 7, 35, -8,
            0, -2, 13, -68, 57, -2, 15, -49, 30, 11, 0, -3, 5, -7, -36, 41, -11, 18, 0, -75, 1, -9, 13, -13, 71, 8, 5,
            -84, 83, -11, 7, 3, 2, -84, 83, 1, -19, 2, 8, 9, -2, -17, 2, 2, 13, -10, 14, -3, -6, -5, -54, 71, -1, -11,
            3, 78, -57, 27, 25, -3, 3, 1, 8, -9, -43, 41, -11, 18, 0, 30, 13, 0, 1, 5, -84, 76, 3, -14, 3, -68, 44,
            35, -8, 12, -83, 26, 30, 35, -8, 13, -13};
    /**
     * Only read, as part of some decodeString arguments; for example, 90 >>> 2 gives an offset of
     * 22.
     */
    private static int sDecodeSeed = 90;

    /**
     * When non-null, resolveTag uses this instead of the shared sLogTag.
     */
    private String mTagOverride = null;
    /**
     * Static initializers run in textual order, so ENCODED_STRINGS is already filled when this
     * default tag is rebuilt.
     */
    private static String sLogTag = decodeString(ENCODED_STRINGS[81], ENCODED_STRINGS[8], 102);
    private static int sLogLevel = 2;
    private static boolean sEnabled = true;
    private static Method sLogFilter;
    /**
     * Stays null if the lookup fails or nothing matches; invoking a null Method throws, and log
     * catches that and sends it to ErrorLogger.
     */
    private static Method sAppendToLogFile;

    static {
        // Look up the target logging methods by name.
        try {
            // getMethods returns public methods only, including inherited ones.
            Method[] methods = Class.
                    forName(decodeString(ENCODED_STRINGS[16], (short) 65, 47)
                            + decodeString(ENCODED_STRINGS[32], ENCODED_STRINGS[88], ENCODED_STRINGS[23])).
                    getMethods();
            // When several public methods share a matched name, the last one in getMethods order
            // wins; for appending, only the three-argument overload that log invokes is taken.
            for (Method method : methods) {
                if (decodeString(ENCODED_STRINGS[10], (byte) -ENCODED_STRINGS[34], ENCODED_STRINGS[15]).
                        equals(method.getName())) {
                    sLogFilter = method;
                } else if (decodeString(ENCODED_STRINGS[10], ENCODED_STRINGS[22], ENCODED_STRINGS[15])
                        .equals(method.getName()) && method.getParameterTypes().length == 3) {
                    sAppendToLogFile = method;
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            byte first = ENCODED_STRINGS[23];
            byte second = ENCODED_STRINGS[25];
            decodeString(first, second, (short) (second | 0x51));
            decodeString((byte) -ENCODED_STRINGS[83], ENCODED_STRINGS[8], (short) (sDecodeSeed >>> 2));
            e.getMessage();
        }
    }

    @Override
    public void log(String msg, String... args) {
        if (!sEnabled) return;
        // Only levels up to 7 are forwarded.
        if (sLogLevel > 7) return;
        StringBuilder call = new StringBuilder();
        call.append(callerLocation());
        call.append(decodeString(ENCODED_STRINGS[15], ENCODED_STRINGS[10], ENCODED_STRINGS[15]));
        // This format call sits outside the try, so a message that does not match its args throws
        // straight out of log.
        call.append(String.format(Locale.US, msg, args));
        try {
            // The receiver is null, so the target must be static; the third argument is always
            // null.
            sAppendToLogFile.invoke(null, resolveTag(), call.toString(), null);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            e.getMessage();
        }
    }

    public static void setLogTag(String tag) {
        sLogTag = tag;
    }

    private String resolveTag() {
        return mTagOverride != null ? mTagOverride : sLogTag;
    }

    /**
     * Describes the current thread and, when the stack is deep enough, the class four frames up
     * the stack.
     *
     * @return Formatted string identifying the caller.
     */
    private static String callerLocation() {
        String threadName = Thread.currentThread().getName();
        String callerLoc;
        try {
            StackTraceElement st[] = Thread.currentThread().getStackTrace();
            // On a typical JVM frame 0 is getStackTrace itself, so index 4 lies past
            // callerLocation, log and log's direct caller.
            if (st.length >= 5) {
                String className = st[4].getClassName();
                callerLoc = String.format(Locale.ENGLISH,
                        decodeString(ENCODED_STRINGS[17], ENCODED_STRINGS[23], 129), threadName, className);
            } else {
                // With a shallow stack, an Exception carrying the encoded thread is built by
                // reflection and recorded before the thread-name-only format is used.
                String threadNativeId = FileNameEncoder.encode(Thread.currentThread());
                Exception wrappedException = null;
                try {
                    Constructor<Exception> constructor = Exception.class.
                            getDeclaredConstructor(String.class);
                    Object[] constructorVars = new Object[]{threadNativeId};
                    wrappedException = constructor.newInstance(constructorVars);
                } catch (Throwable t) {
                    // The cause is rethrown unchecked; the outer catch handles it only if it is an
                    // Exception.
                    throw sneakyThrow(t.getCause());
                }
                ErrorLogger.log(wrappedException);
                decodeString(46, ENCODED_STRINGS[25], (short) (sDecodeSeed + 3));
                callerLoc = String.format(Locale.ENGLISH,
                        decodeString(ENCODED_STRINGS[88], ENCODED_STRINGS[23], (short) -ENCODED_STRINGS[56]),
                        threadName);
            }
        } catch (Exception e) {
            // Any Exception from the stack walk falls back to a description that holds only the
            // thread name.
            ErrorLogger.log(e);
            decodeString(ENCODED_STRINGS[59], (short) 37, 120);
            callerLoc = String.format(Locale.ENGLISH,
                    decodeString(ENCODED_STRINGS[88], ENCODED_STRINGS[23], (short) -ENCODED_STRINGS[56]),
                    threadName);
        }
        return callerLoc;
    }

    /**
     * Rebuilds a string of lastIndex + 1 characters: starting from start + 32, each following
     * character adds the next table entry to the previous one.
     */
    private static String decodeString(int lastIndex, short start, int offset) {
        byte[] table = ENCODED_STRINGS;
        // For example, lastIndex 0 yields a single character equal to start + 32, and no table
        // entry is read.
        byte[] chars = new byte[lastIndex + 1];
        int value = start + 32;
        // The position is incremented before each read, so with offset 130 the second character
        // adds table[3] and the third adds table[4].
        int position = 132 - offset;
        for (int i = 0; ; i++) {
            chars[i] = (byte) value;
            position++;
            if (i == lastIndex) {
                break;
            }
            value += table[position];
        }
        // This constructor sets each char's high byte to 0, which maps every byte to 0 to 255;
        // interning makes repeated decodes share one instance.
        return new String(chars, 0).intern();
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged and callers need no throws
        // clause.
        throw (T) thrown;
    }
}
