package com.app.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.a.a.a.CryptoException;
import com.a.a.f.SymmetricCrypter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SymmetricCrypter crypter = new SymmetricCrypter("passphrase");

    @Test
    public void everyTypeRoundTripsEncrypted() {
        PreferenceStore store = new PreferenceStore(context, "plain", crypter, false);
        store.putString("s", "text");
        store.putInteger("i", 42);
        store.putLong("l", 1L << 40);
        store.putBoolean("b", true);

        assertEquals("text", store.getString("s", "none"));
        assertEquals(Integer.valueOf(42), store.getInteger("i", 0));
        assertEquals(Long.valueOf(1L << 40), store.getLong("l", 0L));
        assertTrue(store.getBoolean("b", false));

        SharedPreferences raw = context.getSharedPreferences("plain", Context.MODE_PRIVATE);
        assertTrue(raw.contains("s"));
        assertEquals(crypter.encrypt("text"), raw.getString("s", null));

        store.remove("s");
        assertEquals("none", store.getString("s", "none"));
    }

    @Test
    public void keysAreEncryptedWhenAsked() {
        PreferenceStore store = new PreferenceStore(context, "secret", crypter, true);
        store.putString("name", "value");
        SharedPreferences raw = context.getSharedPreferences("secret", Context.MODE_PRIVATE);
        assertFalse(raw.contains("name"));
        assertTrue(raw.contains(crypter.encrypt("name")));
        assertEquals("value", store.getString("name", null));
    }

    @Test
    public void absentKeysGiveTheDefaultAndNullsAreRefused() {
        PreferenceStore store = new PreferenceStore(context, "empty", crypter, false);
        assertNull(store.getString("missing", null));
        assertEquals(Integer.valueOf(7), store.getInteger("missing", 7));
        assertEquals(Long.valueOf(8L), store.getLong("missing", 8L));
        assertFalse(store.getBoolean("missing", false));

        assertThrows(NullPointerException.class, () -> store.putString("k", null));
        assertThrows(NullPointerException.class, () -> store.putInteger("k", null));
        assertThrows(NullPointerException.class, () -> store.putLong("k", null));
        assertThrows(NullPointerException.class, () -> store.putBoolean("k", null));
        assertThrows(CryptoException.class, () -> new PreferenceStore(context, "x", null, false));
        assertThrows(CryptoException.class, () -> new PreferenceStore(context, null, crypter, false));
    }

    @Test
    public void valuesThatDoNotDecryptOrParse() {
        context.getSharedPreferences("broken", Context.MODE_PRIVATE).edit()
                .putString("i", crypter.encrypt("not a number")).putString("s", "AAAA").commit();
        PreferenceStore store = new PreferenceStore(context, "broken", crypter, false);
        assertEquals(Integer.valueOf(3), store.getInteger("i", 3));
        assertThrows(CryptoException.class, () -> store.getString("s", null));
    }
}
