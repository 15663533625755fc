/*
 * Prepares each Robolectric test to talk to an in-process StandInServer and drives the app's
 * screens. start must run first. It opens the server, clears static state left by an earlier test
 * in the same JVM, and stores the server's base URL where the app reads its service address.
 * signIn, open, follow and clickDialogButton rely on that setup, and waitUntil pumps the main
 * looper so answers from Volley's worker threads reach their callbacks.
 */
package cn.zaldarix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.zaldarix.app.net.JsonObjectPostRequest;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.LocationTracker;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.CacheDataStore;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in backend in-process, the app's environment setting pointed at it (as
 * EnvSetActivity saves it), and waiting for the app's answers on the main looper.
 */
public final class Backend {
    /** The seeded user (stubs/server/.../seed.json). */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "abc123";
    /** A device the seeded user logged in from before. */
    public static final String KNOWN_DEVICE = "known-device";

    private Backend() {
    }

    /** Starts a stand-in on a free loopback port and points the app's environment setting at it. */
    public static StandInServer start() throws Exception {
        // Port 0 lets the system pick a free port, so tests never collide on a fixed one; baseUrl
        // then reports the port chosen.
        StandInServer server = new StandInServer(0).start();
        Application app = RuntimeEnvironment.getApplication();
        // a device's storage is mounted (CacheDataStore keeps the setting there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an app that targets SDK 28 keeps the legacy view of that storage
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // a new process: the comCode AppHelper caches is read again, the location client made anew
        for (Field single : new Field[]{AppHelper.class.getDeclaredField("comCode"),
                LocationTracker.class.getDeclaredField("instance")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        Field resend = cn.zaldarix.app.activity.login.RegistStepOneActivity.class.getDeclaredField("lastCodeSentTime");
        resend.setAccessible(true);
        // The static send time would otherwise carry over from the last test; -1 starts each test
        // as if no code had been sent.
        resend.set(null, -1L);
        // and a request queue of its own (requests of the last test, whose answers went with its looper, are gone)
        Field queue = NetHelper.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // Stopping the old queue halts its worker threads before the field is cleared for
        // NetHelper to create a new one.
        if (queue.get(null) != null) ((com.android.volley.RequestQueue) queue.get(null)).stop();
        queue.set(null, null);
        // and an event bus of its own (the last test's screens, never destroyed, are still registered)
        Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With this field null, EventBus.getDefault builds a new instance that has no subscribers.
        bus.set(null, null);
        // ButterKnife takes clicks again (its re-enabling post went with the last test's looper)
        Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // Writes the service address the app reads, pointing it at this server's base URL.
        new CacheDataStore(app).put("ENV_SERVICE_ADDRESS-ENV_COMCODE",
                "{\"service\":\"" + server.baseUrl() + "\",\"comCode\":\"WZC00001\"}");
        // the cookie of an earlier test's server is gone with it
        JsonObjectPostRequest.sharedCookie = null;
        // Stores KNOWN_DEVICE as device_id, so a later login comes from a device the seeded user
        // used before.
        Preferences.putString(app, "device_id", KNOWN_DEVICE);
        return server;
    }

    /**
     * Runs the main looper, its clock moving on as the real one does, until cond holds (the app's
     * requests run on Volley's threads).
     */
    public static void waitUntil(BooleanSupplier cond) {
        // 15 s of wall-clock time, since the answers come from real threads rather than from the
        // looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock on by 50 ms and runs what is due, so posted
            // callbacks and timers advance.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (cond.getAsBoolean()) return;
            try {
                // The short sleep gives Volley's threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Logs the seeded user in through the app's NetHelper and stores what LoginActivity stores. */
    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("phone", PHONE);
        params.put("password", PASSWORD);
        params.put("commonDevice", MyApplication.getDeviceId(app));
        // A one-element array lets the anonymous callback hand the answer out.
        final String[] user = new String[1];
        NetHelper.get(app, ApiUrls.login, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                user[0] = data;
            }
        });
        // The holder is set only in onSuccess, so a login that never succeeds ends in the 15 s
        // timeout.
        waitUntil(() -> user[0] != null);
        Preferences.putString(app, "login_user", user[0]);
        Preferences.putString(app, "user_phone", PHONE);
        Preferences.putString(app, "user_pwd", PASSWORD);
        // The token is read from the loginToken member of the answer's JSON object.
        Preferences.putString(app, "user_login_token",
                new com.google.gson.JsonParser().parse(user[0]).getAsJsonObject().get("loginToken").getAsString());
    }

    /** Starts the screen the way the app does (the intent its caller builds) and shows it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A given intent keeps its extras and only has its component set to screen; null builds a
        // bare intent for it.
        ActivityController<T> c = Robolectric.buildActivity(screen,
                intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent.setClass(RuntimeEnvironment.getApplication(), screen));
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle after it runs what those steps posted.
        T activity = c.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks the left or right button of the dialog shown last (CommonDialog's tips dialog). */
    public static void clickDialogButton(boolean left) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        // Performs the click on the layout's left_btn or right_btn, then runs what the click
        // posted.
        d.findViewById(left ? R.id.left_btn : R.id.right_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the given one started, opened with the intent it built. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        // Compares class names, so any other screen fails with both names in the message.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return open(expected, next);
    }

    /**
     * The device's media provider: the platform has it scan a camera intent's file:// output (apps
     * targeting SDK < 30) and sends the camera the entry it answers; this one names the file by its path.
     */
    public static class MediaScan extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // Answers any call with a file Uri built from arg, the path of the scanned file, under
            // EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // The other operations answer nothing; only call returns data.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
