/*
 * Implements Crypter with one key and one IV fixed at construction: the passphrase digest becomes
 * the key bytes, and the IV is the first block of a string rebuilt from stringTable. Each encrypt
 * or decrypt call creates a new Cipher, initialises it with these two values and runs a single
 * final step. The String forms convert text through a table-decoded charset and Base64 without
 * line breaks. Most class, method and algorithm names come from decodeString, and many library
 * calls go through reflection, with rethrowUnchecked passing the callee's exception up unchanged.
 * A separate static helper builds an SSLSocketFactory whose trust material comes from a Base64
 * keystore.
 */
package com.a.a.f;

import android.util.Base64;

import com.a.a.a.CryptoException;
import com.a.a.d.ReflectiveLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SymmetricCrypter implements Crypter {

    /**
     * Holds the passphrase digest as key bytes, so the key length equals the digest length;
     * assigned once in the constructor and shared by every call.
     */
    private final SecretKeySpec secretKey;

    /**
     * Built once from the block size of a cipher made only for that purpose, then reused for every
     * encrypt and decrypt on this instance.
     */
    private final IvParameterSpec iv;
    // Delta-encoded table from which decodeString builds all strings of this class.
    private static final byte[] stringTable = new byte[]{33, -40, -127, 71, -10, 20, -22, 22, -75, 63, -10, 14, -71, 68, -1, -8, -63, 36, -1, -8, -10, 43, -2, 5, -16, 18, -5, -10, 20, -22, -52, 68, -15, -3, 17, -4, -10, 10, 4, -76, 30, 23, 13, -1, -19, 5, -3, -34, 36, -3, -3, 13, 0, 5, -9, 14, -3, -2, -16, 11, 12, -5, -13, -2, -4, 14, -18, 14, -8, -7, 3, -7, 14, -19, 13, -10, 12, -12, -8, 19, -16, 2, -2, -8, 2, 14, -14, -10, 20, -22, 22, -75, 52, 14, 6, -10, 3, -6, -66, 20, 37, 6, -9, -4, 12, 10, -42, 34, 4, -14, 10, -10, 20, -22, 22, -75, 52, 14, 6, -10, 3, -6, -66, 68, -4, -12, -3, -54, 26, 44, -39, 16, 16, -18, 11, -9, 14, -16, 12, -32, 28, -12, -3, 4, -3, -3, 13, 0, -3, 14, -49, 32, 0, -6, 19, -10, 7, -52, 42, -6, 7, 2, -10, 10, -13, 4, -9, 6, 3, 13, -37, 19, -2, 0, -21, 32, -6, -9, 15, -31, 26, 16, 2, -1, 4, 4, -8, 4, -6, 10, -10, 20, -22, 22, -75, 63, -10, 14, -71, 68, -1, -8, -63, 37, 29, 2, -3, 0, -40, 19, 12, -14, 5, -3, 12, -45, 26, 1, 16, -6, 2, 6, -2, -15, -26, 10, 8, 7, -3, 14, -34, 27, -13, 7, -7, 14, -47, 26, 1, 16, -6, 2, 6, 11, -2, 7, -18, 12, 1, -77, 0, -10, 12, -14, 68, 12, -1, -4, 2, -83, 86, -15, 10, -13, -73, 47, 33, -4, -13, 1, 13, -1, -15, 13, -84, 83, -13, -4, -70, 65, 22, -6, -16, 13, -84, 72, 4, -79, 72, 4, 1, 4, -2, -85, 65, 18, -16, -1, -2, 12, -69, -15, 82, -11, 16, -22, -44, -22, 77, 8, -12, 14, 6, -10, 3, -77, 0, -10, 12, -14, 68, 8, -12, 14, 6, -10, 3, -16, -2, -69, 85, -22, 10, 8, -17, -44, -22, 77, -12, -8, -21, 4, 2, 0, -3, 14, -44, 36, 4, 0, -20, 12, -12, 1, -3, 14, -33, 29, 2, -3, 0, -40, 19, 12, -14, 5, -3, 12, 0};
    /**
     * Read only inside decodeString arguments, OR-ed with constants; nothing here assigns it, so
     * those arguments stay fixed, e.g. 10 | 0x34 is 62.
     */
    private static int tableSeed = 10;
    private static int lastState = 0;
    private static int nextState = 1;

    static {
        // Constructs one ReflectiveLogger when the class is first initialised; the instance is not
        // stored.
        new ReflectiveLogger();
    }


    /**
     * Security and encoding failures are wrapped in CryptoException; other exceptions, including
     * unchecked ones passed through rethrowUnchecked, propagate unchanged.
     */
    public SymmetricCrypter(String passphrase) throws CryptoException, NullPointerException {
        try {
            // The same decoded string serves as the transformation here, in encrypt and decrypt,
            // and as the key algorithm name in deriveKey.
            Cipher cipher = createCipher(decodeString((byte) (stringTable[158] - 1), 163, (byte) stringTable[265]));
            // The IV is built before the key because it needs this cipher's block size; the cipher
            // itself is not kept.
            this.iv = createIv(cipher);
            this.secretKey = deriveKey(passphrase);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Loads a class and a static method taking one String, both named by decodeString, calls it
     * with the transformation and casts the result to Cipher.
     */
    private Cipher createCipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return (Cipher) Class.forName(decodeString((byte) stringTable[52], (short) stringTable[302], (byte) (stringTable[265] + 1))).getMethod(decodeString((byte) stringTable[70], (short) (stringTable[70] | 0x150), (byte) 56), new Class[]{String.class}).invoke(null, new Object[]{transformation});
        } catch (Throwable th) {
            // invoke wraps the callee's failure in an InvocationTargetException; getCause unwraps
            // it so callers see the original exception.
            throw rethrowUnchecked(th.getCause());
        }
    }

    /**
     * Copies the first getBlockSize() bytes of a table-decoded string, encoded with the platform
     * default charset, into the IV; if the string encodes to fewer bytes, arraycopy throws and
     * rethrowUnchecked passes that on. For a 16-byte block, bytes 0 to 15 are used and the rest
     * ignored.
     */
    protected IvParameterSpec createIv(Cipher cipher) {
        try {
            byte[] bytes = decodeString((byte) stringTable[38], (short) (stringTable[265] + 1), (byte) stringTable[151]).getBytes();
            byte[] ivBytes = new byte[cipher.getBlockSize()];
            System.arraycopy(bytes, 0, ivBytes, 0, cipher.getBlockSize());
            int state = nextState + 69;
            lastState = state % 128;
            try {
                // Builds the result through a one-byte-array constructor of a decoded class and
                // casts it to IvParameterSpec.
                return (IvParameterSpec) Class.forName(decodeString((byte) stringTable[52], (short) (stringTable[52] | 0x6a), (byte) stringTable[107])).getDeclaredConstructor(new Class[]{byte[].class}).newInstance(new Object[]{ivBytes});
            } catch (Throwable th) {
                // Constructor failures arrive wrapped by newInstance; rethrowing the cause exposes
                // the original.
                throw th.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The key bytes are the whole digest of the passphrase, so equal passphrases give equal keys
     * across instances.
     */
    protected SecretKeySpec deriveKey(String passphrase) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] hash = hash(passphrase);
        return new SecretKeySpec(hash, decodeString((byte) (stringTable[158] - 1), 163, (byte) stringTable[265]));
    }

    /**
     * Fetches a digest by a decoded algorithm name through a static one-String method, then calls
     * a one-byte-array method on it that returns the hash.
     */
    protected byte[] hash(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        try {
            String algorithm = decodeString((byte) stringTable[41], 333, (byte) 60);
            MessageDigest digest;
            try {
                digest = (MessageDigest) Class.forName(decodeString((byte) stringTable[52], (short) stringTable[7], (byte) -stringTable[1])).getMethod(decodeString((byte) stringTable[70], (short) (stringTable[70] | 0x150), (byte) 56), new Class[]{String.class}).invoke(null, new Object[]{algorithm});
            } catch (Throwable th) {
                throw th.getCause();
            }
            // Clears any earlier input so the result depends only on the bytes below.
            digest.reset();
            // Same charset arguments as encrypt and decrypt(String), so text is encoded
            // identically everywhere.
            byte[] bytes = input.getBytes(decodeString((byte) -stringTable[174], 217, (byte) (tableSeed | 0x34)));
            try {
                return (byte[]) Class.forName(decodeString((byte) stringTable[52], (short) stringTable[7], (byte) -stringTable[1])).getMethod(decodeString((byte) stringTable[94], (short) (tableSeed | 0x80), (byte) 61), new Class[]{byte[].class}).invoke(digest, new Object[]{bytes});
            } catch (Throwable th) {
                throw th.getCause();
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the reflected calls leave with their original type, whether
            // declared here or not.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Encodes the text with the decoded charset, encrypts the bytes and returns Base64 without
     * line breaks, the form decrypt(String) reads. Only UnsupportedEncodingException is wrapped
     * here; a null input raises NullPointerException directly.
     */
    @Override
    public String encrypt(String input) throws CryptoException {
        byte[] encrypted;
        try {
            encrypted = encrypt(input.getBytes(decodeString((byte) -stringTable[174], 217, (byte) (tableSeed | 0x34))));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        int state = nextState + 45;
        lastState = state % 128;
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Creates a new Cipher per call and initialises it with the shared key and IV, so calls share
     * no cipher object. Each of the five caught failures becomes CryptoException; doFinal's own
     * failures already arrive as CryptoException.
     */
    @Override
    public byte[] encrypt(byte[] bytes) throws CryptoException {
        byte[] encrypted;
        try {
            Cipher cipher = createCipher(decodeString((byte) (stringTable[158] - 1), 163, (byte) stringTable[265]));
            cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.iv);
            encrypted = doFinal(cipher, bytes);
        } catch (NullPointerException e) {
            throw new CryptoException(e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        }
        int state = lastState + 113;
        nextState = state % 128;
        return encrypted;
    }

    @Override
    public String decrypt(String encoded) throws CryptoException, NullPointerException {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException before the try, so
        // it is not wrapped.
        byte[] decode = Base64.decode(encoded, Base64.NO_WRAP);
        try {
            // Uses the same charset as encrypt(String), so a round trip returns the original text.
            return new String(decrypt(decode), decodeString((byte) -stringTable[174], 217, (byte) (tableSeed | 0x34)));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        } catch (NullPointerException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Same setup as encrypt(byte[]) but in decrypt mode; failures during the final step surface as
     * CryptoException through doFinal.
     */
    @Override
    public byte[] decrypt(byte[] bytes) throws CryptoException {
        try {
            Cipher cipher = createCipher(decodeString((byte) (stringTable[158] - 1), 163, (byte) stringTable[265]));
            cipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.iv);
            return doFinal(cipher, bytes);
        } catch (NullPointerException e) {
            throw new CryptoException(e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Invokes a one-byte-array method of a decoded class on the given cipher and returns its
     * output as the whole result.
     */
    private static byte[] doFinal(Cipher cipher, byte[] bytes) throws CryptoException {
        try {
            try {
                return (byte[]) Class.forName(decodeString((byte) stringTable[52], (short) stringTable[302], (byte) (stringTable[265] + 1))).getMethod(decodeString((byte) stringTable[94], 100, (byte) 60), new Class[]{byte[].class}).invoke(cipher, new Object[]{bytes});
            } catch (Throwable th) {
                // Any Exception cause becomes a CryptoException; an Error cause skips this catch.
                try {
                    throw th.getCause();
                } catch (Exception e) {
                    throw new CryptoException(e);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Loads a keystore from Base64 text and returns a socket factory built from trust managers
     * that come from it. Any failure, checked or not, leaves with its original type through
     * rethrowUnchecked.
     */
    public static SSLSocketFactory createSslSocketFactory(String certificateBase64, char[] crtPassphrase) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        try {
            // The keystore type name is decoded from the table.
            KeyStore instance = KeyStore.getInstance(decodeString((byte) -stringTable[1], 221, (byte) 64));
            // Decoded with the DEFAULT flag; malformed input throws IllegalArgumentException.
            byte[] decode = Base64.decode(certificateBase64, Base64.DEFAULT);
            InputStream byteArrayInputStream = new ByteArrayInputStream(decode);
            try {
                instance.load(byteArrayInputStream, crtPassphrase);
            } finally {
                byteArrayInputStream.close();
            }
            int state = lastState + 53;
            nextState = state % 128;
            Object factoryAlgorithm;
            try {
                // A static no-argument method of a decoded class yields the value passed on as the
                // factory's algorithm name.
                factoryAlgorithm = Class.forName(decodeString((byte) stringTable[52], (short) (stringTable[52] | 0xb9), (byte) stringTable[107])).getMethod(decodeString((byte) stringTable[70], (short) (stringTable[70] | 0x8c), (byte) (stringTable[265] + 1)), (Class<?>[]) null).invoke(null, (Object[]) null);
            } catch (Throwable th) {
                throw th.getCause();
            }
            if (state % 2 != 0) {
                state = lastState + 105;
                nextState = state % 128;
            }
            Object factory;
            try {
                // That value goes to a static one-String method of the same class, which creates
                // the factory.
                factory = Class.forName(decodeString((byte) stringTable[52], (short) (stringTable[52] | 0xb9), (byte) stringTable[107])).getMethod(decodeString((byte) stringTable[70], (short) (stringTable[70] | 0x150), (byte) 56), new Class[]{String.class}).invoke(null, new Object[]{factoryAlgorithm});
            } catch (Throwable th) {
                throw th.getCause();
            }
            try {
                // The factory's one-KeyStore method receives the loaded store before its trust
                // managers are read below.
                Class.forName(decodeString((byte) stringTable[52], (short) (stringTable[52] | 0xb9), (byte) stringTable[107])).getMethod(decodeString((byte) stringTable[217], 182, (byte) stringTable[9]), new Class[]{KeyStore.class}).invoke(factory, new Object[]{instance});
            } catch (Throwable th) {
                throw th.getCause();
            }
            // Names the kind of context requested from a second decoded class.
            String contextType = decodeString((byte) stringTable[7], 161, (byte) (stringTable[279] - 1));
            state = nextState + 9;
            lastState = state % 128;
            Object context;
            try {
                context = Class.forName(decodeString((byte) stringTable[52], (short) stringTable[14], (byte) stringTable[21])).getMethod(decodeString((byte) stringTable[70], (short) (stringTable[70] | 0x150), (byte) 56), new Class[]{String.class}).invoke(null, new Object[]{contextType});
            } catch (Throwable th) {
                throw th.getCause();
            }
            Object trustManagers;
            try {
                // A no-argument method on the factory supplies the trust managers.
                trustManagers = Class.forName(decodeString((byte) stringTable[52], (short) (stringTable[52] | 0xb9), (byte) stringTable[107])).getMethod(decodeString((byte) stringTable[70], 349, (byte) (stringTable[92] - 1)), (Class<?>[]) null).invoke(factory, (Object[]) null);
            } catch (Throwable th) {
                throw th.getCause();
            }
            state = lastState + 21;
            nextState = state % 128;
            try {
                // Only the middle slot, matching the TrustManager[] parameter, is filled; the
                // KeyManager[] and SecureRandom slots stay null.
                Object[] objArr = new Object[3];
                objArr[2] = null;
                objArr[1] = trustManagers;
                objArr[0] = null;
                Class.forName(decodeString((byte) stringTable[52], (short) stringTable[14], (byte) stringTable[21])).getMethod(decodeString((byte) stringTable[217], 182, (byte) stringTable[9]), new Class[]{KeyManager[].class, TrustManager[].class, SecureRandom.class}).invoke(context, objArr);
            } catch (Throwable th) {
                throw th.getCause();
            }
            if (state % 2 != 0) {
                state = nextState + 117;
                lastState = state % 128;
            }
            try {
                // The socket factory is read from the context only after the three-argument call
                // above has configured it.
                return (SSLSocketFactory) Class.forName(decodeString((byte) stringTable[52], (short) stringTable[14], (byte) stringTable[21])).getMethod(decodeString((byte) stringTable[70], (short) (stringTable[70] | 0xdc), (byte) (stringTable[92] - 1)), (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable th) {
                throw th.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rebuilds a string from stringTable: each byte is the previous one plus the table delta plus one.
    private static String decodeString(short base, int position, byte length) {
        // The first delta read is stringTable[position + 5], because index is incremented before
        // each read.
        int index = position + 4;
        // length sets the output size: 60 gives 7 bytes and 66 gives 1; 67 or more leaves no room,
        // so the allocation or first store throws.
        int outputLen = 67 - length;
        // base sets the first output byte, e.g. base 6 gives 100.
        int offset = 106 - base;
        byte[] out = new byte[outputLen];
        int outputIndex = 0;
        int current = offset;
        while (true) {
            index++;
            int nextIndex;
            nextIndex = outputIndex + 1;
            // The cast keeps the low eight bits, so running sums wrap modulo 256.
            out[outputIndex] = (byte) current;
            if (nextIndex == outputLen) {
                // With high byte 0 each byte b becomes the char b & 0xff; intern makes repeated
                // decodes return one shared String.
                return new String(out, 0).intern();
            }
            // E.g. current 100 and a delta of 3 give the next byte 104.
            current = current + stringTable[index] + 1;
            outputIndex = nextIndex;
        }
    }

    // Throws any Throwable without the compiler requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown as is; the
        // RuntimeException return type lets callers write throw rethrowUnchecked(...) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
