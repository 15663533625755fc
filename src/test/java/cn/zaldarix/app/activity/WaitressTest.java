/*
 * Tests the customer service screen against a fresh StandInServer: the version and contact phone
 * it shows, the protocol link, the call button and the update check. The contact is read from
 * preferences that the splash fills, so the first test opens the splash first. The update check
 * reuses UpdateTest's storage shadow and its network and download provider helpers.
 */
package cn.zaldarix.app.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.Screens;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service: version, the company's phone, the protocol, the update check. */
@RunWith(RobolectricTestRunner.class)
public class WaitressTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsVersionAndPhoneOpensTheProtocolAndCallsTheCompany() {
        // the contact the splash stored on start
        Backend.open(SplashActivity.class, null);
        // This first screen may be created before the contact arrives; it is used for the version
        // and for waiting on the shared preferences.
        WaitressActivity waitress = Backend.open(WaitressActivity.class, null);
        Backend.waitUntil(() -> !feezu.wcz_lib.util.Preferences.getString(waitress, "companyContact", "").isEmpty());
        assertEquals("租车1.0.22.0704", ((TextView) waitress.findViewById(R.id.tv_version)).getText().toString());
        // A second screen, created after the contact is stored, is the one checked for the phone,
        // since the first may have read the contact while it was still empty.
        WaitressActivity again = Backend.open(WaitressActivity.class, null);
        assertEquals("400-000-0000", ((TextView) again.findViewById(R.id.tv_contact_phone)).getText().toString());

        again.findViewById(R.id.tv_protocol).performClick();
        Intent protocol = shadowOf(again).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        assertTrue(protocol.getBooleanExtra("user_protocol", false));

        // With CALL_PHONE granted, the click is expected to start ACTION_CALL directly on the
        // shown number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        again.findViewById(R.id.rl_phone_togo).performClick();
        Intent call = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    @Config(shadows = UpdateTest.LegacyStorage.class)
    public void theUpdateCheckSaysLatestOrOffersTheNewerBuild() {
        WaitressActivity waitress = Backend.open(WaitressActivity.class, null);
        waitress.findViewById(R.id.check_update).performClick();
        // A progress dialog shows at once and closes when the check answers; with the server's
        // default release, the answer is the toast saying the app is current.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Backend.waitUntil(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a newer version on the distribution server: 马上更新 on Wi-Fi downloads it from there
        server.state.release.latestVersionCode = 56;
        UpdateTest.network(ConnectivityManager.TYPE_WIFI);
        UpdateTest.downloadProvider();
        waitress.findViewById(R.id.check_update).performClick();
        Backend.waitUntil(() -> Screens.texts(ShadowDialog.getLatestDialog()).contains("版本有更新"));
        Backend.clickDialogButton(false);   // 马上更新
        DownloadManager dm = (DownloadManager) waitress.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        String url = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        // Passing url as the message shows the actual address if it does not point at the server's
        // install endpoint.
        assertTrue(url, url.startsWith(server.baseUrl() + "/apiv1/app/install?aId="));
    }
}
