package cn.zaldarix.app.activity.person.helpCenter;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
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
    public void opensTheServicesHelpPagesWithoutLogin() {
        MimeActivity mime = Backend.open(MimeActivity.class, null);
        Ui.click(mime, R.id.itemview_help_center);
        HelpCenterActivity help = Backend.follow(mime, HelpCenterActivity.class);
        WebView page = help.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/helpCenter/index", shadowOf(page).getLastLoadedUrl());
    }
}
