/*
 * Drives the environment settings screen through its three buttons against a StandInServer: save a
 * typed server and comCode, remove the saved setting, and clear all data. Each confirmed action
 * ends by killing the process, which Robolectric records instead of carrying out. The test then
 * acts as a restart by clearing AppHelper's cached comCode and reads the values the app would
 * start with. A reset with nothing saved only shows a toast and leaves the process alive.
 */
package cn.zaldarix.app.activity;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BuildConfig;
import cn.zaldarix.app.R;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The environment settings, opened from Home's logo: server and comCode saved, cache shown and cleared, reset. */
@RunWith(RobolectricTestRunner.class)
public class EnvSetTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Nulls the static comCode, so the next getComCode call cannot return a value cached before
     * the save. Nothing else is reset.
     */
    private static void restartProcess() throws Exception {
        Field comCode = AppHelper.class.getDeclaredField("comCode");
        comCode.setAccessible(true);
        comCode.set(null, null);
    }

    private static void confirmAndWaitForExit() {
        // Forgets earlier kills, so wasKilled reflects only this confirmation. Without this, the
        // second confirmation would pass at once on the first kill.
        ShadowProcess.clearKilledProcesses();
        Backend.clickDialogButton(true); // 确定
        Backend.waitUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void savesATypedServerAndComCodeThenResetsThem() throws Exception {
        HomeActivity home = Backend.open(HomeActivity.class, null);
        home.findViewById(R.id.iv_title_logo).performClick();
        EnvSetActivity env = Backend.follow(home, EnvSetActivity.class);

        EditText service = env.findViewById(R.id.et_service);
        // The field starts with the address currently in use, which is the StandInServer's.
        assertEquals(server.baseUrl(), service.getText().toString());
        TextView cacheSize = env.findViewById(R.id.tv_cache_size);
        // The cache size is filled in later, so the test waits for any text.
        Backend.waitUntil(() -> cacheSize.getText().length() > 0);

        // This address is only checked as a stored string below.
        service.setText("http://127.0.0.1:9");
        ((EditText) env.findViewById(R.id.et_comcode)).setText("DZ00001");
        env.findViewById(R.id.btn_clear_save_quit).performClick();
        confirmAndWaitForExit();
        restartProcess();
        assertEquals("http://127.0.0.1:9", ApiUrls.getBaseUrl());
        assertEquals("DZ00001", AppHelper.getComCode(RuntimeEnvironment.getApplication()));

        // reset: the setting is removed and the build's address is used again
        EnvSetActivity again = Backend.open(EnvSetActivity.class, null);
        again.findViewById(R.id.btn_clear_set_quit).performClick();
        confirmAndWaitForExit();
        restartProcess();
        // After the reset both values fall back: the build's address and the comCode WZC00001.
        assertEquals(BuildConfig.BASE_URL, ApiUrls.getBaseUrl());
        assertEquals("WZC00001", AppHelper.getComCode(RuntimeEnvironment.getApplication()));

        // nothing left to reset: a message, and the app stays
        EnvSetActivity third = Backend.open(EnvSetActivity.class, null);
        third.findViewById(R.id.btn_clear_set_quit).performClick();
        // Clearing here makes the assertFalse below meaningful. Otherwise the kill from the reset
        // above would still be recorded.
        ShadowProcess.clearKilledProcesses();
        Backend.clickDialogButton(true);
        Backend.waitUntil(() -> "没有配置文件,不需要处理".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void showsTheCacheSizeWhereTheDecimalMarkIsAComma() {
        // The default Locale is JVM-wide, so it is restored in finally. Without that, later tests
        // would format numbers the German way. The test passes once a size appears at all under
        // comma decimals.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            EnvSetActivity env = Backend.open(EnvSetActivity.class, null);
            TextView cacheSize = env.findViewById(R.id.tv_cache_size);
            Backend.waitUntil(() -> cacheSize.getText().length() > 0);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void clearingAllDataRemovesTheSetting() throws Exception {
        EnvSetActivity env = Backend.open(EnvSetActivity.class, null);
        env.findViewById(R.id.btn_clean_quit).performClick();
        confirmAndWaitForExit();
        restartProcess();
        // Clearing all data also drops the saved server, so the build's address is used again.
        assertEquals(BuildConfig.BASE_URL, ApiUrls.getBaseUrl());
    }
}
