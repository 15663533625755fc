package cn.zaldarix.app;

import java.lang.reflect.Field;

import cn.zaldarix.app.tools.LocationTracker;

/**
 * Test support for the booking screens: each test starts as a fresh app process would, with no
 * chosen city and no location client left over from an earlier test (the tracker is a process-wide
 * singleton whose client reports on the main looper that Robolectric resets between tests).
 */
public final class BookingFixtures {
    private BookingFixtures() {
    }

    public static void freshProcess() throws Exception {
        MyApplication.resetCurrentCity();
        Field instance = LocationTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        LocationTracker old = (LocationTracker) instance.get(null);
        if (old != null) {
            old.stop2();
        }
        instance.set(null, null);
    }
}
