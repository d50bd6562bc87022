/*
 * Declares access to a stored token as a String or char array.
 */
package com.a.a.f;

public interface TokenHolder {

    public String getToken();

    public void setToken(String token);

    public char[] getTokenChars();
}
