/*
 * Declares a string-keyed editor that writes byte ranges, commits them, reads bytes back and
 * reports whether it has committed.
 */
package com.app.cache;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface Editor {

    String getKey();

    void write(byte[] value, int offset, int length) throws IOException;

    void commit() throws IOException;

    byte[] read() throws FileNotFoundException;

    boolean isCommitted();
}
