package com.a.a.a;

/**
 * Unchecked failure of an encryption, a decryption or a crypto store's setup.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure, so callers need not catch a checked exception.
     */
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
