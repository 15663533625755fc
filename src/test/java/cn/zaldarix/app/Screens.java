/*
 * Reads and moves screen content the way a user sees it. List rows come from the RecyclerView's
 * laid-out view holders, with a scroll first when needed. Views and dialog texts are gathered by a
 * depth-first walk. row and scrollToEnd idle the main looper for bounded spans so that posted
 * layout and scroll work has run before anything is read.
 */
package cn.zaldarix.app;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test support: reading and moving what a screen shows, as a user sees and scrolls it. */
public final class Screens {
    private Screens() {
    }

    /** The view of a list row as the screen shows it, scrolled into sight first when it is not. */
    public static View row(RecyclerView list, int position) {
        // The first idle lets a pending layout bind the visible rows. A holder exists only for
        // laid-out rows, so null means the row is off-screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // If the row is still not laid out after the scroll, this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its last row as a fling would, and lets it come to rest. */
    public static void scrollToEnd(RecyclerView list) {
        // A smooth scroll advances over many frames, and three seconds of looper time lets it come
        // to rest. An empty adapter gives position -1.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every view of the given type under v, in layout order. */
    public static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(v, type, out);
        return out;
    }

    /** Every text a dialog shows. */
    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (TextView v : all(dialog.getWindow().getDecorView(), TextView.class)) out.add(v.getText().toString());
        return out;
    }

    /**
     * A matching ViewGroup is both added and descended into. Parents come before their children,
     * which gives all() its layout order.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
