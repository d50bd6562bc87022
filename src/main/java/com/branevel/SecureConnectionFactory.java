/*
 * Keeps a name-keyed registry of NetworkCacheManager instances, each built with a TokenHolder,
 * whose HTTP stack uses an SSL socket factory built from the token of the inherited config.
 * createInstance registers a new instance under the given name, or under a built default name when
 * the name is null, and throws if the name is taken; findInstance looks names up by the same rule.
 * Both are static synchronized, so registration and lookup through them run one at a time. If no
 * socket factory can be built, or a request error is not a network, timeout, parse or server
 * error, the shared CacheManager is told to refresh.
 */
package com.branevel;

import android.content.Context;

import com.sdk.core.request.NetworkCacheManager;
import com.sdk.core.request.RequestManager;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.a.a.request.ResultCallback;
import com.a.a.request.SimpleResultCallback;
import com.a.a.f.SymmetricCrypter;
import com.a.a.f.TokenHolder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocketFactory;

public class SecureConnectionFactory extends NetworkCacheManager
{
    /**
     * Built once per instance and returned by createErrorListener, so all requests of this
     * instance share the same listener.
     */
    private ResultCallback<Exception> errorListener;
    private static final byte[] key;

    // Counters that only steer the obfuscated branch selection
    private static int toggleA;
    private static int toggleB;
    private static int keyOffset;

    static {
        toggleA = 0;
        toggleB = 1;

        // Every message and the default name built in this class come from this table, so changing
        // any byte changes those strings.
        key = new byte[]{48, 65, 116, 7, -41, 1, -2, 83, -73, 6, -22, 16, 68, -87, 20, -12, 2, 4, 67, -68, -3, -14, -3, 10, 2, -4, 5, 1, -20, 14, -1, 6, 24, -29, 11, -9, 5, -16, 45, -28, -3, -18, 4, -4, -8, 47, -38, -6, -2, 18, -14, 10, -3, -34, -2, 4, -21, 8, -9, -21, -14, 12, -7, 1, -14, 81, -88, 13, -12, 11, 71, -81, -3, 2, -8, 12, 4, -2, 0, 67, -76, 5, -21, 88, -66, -12, -7, 12, 3, -4, -22, 88, -70, -20, 14, -11, -2, 0};
        keyOffset = 254;
    }

    private SecureConnectionFactory(final String name, final TokenHolder tokenHolder) {
        super(name, tokenHolder);
        this.errorListener = new SimpleResultCallback<Exception>() {
            @Override
            public final void onSuccess(final Exception ex) {
                // Volley's NetworkError (including its NoConnectionError subclass), TimeoutError,
                // ParseError and ServerError are ignored; any other exception, or null, triggers a
                // cache refresh.
                if (!(ex instanceof NetworkError) && !(ex instanceof TimeoutError) && !(ex instanceof ParseError) && !(ex instanceof ServerError)) {
                    CacheManager.getInstance().refresh();
                }
            }
        };
        // The check runs after super(name, tokenHolder) has already received the null holder; the
        // SecurityException then escapes before register stores anything, so the name stays free.
        if (tokenHolder == null) {
            throw new SecurityException(decode(SecureConnectionFactory.key[30], (byte) (-SecureConnectionFactory.key[46]), SecureConnectionFactory.key[14]).intern());
        }
    }

    public static synchronized RequestManager createInstance(final String name, final TokenHolder tokenHolder) {
        if (name == null) {
            SecureConnectionFactory.toggleA = (SecureConnectionFactory.toggleB + 103) % 128;
            // A null name maps to the same default name findInstance uses, so createInstance(null,
            // h) followed by findInstance(null) returns that instance.
            return register(decode(SecureConnectionFactory.key[0], SecureConnectionFactory.key[45], SecureConnectionFactory.key[78]).intern(), tokenHolder);
        }
        return register(name, tokenHolder);
    }

    private static SecureConnectionFactory register(final String name, final TokenHolder tokenHolder) {
        // register is reached only through the synchronized createInstance, so the containsKey
        // check and the put happen without another registration in between.
        if (!SecureConnectionFactory.instanceMap.containsKey(name)) {
            final SecureConnectionFactory instance = new SecureConnectionFactory(name, tokenHolder);
            SecureConnectionFactory.instanceMap.put(name, instance);
            return instance;
        }
        final byte b = (byte) (-SecureConnectionFactory.key[46]);
        // IllegalAccessError is an Error, not an Exception, so callers catching Exception will not
        // stop a duplicate registration.
        throw new IllegalAccessError(decode((byte) (SecureConnectionFactory.keyOffset & 0x37), b, (byte) (b - 5)).intern());
    }

    public static synchronized RequestManager findInstance(String name) {
        if (name == null) {
            name = decode(SecureConnectionFactory.key[0], SecureConnectionFactory.key[45], SecureConnectionFactory.key[78]).intern();
        }
        return SecureConnectionFactory.instanceMap.get(name);
    }

    @Override
    protected HttpStack createHttpStack(Context context) {
        HttpStack httpStack = null;
        // This calls the overridable createSslSocketFactory, so a subclass that changes it also
        // changes the stack built here.
        final SSLSocketFactory sslSocketFactory = this.createSslSocketFactory();
        if (sslSocketFactory != null) {
            // A null UrlRewriter makes HurlStack use each request URL unchanged, with every
            // connection going through the given SSL socket factory.
            httpStack = new HurlStack(null, sslSocketFactory);
        }
        else {
            // With no socket factory the method returns a null stack, after asking the shared
            // CacheManager to refresh.
            CacheManager.getInstance().refresh();
            SecureConnectionFactory.toggleB = (SecureConnectionFactory.toggleA + 15) % 128;
        }
        return httpStack;
    }

    @Override
    protected ResultCallback<Exception> createErrorListener() {
        return this.errorListener;
    }

    @Override
    protected SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            // Each of the five checked exceptions is caught and the method returns null, which
            // createHttpStack treats as the refresh case.
            sslSocketFactory = SymmetricCrypter.createSslSocketFactory(this.config.getToken(), this.config.getTokenChars());
        }
        catch (IOException ex) {
            decode((byte) (SecureConnectionFactory.key[32] + 1), SecureConnectionFactory.key[78], (byte) (SecureConnectionFactory.key[78] | 0x11)).intern();
        }
        catch (CertificateException ex) {
            decode((byte) (SecureConnectionFactory.key[32] + 1), SecureConnectionFactory.key[78], (byte) (SecureConnectionFactory.key[78] | 0x11)).intern();
        }
        catch (NoSuchAlgorithmException ex) {
            decode((byte) (SecureConnectionFactory.key[32] + 1), SecureConnectionFactory.key[78], (byte) (SecureConnectionFactory.key[78] | 0x11)).intern();
        }
        catch (KeyStoreException ex) {
            decode((byte) (SecureConnectionFactory.key[32] + 1), SecureConnectionFactory.key[78], (byte) (SecureConnectionFactory.key[78] | 0x11)).intern();
        }
        catch (KeyManagementException ex) {
            decode((byte) (SecureConnectionFactory.key[32] + 1), SecureConnectionFactory.key[78], (byte) (SecureConnectionFactory.key[78] | 0x11)).intern();
        }
        return sslSocketFactory;
    }

    // Builds an obfuscated string from the byte table
    private static String decode(final short indexSeed, final short valueSeed, final byte lengthSeed) {
        // The first char is 115 minus valueSeed; index is raised before each store, so the first
        // delta read is key[indexSeed + 5], and each later char is the previous one minus that
        // delta minus 1.
        final int length = lengthSeed + 7;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int index = indexSeed + 4;
        int value = 115 - valueSeed;
        int pos = 0;
        while (true) {
            ++index;
            array[pos] = (byte) value;
            if (pos == last) {
                return new String(array, 0);
            }
            ++pos;
            final byte delta = SecureConnectionFactory.key[index];
            // The toggle updates here do not feed into value or index, so they leave the built
            // string unchanged.
            SecureConnectionFactory.toggleA = (SecureConnectionFactory.toggleB + 5) % 128;
            value = value - delta - 1;
            SecureConnectionFactory.toggleB = (SecureConnectionFactory.toggleA + 37) % 128;
        }
    }
}
