package com.app.screen.state;

/**
 * Makes a value's text safe to use as a file name.
 */
public final class FileNameEncoder {

    private FileNameEncoder() {
    }

    /**
     * Keeps letters, digits, dots, dashes and underscores; every other character becomes an
     * underscore.
     */
    public static String encode(Object value) {
        // Example: "a/b c" becomes "a_b_c". A null value becomes the text "null".
        return String.valueOf(value).replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
