package com.app.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.app.cache.FileCacheStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedFileStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesReadsAndDeletesAnEncryptedValue() throws Exception {
        File file = new File(folder.getRoot(), "value");
        NamedFileStore<ArrayList<String>> store = new NamedFileStore<>(file.getPath(), "passphrase");
        assertNull(store.read());

        store.write(new ArrayList<>(Arrays.asList("plain-text-marker", "two")));
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(stored.contains("plain-text-marker"));
        assertEquals(Arrays.asList("plain-text-marker", "two"),
                new NamedFileStore<ArrayList<String>>(file.getPath(), "passphrase").read());

        store.delete();
        assertFalse(file.exists());
        assertNull(store.read());
        store.delete();
    }

    @Test
    public void refusesNullValueAndNullPath() {
        NamedFileStore<String> store = new NamedFileStore<>(new File(folder.getRoot(), "v").getPath(), "k");
        assertThrows(NullPointerException.class, () -> store.write(null));
        assertThrows(NullPointerException.class, () -> new NamedFileStore<String>(null, "k"));
    }

    @Test
    public void anotherKeyCannotReadIt() throws Exception {
        File file = new File(folder.getRoot(), "value");
        new NamedFileStore<String>(file.getPath(), "right").write("secret");
        assertThrows(RuntimeException.class, () -> new NamedFileStore<String>(file.getPath(), "wrong").read());
        assertTrue(file.exists());
    }

    @Test
    public void writesOnlyTheSliceAndReportsAPathItCannotOpen() throws Exception {
        FileCacheStore file = new FileCacheStore(new File(folder.getRoot(), "slice").getPath(), "k");
        file.write("abcdef".getBytes(StandardCharsets.UTF_8), 1, 3);
        assertEquals("bcd", new String(file.read(), StandardCharsets.UTF_8));

        NamedFileStore<String> lost = new NamedFileStore<>(new File(folder.getRoot(), "missing/v").getPath(), "k");
        assertThrows(FileNotFoundException.class, () -> lost.write("value"));
    }
}
