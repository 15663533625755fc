/*
 * Boots the app from its splash screen against a locally started StandInServer. It passes the
 * guide by jumping to the last page and swiping, then waits on Home for the dialog, the city label
 * and the carousel image request before dismissing the pop-ups. It prints the texts of the visible
 * view tree and the request log, and draws the decor view into an ARGB bitmap written as a PNG.
 * NATIVE graphics mode makes draw produce real pixels for that file.
 */
package cn.zaldarix.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cn.zaldarix.app.activity.GuideActivity;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.SplashActivity;
import cn.zaldarix.app.activity.StartTest;
import cn.zaldarix.standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app under Robolectric from the manifest's launcher against the
 * stand-in server, goes through the guide to Home, prints what Home shows and saves a screenshot
 * (target/home.png). Not a test of the suite: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartTest.GlowingEdges.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = Backend.start();
        System.out.println("stand-in server at " + server.baseUrl());
        SplashActivity splash = StartTest.launch();
        // Peeking does not consume the intent, so Backend.follow still finds it afterwards.
        Backend.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        GuideActivity guide = Backend.follow(splash, GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // false jumps to the last page without animation. The idle lets the pager settle, so the
        // swipe past the last page is what moves on to Home.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        StartTest.swipeLeft(pager);
        HomeActivity home = Backend.follow(guide, HomeActivity.class);
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Backend.waitUntil(() -> !((TextView) home.findViewById(R.id.tv_city)).getText().toString().isEmpty());
        // the carousel's pictures, from the stand-in
        Backend.waitUntil(() -> server.calls("/img/a2.png").size() > 0);
        // the user closes the notice and the campaign pop-up
        Backend.clickDialogButton(true);
        View gifts = home.findViewById(R.id.iv_gifts_dismiss);
        // The gift pop-up may be absent or hidden, so it is clicked only when shown.
        if (gifts != null && gifts.isShown()) gifts.performClick();
        // Lets the dismissals run before the screen is printed.
        ShadowLooper.idleMainLooper();

        System.out.println("== " + home.getClass().getSimpleName() + " shows:");
        print(home.getWindow().getDecorView());
        System.out.println("== requests that reached the stand-in:");
        for (String call : server.log) System.out.println("  " + call);
        File png = new File("target/home.png");
        save(home, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View v) {
        // isShown also checks ancestors, so hidden subtrees are skipped whole and the output
        // matches what a user sees. TextViews with empty text are left out.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out decor view. createBitmap throws IllegalArgumentException for a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
