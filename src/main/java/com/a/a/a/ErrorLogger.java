package com.a.a.a;

import android.util.Log;

/**
 * Writes the SDK's caught failures to the Android log.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        // String.valueOf turns a null error into the text "null" instead of throwing.
        Log.e("ErrorLogger", String.valueOf(error), error);
    }
}
