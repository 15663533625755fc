/*
 * One round trip through CacheDataStore. The test puts an entry, reads it back from a second store
 * on the same context, checks its timestamp and freshness, then removes it. The JSON value
 * contains '=' to show that content is stored whole.
 */
package feezu.wcz_lib.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheDataStoreTest {

    @Test
    public void savesReadsAgesAndDeletesAnEntry() {
        Context context = RuntimeEnvironment.getApplication();
        CacheDataStore store = new CacheDataStore(context);
        long before = System.currentTimeMillis();
        store.put("ENV_SERVICE_ADDRESS-ENV_COMCODE", "{\"service\":\"http://127.0.0.1:1\",\"comCode\":\"a=b\"}");

        // a second store over the same folder reads what the first wrote, "=" in the JSON included
        CacheDataStore.CacheData data = new CacheDataStore(context).get("ENV_SERVICE_ADDRESS-ENV_COMCODE");
        assertEquals("{\"service\":\"http://127.0.0.1:1\",\"comCode\":\"a=b\"}", data.content);
        // The timestamp is taken at put time, so it falls between the clock readings before and
        // after the put.
        assertTrue(data.timestamp >= before && data.timestamp <= System.currentTimeMillis());
        assertTrue(CacheDataStore.isValid(data, 1));
        // Moving it back 120000 ms (two minutes) makes it stale under a limit of 1, while the
        // fresh entry passed. That fits a limit counted in minutes.
        data.timestamp -= 2 * 60 * 1000L;
        assertFalse(CacheDataStore.isValid(data, 1));
        // A missing entry (null) is never valid.
        assertFalse(CacheDataStore.isValid(null, 1));

        // remove reports the one entry it removed, and after that get gives null.
        assertEquals(1, store.remove("ENV_SERVICE_ADDRESS-ENV_COMCODE"));
        assertNull(store.get("ENV_SERVICE_ADDRESS-ENV_COMCODE"));
    }
}
