package com.branevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingRequestTest {

    @Test
    public void eachSettingHasItsOwnRequestCode() {
        IntSetting ints = new IntSetting(null, null);
        ChunkSetting chunks = new ChunkSetting(null, null);
        assertNotEquals(ints.getRequestCode(), chunks.getRequestCode());

        HashMap<?, ?> extra = ints.getExtraParams();
        assertEquals(1, extra.size());
        assertEquals(1, extra.values().iterator().next());
        assertNull(chunks.getExtraParams());
    }
}
