/*
 * Checks what happens to the push alias around signing in and out. Opening HomeActivity while
 * signed in sets the alias to "u1" and records true under "jpush_set_alias_login".
 * MyApplication.clearLoginInfo sets the alias to "" and stores "1" under
 * "jpush_set_alias_unlogin". The JPushInterface used here keeps the last alias and answers each
 * setAlias by posting its callback to the main looper, so idling that looper runs the callbacks
 * before the checks.
 */
package cn.zaldarix.app.tools;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JpushHelperTest {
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
    public void homeAddressesPushesToTheSignedInUserAndSigningOutStopsThat() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.signIn();
        Backend.open(HomeActivity.class, null);
        ShadowLooper.idleMainLooper();
        assertEquals("u1", JPushInterface.currentAlias());
        assertTrue(Preferences.getBoolean(app, "jpush_set_alias_login", false));

        MyApplication.clearLoginInfo(app);
        ShadowLooper.idleMainLooper();
        // The alias is an empty string, not null; currentAlias gives null only when no alias was
        // ever set.
        assertEquals("", JPushInterface.currentAlias());
        assertEquals("1", Preferences.getString(app, "jpush_set_alias_unlogin", ""));
    }
}
