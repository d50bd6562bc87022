/*
 * Declares a two-way cipher with paired String and byte-array forms of encrypt and decrypt, each
 * able to report failure as CryptoException.
 */
package com.a.a.f;

import com.a.a.a.CryptoException;

public interface Crypter {
    public String encrypt(String input) throws CryptoException, NullPointerException;

    public byte[] encrypt(byte[] bytes) throws CryptoException, NullPointerException;

    public String decrypt(String encoded) throws CryptoException, NullPointerException;

    public byte[] decrypt(byte[] bytes) throws CryptoException, NullPointerException;
}
