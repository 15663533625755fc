/*
 * Shared helpers for the order screen tests. They write orders, violations and times straight into
 * the StandInServer's state, all owned by user u1. Screens are opened through Robolectric, and
 * every controller is kept in one static list that open, follow and openDrawn all feed. closeAll
 * must therefore run in @After before the server stops, so no screen stays registered on the
 * EventBus into the next test. Other helpers follow started intents, hand results back to paused
 * callers, and read the visible text of a view tree. Times are given in minutes from now and
 * written in the server's "yyyy-MM-dd HH:mm" form.
 */
package cn.zaldarix.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: orders of the seeded user put straight into the stand-in's state. */
public final class Orders {
    private Orders() {
    }

    /**
     * Opens a screen and lets it draw its first frame before the stand-in answers anything, as on
     * a device, where the first layout comes well before a reply (the server's handlers wait for
     * the lock on its state). Opening the first screen of a run takes seconds here, so the screen's
     * first request is given the app's longer timeout.
     */
    public static <T extends Activity> T openDrawn(StandInServer server, Class<T> screen, Intent intent) {
        NetHelper.setTimeout(60000);
        // Holding the state's lock while the screen opens and idles blocks the server's handlers,
        // so any request the screen sends is answered only after its first frame.
        synchronized (server.state) {
            T activity = open(screen, intent);
            // idleFor advances the main looper's clock by 100 ms, running posted and delayed work
            // that falls due within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        }
    }

    /**
     * Every controller made by open, in creation order; being static, the list carries over
     * between tests until closeAll clears it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Backend.open, keeping the screen to close after the test: screens stay registered on the
     * app's EventBus until destroyed, and the next test's screens would hear them.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent becomes an empty one, and setClass always points the intent at the screen
        // being built, so a followed intent's component is reset to the same class.
        ActivityController<T> c = Robolectric.buildActivity(screen,
                (intent == null ? new Intent() : intent).setClass(RuntimeEnvironment.getApplication(), screen));
        opened.add(c);
        // setup takes the screen through create, start, resume and visible; the idle afterwards
        // runs whatever those steps posted to the main looper.
        T activity = c.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen the given one started, opened with the intent it built (as Backend.follow). */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second follow from the same screen sees
        // the next start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // fail throws on a missing or different screen, so open runs only for the expected class.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return open(expected, next);
    }

    /**
     * The user is back from a screen opened for a result: the caller, paused meanwhile, gets the
     * result the screen set and resumes.
     */
    public static void returnResult(Activity from, Activity to, Intent startedFor) {
        ActivityController<?> caller = null;
        // The receiving screen must have been opened through open; otherwise caller stays null.
        for (ActivityController<?> c : opened) if (c.get() == to) caller = c;
        assertTrue("the result comes back once the screen finished", from.isFinishing());
        // Pause, deliver, resume matches the order on a device, where the result arrives between
        // onPause and onResume.
        caller.pause();
        shadowOf(to).receiveResult(startedFor, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        caller.resume();
    }

    /** Opens the pay screen with the intent its caller built and pays with the balance, as the user does. */
    public static cn.zaldarix.app.activity.divid.DividTimePayActivity payWithBalance(StandInServer server, Intent pay) {
        cn.zaldarix.app.activity.divid.DividTimePayActivity screen = open(cn.zaldarix.app.activity.divid.DividTimePayActivity.class, pay);
        // Waits until the pay screen has fetched its pay types once, so the balance row is ready
        // to tap.
        Backend.waitUntil(() -> server.calls(cn.zaldarix.app.ApiUrls.PAY_TYPES_URL).size() == 1);
        screen.findViewById(cn.zaldarix.app.R.id.rl_balance_pay).performClick();
        screen.findViewById(cn.zaldarix.app.R.id.btn_commit).performClick();
        return screen;
    }

    /** Destroys the screens a test opened (in @After, before the server stops). */
    public static void closeAll() {
        // Destroys newest first, so screens opened from others go before their callers.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            try {
                // Screens already destroyed are skipped; the catch covers a screen that refuses a
                // second stop.
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself may refuse a second stop
            }
        }
        // The list is cleared even when a destroy failed, so the next test starts empty.
        opened.clear();
    }

    /** Waits for the latest dialog to show a text, and answers it. */
    public static android.app.Dialog dialogWith(String text) {
        Backend.waitUntil(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked; an earlier dialog still showing the text does not
            // count.
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown TextViews under a view, in layout order, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree: nothing under it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add no line; Buttons are TextViews, so their labels are included.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** A time this many minutes from now, as the server writes times. */
    public static String at(long minutes) {
        // Minutes are scaled to milliseconds, so at(-180) is three hours ago; Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** A time-share order of car c1 at station s1 from start to end (minutes from now). */
    public static State.Order shortOrder(StandInServer server, String status, long start, long end) {
        return add(server, "1", "c1", "s1", status, start, end);
    }

    /** A store (long-rent) order of car c3 picked up at store s2. */
    public static State.Order storeOrder(StandInServer server, String status, long start, long end) {
        return add(server, "2", "c3", "s2", status, start, end);
    }

    public static State.Order add(StandInServer server, String rentType, String carId, String station, String status, long start, long end) {
        State.Order o = new State.Order();
        // Ids come from the server state's newId, and the order number is "NO" followed by the id.
        o.id = server.state.newId();
        o.number = "NO" + o.id;
        o.userId = "u1";
        o.carId = carId;
        o.rentType = rentType;
        o.status = status;
        o.takeStationId = station;
        // Taken and returned at the same station.
        o.returnStationId = station;
        o.startTime = at(start);
        o.endTime = at(end);
        // Created an hour before its start.
        o.createTime = at(start - 60);
        server.state.orders.put(o.id, o);
        return o;
    }

    /** An order's detail as the app gets it (the JSON a screen is handed as its "data"). */
    public static String detailJson(State.Order o) {
        // A one-element array lets the anonymous callback set a value the enclosing method reads.
        final String[] data = new String[1];
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("orderId", o.id);
        NetHelper.get(RuntimeEnvironment.getApplication(), cn.zaldarix.app.ApiUrls.ORDER_DETAIL, params,
                new cn.zaldarix.app.net.SimpleCallback() {
                    @Override
                    public void onSuccess(String d) {
                        data[0] = d;
                    }
                });
        // Polls until the callback has run; only onSuccess sets the value.
        Backend.waitUntil(() -> data[0] != null);
        return data[0];
    }

    /** A violation found for an order's car: points taken off the licence and the fine. */
    public static State.Peccancy peccancy(StandInServer server, State.Order o, int points, double fine) {
        State.Peccancy p = new State.Peccancy();
        // The id is "p" plus a fresh state id, and the code is "WZ" plus that id.
        p.id = "p" + server.state.newId();
        p.orderId = o.id;
        p.code = "WZ" + p.id;
        p.points = points;
        p.fine = fine;
        // Dated 100 minutes ago.
        p.time = at(-100);
        p.place = "长安街西单路口";
        p.describe = "闯红灯";
        server.state.peccancies.add(p);
        return p;
    }

    /** A returned pay-after trip (two hours of car c1, 10 km) that owes 34.00. */
    public static State.Order settledPayAfter(StandInServer server) {
        // Runs from 180 to 60 minutes ago (the two hours); add sets neither settleStatus nor km,
        // so both are set here.
        State.Order o = add(server, "3", "c1", "s1", "3", -180, -60);
        o.settleStatus = "1";
        o.km = 10;
        return o;
    }
}
