package com.a.a.d;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.MissingFormatArgumentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveLoggerTest {

    @Test
    public void formattedMessageReachesTheLog() {
        // Arguments fill the "%s" slots in order, as in String.format.
        new ReflectiveLogger().log("sent %s of %s", "3", "4");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.endsWith("sent 3 of 4")));
    }

    @Test
    public void badFormatReachesTheCaller() {
        // A bad format is not caught by the logger; it is thrown to the caller.
        assertThrows(MissingFormatArgumentException.class, () -> new ReflectiveLogger().log("%s and %s", "one"));
    }
}
