/*
 * Tests the update prompt screen, opened directly with the extras the app's helper passes, and the
 * start's check against the StandInServer's distribution endpoints. Each test gets a fresh server
 * and a download provider package. network() sets the active connection, and downloads() counts
 * the requests handed to DownloadManager, which is how a chosen update is detected. The prompt
 * tests drive the dialog's buttons on Wi-Fi and on mobile data. The start tests raise the server's
 * latest version above the app's and check that the prompt opens once per build, remembered in
 * preferences.
 */
package cn.zaldarix.app.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt, opened as OkHttpHelper opens it, and the start's update check against the distribution server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.LegacyStorage.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class UpdateTest {
    /**
     * On a device an app that targets SDK 28 keeps legacy storage and may download into any public
     * folder; Robolectric's request allows only the standard ones.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorage extends ShadowDownloadManager.ShadowRequest {
        /**
         * The Request this shadow belongs to, so the override can call the real setDestinationUri
         * on it.
         */
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Resolves the public folder for dirType, creates it if absent, and sets a file URI
            // under it, so a download into any public folder gets a destination instead of being
            // refused.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            return request.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        downloadProvider();
    }

    /** The device's download provider. */
    static void downloadProvider() {
        // Installs a package under the download provider's name in the shadow package manager, for
        // code that looks that package up before downloading; WaitressTest reuses this.
        android.content.pm.PackageInfo provider = new android.content.pm.PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent prompt(boolean force) {
        // OkHttpHelper.promptUpdate's bundle
        return new Intent().putExtra("appName", "租车").putExtra("forceUpdate", force);
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes connected and available, of the given type such as
        // ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static int downloads() {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The count is cumulative within a test: each enqueued download adds one.
        return shadowOf(dm).getRequestCount();
    }

    @Test
    public void optionalUpdateOnWifiDownloadsAndLaterCloses() {
        network(ConnectivityManager.TYPE_WIFI);
        UpdateActivity later = Backend.open(UpdateActivity.class, prompt(false));
        // the message runs across the dialog, on one line
        assertEquals(1, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_tips)).getLineCount());
        Backend.clickDialogButton(true);   // 以后再说
        assertTrue(later.isFinishing());
        assertEquals(0, downloads());

        UpdateActivity now = Backend.open(UpdateActivity.class, prompt(false));
        Backend.clickDialogButton(false);  // 马上升级
        // The count is cumulative, so 1 here means the earlier button enqueued nothing and this
        // one enqueued exactly once.
        assertEquals(1, downloads());
        assertTrue(now.isFinishing());
    }

    @Test
    public void forcedUpdateOffWifiAsksForMobileDataAndRefusingQuits() {
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateActivity forced = Backend.open(UpdateActivity.class, prompt(true));
        // one button only, and back does not leave
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());

        Backend.clickDialogButton(true);   // 马上升级 -> mobile data prompt
        // Clears earlier kills, so that wasKilled below reflects only the refusal.
        ShadowProcess.clearKilledProcesses();
        Backend.clickDialogButton(true);   // 否: the app quits
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(0, downloads());
    }

    @Test
    public void aNewerBuildOnTheDistributionServerOpensThePromptAfterHome() {
        Preferences.putString(RuntimeEnvironment.getApplication(), "show_guide_page", "1");
        // One above the version code the app reports (55, checked in the request below), so the
        // server has a newer release.
        server.state.release.latestVersionCode = 56;
        SplashActivity splash = StartTest.launch();
        // the distribution server lists build 12 of version 56: the prompt opens by itself, after
        // Home; the latest started screen comes first
        Backend.waitUntil(() -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Taking the prompt off the started list leaves Home as the next screen for follow.
        Intent prompt = shadowOf(splash).getNextStartedActivity();
        Backend.follow(splash, HomeActivity.class);
        assertTrue(server.calls("/app/update").get(0).contains("currentVersion=55"));
        assertEquals("租车", prompt.getStringExtra("appName"));
        assertFalse(prompt.getBooleanExtra("forceUpdate", true));
        assertTrue(server.calls("/apiv1/app/viewGroup").get(0).contains("aId="));
        // The listed build number is stored so the same build is not prompted again; the next test
        // starts with it already stored.
        assertEquals("12", Preferences.getString(RuntimeEnvironment.getApplication(), "APK_PGY_BUILD_NO", "0"));
    }

    @Test
    public void aBuildAlreadyPromptedOpensNothing() {
        Preferences.putString(RuntimeEnvironment.getApplication(), "show_guide_page", "1");
        // The same build the server lists, stored as an earlier prompt would have stored it.
        Preferences.putString(RuntimeEnvironment.getApplication(), "APK_PGY_BUILD_NO", "12");
        server.state.release.latestVersionCode = 56;
        SplashActivity splash = StartTest.launch();
        Backend.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Backend.follow(splash, HomeActivity.class);
        Backend.waitUntil(() -> server.calls("/apiv1/app/viewGroup").size() == 1);
        // A logged viewGroup request does not mean its answer was handled. Half a second of wall
        // time lets the reply arrive before the check that no screen started.
        long answered = System.currentTimeMillis() + 500;
        Backend.waitUntil(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
