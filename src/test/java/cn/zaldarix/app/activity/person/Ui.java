/*
 * Helpers that let Robolectric tests act as a user on the personal-centre screens and read back
 * what the screens answered. Taps and drags only take effect once the main looper runs, so click
 * and dragToEnd idle it after dispatching. Waits go through Backend.waitUntil with a condition.
 * awaitAnswers and topWindow reach private framework fields by reflection and turn a missing field
 * into an AssertionError. shownBeforeAnswers holds the server's state lock while a screen opens,
 * so any wait for answers has to come after it returns.
 */
package cn.zaldarix.app.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the personal-centre screens: a user's taps and what the screen answered. */
public final class Ui {
    private Ui() {
    }

    /**
     * Taps a view and lets the main looper run: ButterKnife's click listeners ignore every click
     * until a re-enabling message they post has run.
     */
    public static void click(View view) {
        view.performClick();
        // Runs everything queued on the main looper, including the listener's re-enabling message
        // and anything the click posted.
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    public static String text(Activity screen, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText still passes through the view's InputFilters and TextWatchers, which is why the
     * emoji and length limits show up in the tests.
     */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits until every request the app sent through NetHelper was answered and its answer handed
     * to the screen (Volley drops a request from its current set after the delivery ran).
     */
    public static void awaitAnswers() {
        // Re-checked by waitUntil until every request NetHelper queued has been delivered.
        Backend.waitUntil(() -> {
            try {
                java.lang.reflect.Field q = cn.zaldarix.app.net.NetHelper.class.getDeclaredField("requestQueue");
                q.setAccessible(true);
                Object queue = q.get(null);
                // A null static queue means NetHelper never created one, so no request can be
                // pending.
                if (queue == null) return true;
                java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                java.util.Set<?> set = (java.util.Set<?>) current.get(queue);
                // Locks on the set itself, the same monitor Volley's RequestQueue uses when it
                // adds or finishes a request.
                synchronized (set) {
                    return set.isEmpty();
                }
            } catch (ReflectiveOperationException e) {
                // A missing or renamed field fails the test at once instead of leaving the wait
                // unresolved.
                throw new AssertionError(e);
            }
        });
    }

    /** The row a list shows at a position, made and filled by its own adapter. */
    @SuppressWarnings("unchecked")
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        // The unchecked cast lets any adapter be driven as if it were a ViewHolder adapter.
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> adapter = list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder holder =
                adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A user's slow drag of a list up to its end: the list scrolls while dragged and settles (idle)
     * when the finger lifts without a fling.
     */
    public static void dragToEnd(android.support.v7.widget.RecyclerView list) {
        // All events share the down time t, and event times are t plus 0, 1000, 2000 and 3000 ms;
        // a second between events keeps the speed too low for a fling.
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 5f;
        // Each pair is {time offset in ms, y}: down 5 px above the bottom, up 40 px, then to
        // -100000 so the list scrolls as far as it can, and the lift happens there.
        float[][] moves = {{0, y}, {1000, y - 40}, {2000, -100000}, {3000, -100000}};
        for (int i = 0; i < moves.length; i++) {
            // The first event is DOWN, the last is UP, and the ones between are MOVE.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == moves.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + (long) moves[i][0], action, x, moves[i][1], 0);
            list.dispatchTouchEvent(e);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
        // Runs the scroll's settling and whatever the list's scroll listeners posted, such as
        // loading the next page.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Shows a screen while the stand-in holds its answers back (its endpoints run under a lock on
     * its state): the invoice lists' footers exist only after the first layout, as on a device
     * where no answer comes back before the screen is drawn.
     */
    public static <T> T shownBeforeAnswers(cn.zaldarix.standin.StandInServer server, java.util.function.Supplier<T> open) {
        // The supplier must not wait for an answer itself, because the server threads serving it
        // block on this same monitor until it returns.
        synchronized (server.state) {
            return open.get();
        }
    }

    /** Waits for the screen to start another one and returns that intent (left for follow()). */
    public static Intent awaitStarted(Activity screen) {
        // Peeking leaves the intent queued, so Backend.follow can still take it.
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).peekNextStartedActivity();
    }

    /** The class name of the next screen started from this one, or null. */
    public static String started(Activity screen) {
        // Taking the intent removes it from the queue, so a second call sees the screen started
        // after it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The message of the newest tips dialog (CommonDialog.showTips), without its indent. */
    public static String tipsDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // trim drops the leading indent that the dialog puts before the message.
        return ((TextView) d.findViewById(R.id.tv_content_tips)).getText().toString().trim();
    }

    /** The newest window's view (a popup the screen showed), from the window manager's views. */
    @SuppressWarnings("unchecked")
    public static View topWindow() {
        try {
            // WindowManagerGlobal is a hidden framework class, so it is looked up by name.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<View> list = (java.util.List<View>) views.get(instance);
            // The last view in mViews belongs to the window added most recently; this throws if no
            // window was added.
            return list.get(list.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A device's media store, as far as a camera intent needs it: the framework has it scan the
     * file the intent names (Intent.maybeConvertFileToContentUri), and it answers with the file's Uri.
     */
    public static void installMediaStore() {
        // Registers the provider under the authority "media", which is the authority MediaStore
        // Uris use.
        org.robolectric.Robolectric.buildContentProvider(cn.zaldarix.app.Backend.MediaScan.class).create("media");
    }

    public static String lastToast() {
        // Returns the text of the newest toast; an older toast stays the newest until another one
        // shows, which is why commit() in InvoiceSubmitActivityTest counts toasts.
        return ShadowToast.getTextOfLatestToast();
    }
}
