/*
 * Tests the campaign and message centre: campaigns paged from the StandInServer, each campaign's
 * page and menu, and push messages stored locally through PushMsgServer. Every test starts a fresh
 * server and signs in. Messages for receiver u1 are the ones the centre lists, so u1 is the
 * signed-in user. Push.send stores a message before a screen opens, and Push.runServices runs the
 * service starts a screen makes; that is where the message list is loaded, marked read or deleted.
 * stored() reads the table directly to check what the screens left behind.
 */
package cn.zaldarix.app.activity.actmsg;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.greendao.gen.DaoSession;
import cn.zaldarix.app.R;
import cn.zaldarix.app.Screens;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.enterprise.EnterpriseApplyActivityTest;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActAndMessageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeOpensCampaignsWithTheirPagesAndStoredMessages() {
        Push.send(Push.message("m1", "还车提醒", "您的订单即将到期", "{\"receiver\":\"u1\",\"time\":\"2026-03-02 09:00:00\"}"));
        HomeActivity home = Backend.open(HomeActivity.class, null);
        home.findViewById(R.id.iv_toshare).performClick();
        ActAndMessageActivity centre = Backend.follow(home, ActAndMessageActivity.class);
        // The centre asks the message service for its list, and nothing arrives until those starts
        // are run.
        Push.runServices();

        // campaigns, newest first; the one that is over carries its overlay
        RecyclerView acts = centre.findViewById(R.id.recyclerview_act);
        Backend.waitUntil(() -> acts.getAdapter().getItemCount() == 3);
        // Of the server's three default campaigns, row 0 has ended and row 1 is still running.
        assertEquals(View.VISIBLE, Screens.row(acts, 0).findViewById(R.id.iv_passed_time).getVisibility());
        assertEquals(View.INVISIBLE, Screens.row(acts, 1).findViewById(R.id.iv_passed_time).getVisibility());

        // a campaign's page: its HTML from the server, and its menu (a share campaign opens sharing)
        Screens.row(acts, 1).performClick();
        ActDetailActivity page = Backend.follow(centre, ActDetailActivity.class);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // The page loads its HTML asynchronously, with the server's base URL so that relative
        // links resolve against it.
        Backend.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals("<h1>邀请有礼</h1><p>邀请好友注册，双方各得一张券。</p>", web.getLastLoadDataWithBaseURL().data);
        assertEquals(server.baseUrl(), web.getLastLoadDataWithBaseURL().baseUrl);
        page.findViewById(R.id.tv_menu).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // campaginId carries the id of the clicked row, a2.
        assertEquals("a2", share.getStringExtra("campaginId"));
        ShareActivity sharing = Backend.open(ShareActivity.class, share);
        Backend.waitUntil(() -> !Ui.text(sharing, R.id.tv_share_code).isEmpty());
        // The code shown is the first one the server issued.
        assertEquals(server.state.sharedCodes.get(0).code, Ui.text(sharing, R.id.tv_share_code));

        // the stored message: unread, then read once opened
        TabLayout tabs = centre.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_red_dot).getVisibility());
        RecyclerView msgs = centre.findViewById(R.id.recyclerview_msg);
        View row = Screens.row(msgs, 0);
        assertEquals("还车提醒", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
        // The extra's time is shown without its seconds.
        assertEquals("2026-03-02 09:00", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_dot).getVisibility());
        row.findViewById(R.id.rl_msg_item_container).performClick();
        // Opening the row hands the service an update; running it stores the read status and
        // clears the tab's dot.
        Push.runServices();
        MsgDetailActivity detail = Backend.follow(centre, MsgDetailActivity.class);
        assertEquals("您的订单即将到期", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.INVISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(1, stored().get(0).getReadStatus());
    }

    @Test
    public void campaignsComeTwentyAPageUntilAShortPage() {
        // 22 more campaigns, a4 to a25, make 25 together with the three defaults.
        for (int i = 4; i <= 25; i++) server.state.acts.add(act("a" + i, "1", 1));
        ActAndMessageActivity centre = Backend.open(ActAndMessageActivity.class, null);
        RecyclerView acts = centre.findViewById(R.id.recyclerview_act);
        // Page 0 brings 20 rows (rows=20); reaching the end asks for page 1, which holds the last
        // 5, giving 25.
        Backend.waitUntil(() -> acts.getAdapter().getItemCount() == 20);
        Screens.scrollToEnd(acts);
        Backend.waitUntil(() -> acts.getAdapter().getItemCount() == 25);
        List<String> sent = server.calls(ApiUrls.giftListUrl);
        assertTrue(sent.get(0).contains("pageNum=0") && sent.get(0).contains("rows=20"));
        assertTrue(sent.get(1).contains("pageNum=1"));
        // 5 is fewer than 20, so the list treats page 1 as the last one, and scrolling again sends
        // no third request.
        Screens.scrollToEnd(acts);
        assertEquals(2, server.calls(ApiUrls.giftListUrl).size());
    }

    @Test
    public void theMenuFollowsTheCampaignsTypeStateAndLogin() {
        // Here the menu's visibility and target depend only on campaignType, status and sign-in;
        // page() opens the screen as the list would.
        assertEquals(View.INVISIBLE, page(act("a3", "4", 2)).findViewById(R.id.tv_menu).getVisibility());
        assertEquals(View.INVISIBLE, page(act("a9", "2", 1)).findViewById(R.id.tv_menu).getVisibility());
        assertEquals(MimeActivity.class.getName(), menuOpens(page(act("a3", "4", 1))));
        // An empty login_user counts as signed out, so types 1 and 3 send the user to log in.
        Preferences.putString(RuntimeEnvironment.getApplication(), "login_user", "");
        assertEquals(LoginActivity.class.getName(), menuOpens(page(act("a1", "1", 1))));
        assertEquals(LoginActivity.class.getName(), menuOpens(page(act("a2", "3", 1))));
    }

    @Test
    public void clearingRemovesTheUsersMessagesAndKeepsOthers() {
        // m1 has no receiver and goes to everyone, m2 is for the signed-in u1, and m3 is for u2.
        Push.send(Push.message("m1", "全体", "给所有人", null));
        Push.send(Push.message("m2", "个人", "给u1", "{\"receiver\":\"u1\"}"));
        Push.send(Push.message("m3", "别人", "给u2", "{\"receiver\":\"u2\"}"));
        ActAndMessageActivity centre = Backend.open(ActAndMessageActivity.class, null);
        Push.runServices();
        RecyclerView msgs = centre.findViewById(R.id.recyclerview_msg);
        assertEquals(2, msgs.getAdapter().getItemCount());
        View clear = centre.findViewById(R.id.tv_menu_clear);
        // The clear action shows only on the messages tab, index 1.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        ((TabLayout) centre.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, clear.getVisibility());

        // one message deleted from its row, then the rest cleared after confirming
        Screens.row(msgs, 0).findViewById(R.id.ibn_menu_del).performClick();
        Push.runServices();
        assertEquals(1, msgs.getAdapter().getItemCount());
        clear.performClick();
        // left_btn confirms the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        Push.runServices();
        assertEquals(0, msgs.getAdapter().getItemCount());
        // m1 and m2 are both gone, one deleted from its row and the other by clearing; m3, never
        // shown to this user, stays.
        List<PushMsg> left = stored();
        assertEquals(1, left.size());
        assertEquals("m3", left.get(0).getId());
    }

    static State.Act act(String id, String type, int status) {
        // A campaign on the server side, whose page HTML is its id in a paragraph.
        State.Act a = new State.Act();
        a.campaignId = id;
        a.campaignType = type;
        a.status = status;
        a.html = "<p>" + id + "</p>";
        return a;
    }

    /** The campaign's page as the list opens it. */
    private static ActDetailActivity page(State.Act a) {
        // Only id, type and status are copied, the fields these tests vary.
        GiftsBean gift = new GiftsBean();
        gift.campaignId = a.campaignId;
        gift.campaignType = a.campaignType;
        gift.status = a.status;
        Intent intent = new Intent();
        intent.putExtra("giftsBean", gift);
        return Backend.open(ActDetailActivity.class, intent);
    }

    private static String menuOpens(ActDetailActivity page) {
        page.findViewById(R.id.tv_menu).performClick();
        // The class name of the screen the menu click started.
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    /** Every stored message. */
    static List<PushMsg> stored() {
        // read from the database itself, not from the session's cache of loaded rows
        DaoSession session = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession();
        session.clear();
        // loadAll returns every row whoever it is addressed to, unlike the service's query.
        return session.getPushMsgDao().loadAll();
    }
}
