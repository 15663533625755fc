/*
 * Resets the process-wide state that outlives a Robolectric test: the chosen city, the
 * LocationTracker singleton and AppManager's screen stack. It also drives screens the way a user
 * does. follow turns the intent a screen just started into a fully set-up controller, and back
 * takes that controller through finish and the rest of the lifecycle. viewWithText, dialogWith and
 * tapInDialog find views by their visible text. dialogWith waits through Backend.waitUntil, so
 * tapInDialog clicks only once the text has appeared.
 */
package cn.zaldarix.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.tools.LocationTracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the booking screens: each test starts as a fresh app process would, with no
 * chosen city and no location client left over from an earlier test (the tracker is a process-wide
 * singleton whose client reports on the main looper that Robolectric resets between tests), and no
 * screen left in AppManager's stack by an earlier test.
 */
public final class BookingFixtures {
    private BookingFixtures() {
    }

    /**
     * The old tracker is stopped before its field is nulled, so its client does not keep running
     * with nothing referring to it. A null tracker is skipped. Either reflective lookup throws
     * NoSuchFieldException if the class has no field named instance.
     */
    public static void freshProcess() throws Exception {
        MyApplication.resetCurrentCity();
        Field instance = LocationTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        LocationTracker old = (LocationTracker) instance.get(null);
        if (old != null) {
            old.stop();
        }
        instance.set(null, null);
        Field screens = AppManager.class.getDeclaredField("instance");
        screens.setAccessible(true);
        screens.set(null, null);
    }

    /**
     * The next screen the given one started, opened with the intent it built; its controller,
     * so the test can close it as pressing back does (finish, then the lifecycle to destroyed).
     */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second follow on the same
        // screen sees the next start. When nothing was started it returns null, and the following
        // line fails with a NullPointerException rather than an assertion message.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setClass replaces the component with the expected class against the application context,
        // so the built screen receives the same extras the starting screen put in.
        ActivityController<T> c = Robolectric.buildActivity(expected, next.setClass(RuntimeEnvironment.getApplication(), expected));
        c.setup();
        // Runs work that onCreate and onResume posted, so the test reads a settled screen.
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * onBackPressed normally finishes the screen. The controller then moves it to destroyed, so
     * onPause, onStop and onDestroy run in the order the system uses.
     */
    public static void back(ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when it is
     * absent.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view showing text (or, with a leading "~", a text containing the rest). */
    public static View viewWithText(View root, String text) {
        // The walk is depth-first with the parent checked first, so the first match in layout
        // order wins. Because && binds tighter than ||, a text starting with "~" is first tried
        // literally and then as a substring: "~Total" matches "Total: 3".
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.startsWith("~") && ((TextView) root).getText().toString().contains(text.substring(1)))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest dialog, once it shows the text. */
    public static Dialog dialogWith(String text) {
        // Only the latest dialog is examined, so an older dialog underneath that holds the text is
        // never found.
        Backend.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the text in the latest dialog once it shows. */
    public static void tapInDialog(String text) {
        // dialogWith has already seen the text, so viewWithText finds the view here unless the
        // dialog changed in between.
        viewWithText(dialogWith(text).getWindow().getDecorView(), text).performClick();
    }
}
