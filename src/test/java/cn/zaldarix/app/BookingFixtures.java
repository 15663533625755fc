package cn.zaldarix.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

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

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view showing text (or, with a leading "~", a text containing the rest). */
    public static View viewWithText(View root, String text) {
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
        Backend.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the text in the latest dialog once it shows. */
    public static void tapInDialog(String text) {
        viewWithText(dialogWith(text).getWindow().getDecorView(), text).performClick();
    }
}
