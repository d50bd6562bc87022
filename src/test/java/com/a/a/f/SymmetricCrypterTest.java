package com.a.a.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.a.a.a.CryptoException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymmetricCrypterTest {

    /** An empty Bouncy Castle key store, base64 encoded as the caller hands it in. */
    static String keyStoreBase64(char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("BKS");
        // Loading from null creates an empty store.
        store.load(null, password);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void stringsAndBytesRoundTripUnderTheSameKey() {
        SymmetricCrypter crypter = new SymmetricCrypter("passphrase");
        String sealed = crypter.encrypt("hello world");
        assertNotEquals("hello world", sealed);
        // The same key and text give the same output, so this encryption has no random part.
        assertEquals(sealed, new SymmetricCrypter("passphrase").encrypt("hello world"));
        assertEquals("hello world", new SymmetricCrypter("passphrase").decrypt(sealed));

        byte[] plain = "some bytes".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = crypter.encrypt(plain);
        // Compared as text, because assertNotEquals would compare two arrays by identity.
        assertNotEquals(new String(plain, StandardCharsets.UTF_8), new String(encrypted, StandardCharsets.UTF_8));
        assertArrayEquals(plain, crypter.decrypt(encrypted));
    }

    @Test
    public void otherKeyOrDamagedInputFails() {
        byte[] encrypted = new SymmetricCrypter("right").encrypt("secret".getBytes(StandardCharsets.UTF_8));
        // A wrong key and a too-short input both surface as CryptoException, not a lower-level
        // exception.
        assertThrows(CryptoException.class, () -> new SymmetricCrypter("wrong").decrypt(encrypted));
        assertThrows(CryptoException.class, () -> new SymmetricCrypter("right").decrypt(new byte[5]));
        // A null passphrase is refused at construction.
        assertThrows(NullPointerException.class, () -> new SymmetricCrypter(null));
    }

    @Test
    public void buildsAnSslSocketFactoryFromAKeyStore() throws Exception {
        char[] password = "store-pass".toCharArray();
        SSLSocketFactory factory = SymmetricCrypter.createSslSocketFactory(keyStoreBase64(password), password);
        assertNotNull(factory);
        // A wrong password must fail, whatever exception it throws.
        assertThrows(Exception.class, () -> SymmetricCrypter.createSslSocketFactory(
                keyStoreBase64(password), "other".toCharArray()));
    }
}
