package com.a.a.f;

import com.a.a.a.CryptoException2;

public interface Crypter {
    public String encrypt(String input) throws CryptoException2, NullPointerException;

    public byte[] encrypt(byte[] bytes) throws CryptoException2, NullPointerException;

    public String decrypt(String encoded) throws CryptoException2, NullPointerException;

    public byte[] decrypt(byte[] bytes) throws CryptoException2, NullPointerException;
}
