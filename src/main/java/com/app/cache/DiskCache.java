package com.app.cache;

import com.a.a.a.ErrorLogger;
import com.a.a.d.Logger;
import com.a.a.d.ReflectiveLogger;
import com.app.core.storage.NamedFileStore;
import com.app.core.storage.ValueStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Disk-backed cache that keeps one file per value in a single flat directory, named by the value
 * id, and keeps the summed file size at or below maxSize by deleting the lowest-numbered files
 * first.
 */
public class DiskCache<T extends CacheValue> implements Cache<T> {

    private static final byte[] ENCODED = {112, -47, -117, 1, 11, 0, -6, 67, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 11, 0, -6, 67, -1, -5, 1, 76, -1, 9, -13, 13, -70, -3, -3, 7, 69, -69, -19, 15, -10, -1, 1, 83, -65, -11, -6, 13, 4, -3, -21, 89, -13, 13, -79, -7, 17, -13, 0, 9, 5, -5, -5, 7, -12, 1, -6, 19, -8, -5, -5, 75, -1, -5, 1, 76, -1, 9, -13, 13, -87, 14, -3, 7, 69, -87, 22, -18, 83, -78, -1, -5, 84, -87, 5, 9, -11, 0, 15, -9, 2, -15, 76, -1, -20, 3, 69, -68, -5, -9, 13, 2, -17, 5, -3, -7, 89, -78, 9, -4, -11, 12, 3, -13, 82, -68, -11, 10, -14, 83, -78, -1, -5, 84, -69, -19, 15, -10, -1, 1, 83, -78, -1, -3, 82, -73, -11, 84, -67, -12, -6, 9, 8, 68, -66, -3, 69, -67, -15, 13, 4, -19, 15, 1, -5, 1, 76, -1, 9, -13, 13, -82, 13, -14, -2, 9, -8, 11, -5, 7, 71, -75, 6, -20, 63, 26, -5, -78, 5, 9, -11, 15, 36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19, -14, -1, 2, 9, 6, -17, 11, -6, 1, -5, 75, -1, 9, -13, 13, -79, 13, -8, 5, 2, -17, 84, -78, -1, -5, 84, -86, 21, -11, 3, 5, 2, -15, 37, -29, 8, -1, -14, -1, 41, -26, -20, 81, -1, 9, -13, 13, -78, -1, 79, -70, -3, -3, 7, -3, 14, -3, 27, -43, 15, -8, 69, -1, 2, -15, 37, -29, 8, -1, -14, -1, 41, -26, -20, 81, -1, -34, 3, -7, 13, 5, -1, 1, 68, -68, -5, -9, 13, 2, -17, 5, -3, -7, 89, -73, -10, 83, -78, -1, -5, 84, -65, 65, -68, -5, -9, 13, 2, -17, 5, -3, -7, 13, -8, -2, -7, 17, 61, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, -31, -18, 14, 69, -50, -19, -14, -1, 2, 9, 6, -17, 15, 1, 68, -38, -41, 3, 8, -1, -13, 82, -70, -3, -3, 7, -14, 83, -69, -9, 11, -15, -7, 9, -4, 11, -6, 1, 78, -75, 6, -20, -12, 1, -6, 19, -8, -5, -5, 75, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 13, -15, 2, 9, 4, -17, 17, 33, -37, -9, 13, 2, -17, 5, -3, -7, 38, -22, -17, 21, 61, -1, 2, -15, 46, -35, -3, 7, 31, -44, 3, 2, 41, -37, -10, 8, 67, -1, -31, -18, 14, 19, -19, -14, -1, 2, 9, 6, -17, 15, 1, 30, -41, 3, 8, -1, -13, 74, -1, 9, -13, 13, -87, 8, -3, 7, 2, -5, 7, 71, -68, -5, -9, 13, 2, -17, 5, -3, -7, 63, 26, -5, -78, 13, -15, 2, 9, 4, -17, 17, 33, -37, -9, 13, 2, -17, 5, -3, -7, 38, -22, -17, 21, 61, -1, 9, -13, 13, -5, -78, 5, 9, -11, 15, 36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19, -14, -1, 2, 9, 6, -17, 11, -6, 1, -5, 75, -1, 9, -77, 12, -23, 88, -67, 2, -15, 15, -2, -6, -11, -5, 89, -69, -19, 21, -2, 0, 1, -1, 1, 68, -13, 13, -82, 13, -8, -2, -7, 13, -5, 7, 71, -79, 3, 8, -1, -14, -1, -23, -14, -1, 15, 1, 68, -68, -5, -9, 13, 2, -17, 5, -3, 9, 4, -14, 83, -65, -17, 13, 69, -78, -1, -5, 84, -83, -2, 5, 0, 1, -3, -2, 15, 1, 68, -89, 20, -15, 70, -9, -5, -2, 3, 13, 33, -37, -9, 13, 2, -17, 5, -3, -7, 52, -51, 15, -10, -1, 15, -9, 11, -2, 61, -1, 13, -8, -2, -7, 17, 61, -1, -5, 1, 76, -1, 9, -13, 13, -79, 13, -8, 5, 2, -17, 84, -78, -1, -5, 84, -86, 21, -11, 3, 5, 13, -11, 4, 11, -2, -2, 61, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 13, -11, 4, 11, -2, -2, 61, -1, -5, 1, 76, -1, -5, 5, -11, 11, 8, -11, 3, -17, 25, -19, 11, -6, 1, 27, -18, -12, -4, 16, -9, 11, -2, 61, -1, 5, 9, -11, 15, 36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19, -14, -1, 2, 9, 6, -17, 11, -6, 1, -5, 75, -1};
    protected static final Logger serializer = new ReflectiveLogger();
    private final long maxSize;
    private final File directory;
    private final Object lock = new Object();
    private long currentSize;


    public DiskCache(File dir, long size) throws IOException {
        dir.getAbsolutePath();
        // Clamps the limit to between 100 bytes and 1 GiB; for example a requested size of 0
        // becomes 100 and 5 GiB becomes 1073741824.
        this.maxSize = Math.min(Math.max(size, 100L), 1073741824L);
        this.directory = dir;
        ensureDirectory();
        // The running total starts from whatever files are already in the directory, so a reopened
        // cache keeps counting its earlier entries.
        this.currentSize = sizeOf(directory);
    }

    /**
     * Creates the cache directory if it is missing.
     */
    private void ensureDirectory() throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new IllegalArgumentException(decode((byte) (ENCODED[197] + 1), 283, (byte) (ENCODED[250] - 1)));
            }
        } else if (!directory.mkdirs()) {
            byte longString = (byte) -ENCODED[198];
            String errorMessage = decode(longString, (short) (longString | 64), ENCODED[729]);
            throw new IOException(errorMessage);
        }
    }

    /**
     * Sums the lengths of the directory's files; any subdirectory makes it throw, because the
     * cache expects the directory to hold only entry files.
     */
    private static long sizeOf(File dir) {
        long result = 0L;
        File[] files = dir.listFiles();
        int length = files.length;

        int index = 0;
        while (index < length) {
            if (files[index].isFile()) {
                result += files[index].length();
            } else {
                throw new IllegalStateException(decode(ENCODED[250], 583, ENCODED[191]));
            }
            index++;
        }
        return result;
    }

    /**
     * Tries to insert a value into the cache.
     *
     * @param value The value to insert into the cache.
     * @return file name, or {@code null} if the value was not stored.
     */
    @Override
    public String put(T value) {
        synchronized (lock) {
            // Stays null when the value is invalid or the write fails, which tells the caller
            // nothing was stored.
            String fileName = null;
            if (value.isValid()) {
                fileName = String.valueOf(value.getId());
                File file = new File(this.directory, fileName);
                // An entry with the same id is overwritten, so its old length is taken off first
                // to keep the total from counting it twice.
                if (file.exists()) {
                    this.currentSize -= file.length();
                }
                if (!writeEntry(value, file)) {
                    fileName = null;
                }
            }
            return fileName;
        }
    }

    /**
     * The caller must hold the lock and must already have subtracted any previous length of this
     * file from currentSize.
     */
    private boolean writeEntry(T value, File file) {
        boolean success = false;
        if (value.isValid()) {
            ValueStore<T> e = newEditor(file.getAbsolutePath());
            try {
                e.write(value);
                this.currentSize += file.length();
                // Entries are ordered by numeric name, so a new entry with a low id can itself be
                // the first one evicted.
                File oldest = oldestFile();
                // Evict the oldest entries until the cache fits, stopping once the new entry itself is gone.
                while (this.currentSize > this.maxSize && file.exists()) {
                    this.currentSize -= oldest.length();
                    oldest.delete();
                    oldest = oldestFile();
                }
                // Reports false when eviction removed the entry just written, even though the
                // write itself worked.
                success = file.exists();
            } catch (IOException ioe) {
                ErrorLogger.log(ioe);
            }
        }
        return success;
    }

    @Override
    public String replace(T value, String key) throws FileNotFoundException {
        synchronized (lock) {
            File file = new File(this.directory, key);
            if (!file.exists()) {
                throw new FileNotFoundException();
            }
            // The old length is removed before rewriting; writeEntry adds the new length back.
            this.currentSize -= file.length();
            if (!writeEntry(value, file)) {
                // writeEntry added nothing back, so the length is counted again for get to take off.
                this.currentSize += file.length();
                get(key);
                key = null;
            }
            return key;
        }
    }

    /**
     * Returns a value from the cache and removes it.
     * <p>
     * This function acquires the {@link #lock} and delegates to
     * {@link #readEntry(File, boolean)}.
     *
     * @param fileName The file name of the targeted value in the cache.
     * @return The value with the specified name.
     */
    @Override
    public T get(String fileName) {
        synchronized (lock) {
            File file = new File(this.directory, fileName);
            return readEntry(file, true);
        }
    }

    /**
     * Checks whether the value with the specified file name is stored in the
     * cache.
     *
     * @param fileName The file name to search for in the cache.
     * @return Only {@code true} if there is an existing file in the cache with
     * this filename, {@code false} otherwise.
     */
    @Override
    public boolean contains(String fileName) {
        // Unlike the other lookups this takes no lock, so the answer can be stale by the time the
        // caller acts on it.
        return (new File(this.directory, fileName)).exists();
    }

    /**
     * Retrieves a value like {@link #get(String)} without removing it from
     * the cache.
     *
     * @param fileName The file name to search for and return.
     * @return The value with the file name searched for.
     */
    @Override
    public T peek(String fileName) {
        synchronized (this.lock) {
            File file = new File(this.directory, fileName);
            return readEntry(file, false);
        }
    }


    /**
     * Removes invalid entries from the front of the cache.
     *
     * @return Returns the file name of the oldest valid file.
     */
    @Override
    public String oldestKey() {
        // Holds the lock, since it deletes files and changes currentSize through readEntry.
        synchronized (lock) {
            String oldest = null;
            File oldestFile = oldestFile();
            T result = readEntry(oldestFile, false);
            // Each invalid or unreadable front entry is deleted, then the next oldest is checked,
            // until a valid one is found or the directory is empty.
            while (oldestFile != null && (result == null || !result.isValid())) {
                if (result == null) {
                    this.currentSize -= oldestFile.length();
                    oldestFile.delete();
                } else {
                    readEntry(oldestFile, true);
                }
                oldestFile = oldestFile();
                result = readEntry(oldestFile, false);
            }
            if (oldestFile != null) {
                oldest = oldestFile.getName();
            }
            return oldest;
        }
    }

    /**
     * Reads a file into being the specified type of class.
     *
     * @param file       The file to read into a type T.
     * @param delete     Whether to delete the file after it was read.
     * @return The newly instantiated datum type T.
     */
    private T readEntry(File file, boolean delete) {
        T returnValue = null;
        if (file != null) {
            returnValue = readFile(file);
            // A file that could not be read is left on disk and still counted in currentSize.
            if (returnValue != null && delete) {
                // The length is taken before deleting, because a deleted file reports a length of
                // zero.
                this.currentSize -= file.length();
                file.delete();
            }
        }
        return returnValue;
    }

    protected ValueStore<T> newEditor(String fileName) {
        return new NamedFileStore<T>(fileName, decode((byte) (ENCODED[641] + 1), 336, (byte) -ENCODED[192]));
    }

    /**
     * Returns null for an empty directory; a file name that is not a number makes the sort throw
     * NumberFormatException.
     */
    private File oldestFile() {
        File oldestFile = null;
        File[] filesInCache = directory.listFiles();
        if (!(filesInCache.length == 0)) {
            ArrayList<File> files = new ArrayList<File>(Arrays.asList(filesInCache));
            // File names are numeric ids; the smallest one sorts first.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    return Long.valueOf(file.getName()).compareTo(Long.valueOf(file2.getName()));
                }
            });
            oldestFile = files.get(0);
        }
        return oldestFile;
    }

    /**
     * Returns null when the file is missing; the missing file is still logged.
     */
    private T readFile(File file) {
        ValueStore<T> e = newEditor(file.getAbsolutePath());

        try {
            return e.read();
        } catch (FileNotFoundException ioe) {
            ErrorLogger.log(ioe);
            return null;
        }
    }

    private static String decode(byte seed, int offset, int lengthBase) {
        int index2 = -1;
        byte[] dataBytes = ENCODED;
        int position = offset + 4;
        seed = (byte) (119 - seed);
        int length = 77 - lengthBase;
        byte[] bytes = new byte[length];

        while (true) {
            bytes[++index2] = seed;
            if (index2 == length - 1) {
                break;
            }
            seed = (byte) (seed - dataBytes[position]);
            position++;
        }
        // Interned, so equal decoded strings share one instance.
        return new String(bytes, 0).intern();
    }
}
