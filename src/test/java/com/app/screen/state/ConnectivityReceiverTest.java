package com.app.screen.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.a.a.request.SimpleResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<EventType> heard = new ArrayList<>();

    private void setConnected(boolean connected) {
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listen(ConnectivityReceiver receiver, EventType type) {
        receiver.subscribe(type, "test", new SimpleResultCallback<Intent>() {
            @Override
            public void onSuccess(Intent result) {
                heard.add(type);
            }
        });
    }

    @Test
    public void followsTheConnection() {
        setConnected(false);
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        receiver.register(context);
        listen(receiver, EventType.CONNECTED);
        listen(receiver, EventType.RECONNECTED);
        listen(receiver, EventType.DISCONNECTED);
        assertEquals(Arrays.asList(EventType.DISCONNECTED), heard);

        setConnected(true);
        setConnected(true);
        setConnected(false);
        setConnected(true);
        assertEquals(Arrays.asList(EventType.DISCONNECTED, EventType.CONNECTED, EventType.DISCONNECTED,
                EventType.RECONNECTED), heard);

        heard.clear();
        listen(receiver, EventType.CONNECTED);
        assertEquals(Arrays.asList(EventType.CONNECTED), heard);

        receiver.unsubscribe(EventType.DISCONNECTED, "test");
        receiver.unregister(context);
        heard.clear();
        setConnected(false);
        assertEquals(new ArrayList<EventType>(), heard);
    }

    @Test
    public void refusesEventsItDoesNotProduce() {
        assertThrows(IllegalArgumentException.class, () -> listen(new ConnectivityReceiver(), EventType.SCREEN_ON));
    }
}
