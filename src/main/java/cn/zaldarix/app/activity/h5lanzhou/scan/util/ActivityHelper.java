/*
 * Keeps one delayed finish() of the activity posted on the main looper and moves it back each time
 * onActivity() runs. onPause() and shutdown() drop it, and onResume() posts it again. The
 * constructor already starts the count.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner screen after five minutes without use, so the camera does not run on
 * forever. Every onActivity() starts the five minutes again; the count is stopped while the
 * screen is paused.
 */
public final class ActivityHelper {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public ActivityHelper(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public synchronized void onActivity() {
        // Removing first keeps at most one pending finish, so repeated calls push the deadline
        // back instead of queuing several.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public synchronized void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public synchronized void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
