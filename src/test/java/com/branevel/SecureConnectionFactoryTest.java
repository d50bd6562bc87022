package com.branevel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.a.a.f.TokenHolder;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HurlStack;
import com.sdk.core.request.NetworkCacheManager;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureConnectionFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The key store a caller hands in: a base64 Bouncy Castle store and its password. */
    static final class Holder implements TokenHolder {
        private String token;
        private final char[] password;

        Holder(String token, String password) {
            this.token = token;
            this.password = password.toCharArray();
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public char[] getTokenChars() {
            return password;
        }
    }

    static Holder keyStoreHolder(String password) throws Exception {
        KeyStore store = KeyStore.getInstance("BKS");
        store.load(null, password.toCharArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return new Holder(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), password);
    }

    /** A plain manager, running, that a refresh must stop. */
    private NetworkCacheManager runningBystander(String name) throws InterruptedException {
        NetworkCacheManager manager = (NetworkCacheManager) NetworkCacheManager.create(name, null);
        manager.init(context);
        long end = System.currentTimeMillis() + 5000;
        while (!isRunning(manager) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(isRunning(manager));
        return manager;
    }

    private static boolean isRunning(NetworkCacheManager manager) {
        try {
            java.lang.reflect.Field running = NetworkCacheManager.class.getDeclaredField("running");
            running.setAccessible(true);
            return running.getBoolean(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aKeyStoreThatLoadsGivesATlsStack() throws Exception {
        SecureConnectionFactory factory = (SecureConnectionFactory) SecureConnectionFactory.createInstance(
                "tls", keyStoreHolder("secret"));
        assertSame(factory, SecureConnectionFactory.findInstance("tls"));
        assertTrue(factory.createHttpStack(context) instanceof HurlStack);
        assertThrows(IllegalAccessError.class, () -> SecureConnectionFactory.createInstance("tls", keyStoreHolder("x")));
        assertNull(SecureConnectionFactory.findInstance("other"));
    }

    @Test
    public void aKeyStoreThatDoesNotLoadGivesNoStackAndARefresh() throws Exception {
        NetworkCacheManager bystander = runningBystander("bystander");
        Holder wrongPassword = keyStoreHolder("secret");
        SecureConnectionFactory factory = (SecureConnectionFactory) SecureConnectionFactory.createInstance(
                "broken", new Holder(wrongPassword.getToken(), "wrong"));
        assertNull(factory.createHttpStack(context));
        assertFalse(isRunning(bystander));
    }

    @Test
    public void unclassifiedRequestFailuresRefreshTheManagers() throws Exception {
        SecureConnectionFactory factory = (SecureConnectionFactory) SecureConnectionFactory.createInstance(
                "errors", keyStoreHolder("secret"));
        NetworkCacheManager bystander = runningBystander("bystander-errors");
        factory.createErrorListener().onSuccess(new TimeoutError());
        assertTrue(isRunning(bystander));
        factory.createErrorListener().onSuccess(new IllegalStateException("handshake"));
        assertFalse(isRunning(bystander));
    }

    @Test
    public void aNullHolderIsRefused() {
        assertThrows(SecurityException.class, () -> SecureConnectionFactory.createInstance("no-holder", null));
        assertNull(SecureConnectionFactory.findInstance("no-holder"));
    }
}
