/*
 * Drives the app's launch from the launcher in Robolectric, against a StandInServer started fresh
 * for each test and stopped after it. launch() walks the permission screen to the splash, next()
 * waits until a screen has started another and follows it, and swipeLeft() drags the guide's pager
 * past its last page. The first test checks the update request, the stored company contact, and
 * that the guide leads home and is skipped on the next start. The second checks that the splash
 * still reaches home when the update check fails or no server answers.
 */
package cn.zaldarix.app.activity;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher: permissions, splash (session, update check, company contact), guide or home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.GlowingEdges.class)
public class StartTest {
    /** Robolectric draws no edge effect; a device glows at the pager's edge when pulled past it. */
    @Implements(EdgeEffect.class)
    public static class GlowingEdges {
        @Implementation
        protected int getCurrentEdgeEffectBehavior() {
            return 0; // EdgeEffect.TYPE_GLOW
        }
    }

    /**
     * Granted together and passed in the same order to onRequestPermissionsResult, whose grant
     * array is all zeros, which is PackageManager.PERMISSION_GRANTED for each entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO};

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The launcher asks the permissions; the user grants them all; the splash screen opens. */
    public static SplashActivity launch() {
        PermissionActivity permissions = Backend.open(PermissionActivity.class, null);
        android.content.Intent asked = shadowOf(permissions).peekNextStartedActivity();
        // An intent with no component is the system's permission request; when one is pending it
        // is consumed, and the grant is delivered with request code 1. Otherwise the permission
        // screen has already started its next screen and nothing is asked.
        if (asked.getComponent() == null) {
            // the system's permission request
            shadowOf(permissions).getNextStartedActivity();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
            permissions.onRequestPermissionsResult(1, PERMISSIONS, new int[PERMISSIONS.length]);
        }
        return Backend.follow(permissions, SplashActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The splash starts its next screen only after background work, so following at once could
        // find nothing started.
        Backend.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Backend.follow(from, expected);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsHomeAndLaterRunsGoHome() {
        SplashActivity splash = launch();
        GuideActivity guide = next(splash, GuideActivity.class);
        assertEquals(1, server.calls(ApiUrls.updateUrl).size());
        assertTrue(server.calls(ApiUrls.updateUrl).get(0).contains("currentVersion=55"));
        Backend.waitUntil(() -> "400-000-0000".equals(Preferences.getString(guide, "companyContact", "")));

        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages without animation; idling lets the pager settle
        // before the drag.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        swipeLeft(pager);
        HomeActivity home = Backend.follow(guide, HomeActivity.class);
        assertTrue(guide.isFinishing());

        // the next start goes straight home
        SplashActivity again = launch();
        // Permissions and preferences persist within the test, so this start skips the guide.
        next(again, HomeActivity.class);
    }

    @Test
    public void splashGoesOnAfterAServerErrorAndWithoutTheServer() {
        // Marks the guide as already seen, so Home is the splash's target in both runs.
        Preferences.putString(RuntimeEnvironment.getApplication(), "show_guide_page", "1");
        server.route(ApiUrls.updateUrl, call -> {
            throw new StandInServer.Fail("ec0003", "系统错误");
        });
        next(launch(), HomeActivity.class);

        // With the server stopped, the splash's requests get no answer at all.
        server.stop();
        next(launch(), HomeActivity.class);
    }

    /** A finger dragging the pager from right to left past its last page. */
    public static void swipeLeft(ViewPager pager) {
        // The finger starts at 90% of the width and mid height, then moves left by 8% of the width
        // every 10 ms for ten steps. On a 1000-px pager that is x=900 down to x=100, lifted at 120
        // ms on the same spot. All events share down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.08f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
        // Runs the callbacks posted while handling the gesture before the caller looks for the
        // next screen.
        ShadowLooper.idleMainLooper();
    }
}
