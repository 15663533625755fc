/*
 * Checks that the help centre can be reached without signing in, since setUp starts the server but
 * never calls signIn. MimeActivity's help item opens HelpCenterActivity, whose WebView is pointed
 * at the server's help index. Robolectric's WebView only records the URL, so the test fetches that
 * URL itself and checks the page text.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {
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
    public void opensTheServicesHelpPagesWithoutLogin() throws Exception {
        MimeActivity mime = Backend.open(MimeActivity.class, null);
        Ui.click(mime, R.id.itemview_help_center);
        HelpCenterActivity help = Backend.follow(mime, HelpCenterActivity.class);
        WebView page = help.findViewById(R.id.webview);
        // The URL is built on the running server's baseUrl, so the app takes its host from the
        // server the test started.
        assertEquals(server.baseUrl() + "/helpCenter/index", shadowOf(page).getLastLoadedUrl());
        // the page the WebView loads (Robolectric's WebView fetches nothing): the stand-in's help text
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        assertEquals(200, get.getResponseCode());
        // The body is decoded as UTF-8 so that the Chinese question text matches.
        assertTrue(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("如何还车？"));
    }
}
