package com.branevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.screen.state.EventType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListenerBinderTest {

    @Test
    public void registeredBinderHearsTheDefaultEvents() {
        // Nothing registered yet: the failure is logged, not thrown.
        ListenerBinder.sendAll();
        assertTrue(ShadowLog.getLogsForTag("ErrorLogger").stream()
                .anyMatch(item -> item.throwable instanceof IllegalAccessException));

        List<EventType> heard = new ArrayList<>();
        new ListenerBinder(heard::add).registerAll();
        ListenerBinder.sendAll();
        assertEquals(List.of(EventType.FIRST, EventType.SECOND, EventType.THIRD), heard);

        // A binder with no host takes the events and tells no one.
        new ListenerBinder(null).registerAll();
        ListenerBinder.sendAll();
        assertEquals(3, heard.size());
    }
}
