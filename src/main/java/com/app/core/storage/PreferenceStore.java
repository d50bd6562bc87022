/*
 * Stores typed values in Android SharedPreferences, always writing them as encrypted strings
 * through a Crypter. Each put rejects null, turns the value into a string with String.valueOf, and
 * hands it to putRaw, which encrypts and commits. Keys go through storageKey, so get, put and
 * remove all see the same transformed key. Getters check contains on that key, then decrypt and
 * parse the stored text, and return the caller's default when the key is absent.
 */
package com.app.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.a.a.a.CryptoException;
import com.a.a.a.ErrorLogger;
import com.a.a.d.ReflectiveLogger;
import com.a.a.f.Crypter;
import com.a.a.f.SymmetricCrypter;

public class PreferenceStore implements KeyValueStore {

    /**
     * Backing preferences, either opened by name in MODE_PRIVATE or passed in ready-made by the
     * second constructor.
     */
    private final SharedPreferences prefs;
    private final Crypter cipher;
    /**
     * Fixed at construction: if encrypt changes the text, entries written with one setting use
     * different keys than lookups made with the other, so they cannot be found.
     */
    private final boolean encryptKeys;

    static {
        new ReflectiveLogger();
    }

    /**
     * Rejects a null cryptoProvider or preferenceStorageKey with CryptoException before opening
     * preferences; context itself is not checked.
     */
    public PreferenceStore(Context context, String preferenceStorageKey, Crypter cryptoProvider, boolean cryptKeys) {
        super();
        if (cryptoProvider == null || preferenceStorageKey == null) {
            throw new CryptoException(decode((byte) encodedTable[13], (short) (encodedTable[13] | 0x25),
                    (byte) encodedTable[13]));
        }
        this.prefs = context.getSharedPreferences(preferenceStorageKey, Context.MODE_PRIVATE);
        this.cipher = cryptoProvider;
        this.encryptKeys = cryptKeys;
    }

    /**
     * Unlike the first constructor, this one performs no null checks on its arguments.
     */
    public PreferenceStore(SharedPreferences prefs, SymmetricCrypter cipher, boolean cryptKeys) {
        this.prefs = prefs;
        this.cipher = cipher;
        this.encryptKeys = cryptKeys;
    }

    // Keys are only encrypted when the store was created with key encryption enabled.
    private String storageKey(String key) {
        switch ((!encryptKeys ? 'a' : '\\')) {
            case '\\':
                // A lookup only finds an existing entry if encrypt returns the same output for the
                // same key on every call, because the encrypted key is the stored name.
                key = cipher.encrypt(key);
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * key must already be transformed by storageKey; only the value is encrypted here. commit
     * writes synchronously before this method returns.
     */
    private void putRaw(String key, String v) throws CryptoException {
        v = cipher.encrypt(v);
        prefs.edit().putString(key, v).commit();
    }

    public void remove(String key) {
        // The key is transformed the same way as in put, so this removes exactly the entry that
        // put created.
        prefs.edit().remove(storageKey(key)).commit();
    }

    @Override
    public void putString(String key, String v) throws NullPointerException {
        decode((byte) encodedTable[411], (short) -encodedTable[37], (byte) encodedTable[411]);
        // null maps to 'O' and throws before any encryption or write; any other value skips the
        // switch and is stored.
        switch ((v == null ? 'O' : '\n')) {
            case 'O':
                throw new NullPointerException(decode((byte) seed, (short) 387, (byte) encodedTable[27]));
        }
        putRaw(storageKey(key), v);
    }

    @Override
    public void putInteger(String key, Integer v) throws NullPointerException {
        decode((byte) -encodedTable[399], (short) (seed | 0x122), (byte) encodedTable[411]);
        switch ((v == null ? 'X' : ',')) {
            case 'X':
                throw new NullPointerException(decode((byte) seed, (short) 387, (byte) encodedTable[27]));
        }
        // String.valueOf gives decimal text, for example 42 becomes "42", which getInteger later
        // parses back with Integer.valueOf.
        putRaw(storageKey(key), String.valueOf(v));
    }

    @Override
    public void putBoolean(String key, Boolean v) throws NullPointerException {
        decode((byte) (seed | 0x10), (short) encodedTable[13], (byte) encodedTable[411]);
        switch ((v == null ? ' ' : 'Z')) {
            case ' ':
                throw new NullPointerException(decode((byte) seed, (short) 387, (byte) encodedTable[27]));
        }
        // Stored as "true" or "false", which getBoolean reads back with Boolean.valueOf.
        putRaw(storageKey(key), String.valueOf(v));
    }

    @Override
    public void putLong(String key, Long v) throws NullPointerException {
        decode((byte) encodedTable[10], (short) (seed | 0x82), (byte) encodedTable[411]);
        switch ((v == null ? 'P' : ')')) {
            case 'P':
                throw new NullPointerException(decode((byte) seed, (short) 387, (byte) encodedTable[27]));
        }
        // Stored as decimal text, for example -5 becomes "-5", which getLong parses with
        // Long.valueOf.
        putRaw(storageKey(key), String.valueOf(v));
    }

    @Override
    public String getString(String key, String defValue) throws CryptoException {
        decode((byte) (encodedTable[53] + 1), (short) 209, (byte) encodedTable[411]);
        // If the key is absent, the char 1 reaches the default branch and defValue comes back
        // unchanged, without any decryption.
        switch ((!prefs.contains(storageKey(key)) ? (char) 1 : '&')) {
            case '&':
                // storageKey runs again here, so with key encryption on, the key is encrypted
                // twice per lookup.
                String s = prefs.getString(storageKey(key), defValue);
                try {
                    // CryptoException and NullPointerException are logged and rethrown; any other
                    // Throwable is logged and swallowed, leaving defValue as the result.
                    defValue = cipher.decrypt(s);
                } catch (CryptoException e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[464], (short) 245, 37);
                    throw e;
                } catch (NullPointerException e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[464], (short) 245, 37);
                    throw e;
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[464], (short) 245, 37);
                }
                break;
            default:
                break;
        }
        return defValue;
    }

    @Override
    public Integer getInteger(String key, Integer defValue) throws CryptoException {
        decode((byte) -encodedTable[399], (short) 354, (byte) encodedTable[411]);
        // The check uses the transformed key; an absent key returns defValue untouched.
        switch ((prefs.contains(storageKey(key)) ? 'V' : 'M')) {
            case 'V':
                // The fallback passed to getString is String.valueOf(defValue), which is "null"
                // for a null default.
                String s = prefs.getString(storageKey(key), String.valueOf(defValue));
                try {
                    // A decrypted text that is not an integer, such as "abc", makes
                    // Integer.valueOf throw NumberFormatException, which reaches the Throwable
                    // branch, so defValue is returned instead of an exception.
                    defValue = Integer.valueOf(cipher.decrypt(s));
                } catch (CryptoException e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[34], (short) (encodedTable[34] | 0x141), 37);
                    throw e;
                } catch (NullPointerException e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[34], (short) (encodedTable[34] | 0x141), 37);
                    throw e;
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[34], (short) (encodedTable[34] | 0x141), 37);
                }
                break;
            default:
                break;
        }
        return defValue;
    }

    @Override
    public Boolean getBoolean(String key, Boolean defValue) throws CryptoException {
        decode((byte) (seed | 0x10), (short) (seed | 0xa4), (byte) encodedTable[411]);
        switch ((prefs.contains(storageKey(key)) ? '<' : 'S')) {
            case '<':
                String s = prefs.getString(storageKey(key), String.valueOf(defValue));
                try {
                    // Boolean.valueOf does not throw; any decrypted text other than "true" in any
                    // letter case, such as "yes", yields false rather than defValue.
                    defValue = Boolean.valueOf(cipher.decrypt(s));
                } catch (CryptoException e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[8], (short) (encodedTable[8] | 0x101), 37);
                    throw e;
                } catch (NullPointerException e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[8], (short) (encodedTable[8] | 0x101), 37);
                    throw e;
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    decode((byte) encodedTable[8], (short) (encodedTable[8] | 0x101), 37);
                }
                break;
            default:
                break;
        }
        return defValue;
    }

    @Override
    public Long getLong(String key, Long defValue) throws CryptoException {
        decode((byte) encodedTable[10], (short) (seed | 0x60), (byte) encodedTable[411]);
        switch ((prefs.contains(storageKey(key)) ? '8' : '^')) {
            case '8':
                String s = prefs.getString(storageKey(key), String.valueOf(defValue));
                try {
                    // Text outside the long range, such as "9223372036854775808", throws
                    // NumberFormatException, which is logged by the Throwable branch, and defValue
                    // is returned.
                    defValue = Long.valueOf(cipher.decrypt(s));
                } catch (CryptoException e) {
                    ErrorLogger.log(e);
                    decode((byte) -encodedTable[459], (short) -encodedTable[65], 37);
                    throw e;
                } catch (NullPointerException e) {
                    ErrorLogger.log(e);
                    decode((byte) -encodedTable[459], (short) -encodedTable[65], 37);
                    throw e;
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    decode((byte) -encodedTable[459], (short) -encodedTable[65], 37);
                }
                break;
            default:
                break;
        }
        return defValue;
    }

    /**
     * Signed differences consumed by decode, read in order from an offset set by its second
     * argument.
     */
    private static final byte[] encodedTable = {101, -92, 3, -119, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12,
            14, -8, 12, -1, -13, 70, -65, -4, 2, 51, -44, 1, 4, 8, 5, -12, 71, 0, 10, -12, 14, -74, 7, -19, 64, -30,
            -2, 69, -72, -4, 6, -10, 12, 9, -10, 4, -16, 22, 3, -14, 41, -34, 2, 8, 64, 0, 10, -12, 14, -50, -32, 3,
            10, -4, 8, 72, -72, -9, 58, 27, -4, -77, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1,
            -13, 70, -65, -4, 2, 77, 0, 10, -12, 14, -74, 7, -19, 64, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12,
            14, -8, 12, -1, -13, 70, -56, 3, -14, 41, -34, 2, 8, 64, 0, 10, -12, 14, -74, 7, -19, 64, -17, 3, -17, 4,
            14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -65, -4, 2, 41, -34, 2, 8, 64, 0, 10, -12, 14,
            -74, 7, -19, 64, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -56, 3, -14, 51,
            -44, 1, 4, 8, 5, -12, 71, 0, 10, -12, 14, -74, 7, -19, 64, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12,
            14, -8, 12, -1, -13, 70, -56, 3, -14, 34, -32, 3, 10, -4, 8, 64, 0, 10, -12, 14, -74, 7, -19, 64, 3, -14,
            34, -32, 3, 10, -4, 8, 64, 0, 10, -12, 14, -50, -32, 3, 10, -4, 8, 72, -72, -9, 58, 27, -4, -77, 3, -14,
            51, -44, 1, 4, 8, 5, -12, 71, 0, 10, -12, 14, -50, -32, 3, 10, -4, 8, 72, -72, -9, 58, 27, -4, -77, -17,
            3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -65, -4, 2, 44, -36, -5, 77, 0, 10,
            -12, 14, -74, 7, -19, 64, 3, -14, 44, -36, -5, 77, 0, 10, -12, 14, -50, -32, 3, 10, -4, 8, 72, -72, -9,
            58, 27, -4, -77, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -56, 3, -14, 44,
            -36, -5, 77, 0, 10, -12, 14, -74, 7, -19, 64, -29, -12, 1, 0, -4, 85, -82, 19, -20, 18, 70, -45, -38, 10,
            1, 77, -53, -10, -10, -8, 17, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -52,
            -8, 8, 5, -16, 75, 0, 10, -12, 14, -81, 14, -7, -1, -6, 18, 70, -64, -10, 1, 77, -85, 22, -10, -8, 17,
            -13, 84, -69, -11, 4, 3, 78, -83, 13, 4, 70, -76, 30, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13};
    /**
     * Static and non-final, set to 8, and combined into decode arguments with OR; for example,
     * seed | 0x10 gives 24.
     */
    private static int seed = 8;

    // Rebuilds a string from the encoded table: each next character is the previous one minus a table entry plus one.
    private static String decode(int object, short trying, int info) {
        int count = 0;
        // Output length is object + 14; for example, object 0 gives 14 bytes.
        byte[] decoded = new byte[object + 14];
        int last = decoded.length - 1;
        int j = info + 66;
        // Reading starts at trying + 4 and advances by one for each character after the first.
        int i = trying + 4;
        while (true) {
            decoded[count] = (byte) j;
            switch ((count == last ? 'S' : 'M')) {
                case 'S':
                    return new String(decoded, 0).intern();
                default:
                    count++;
                    byte code = encodedTable[i];
                    i++;
                    // With entry 3, the next byte is the previous one minus 2; with entry 0, it is
                    // the previous one plus 1.
                    j = j - code + 1;
            }
        }
    }
}
