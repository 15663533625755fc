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
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits for the screen to start another one and returns that intent (left for follow()). */
    public static Intent awaitStarted(Activity screen) {
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).peekNextStartedActivity();
    }

    /** The class name of the next screen started from this one, or null. */
    public static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The message of the newest tips dialog (CommonDialog.showTips), without its indent. */
    public static String tipsDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.tv_content_tips)).getText().toString().trim();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
