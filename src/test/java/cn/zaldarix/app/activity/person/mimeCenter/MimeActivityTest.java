/*
 * Robolectric tests of MimeActivity, the account centre, run against a StandInServer that setUp
 * starts through Backend.start and tearDown stops. Before each test the company's charge type is
 * "1", and the same value is stored under "orderChargeType", so the opened screens all see one
 * company. openSignedIn signs in, opens the activity and blocks until the phone number shows,
 * which marks the user as loaded. The tests then click entries and read the started activities and
 * the server's recorded state. They cover the Zhima credit path with and without a score the
 * server knows, and the entries seen signed out, signed in and after logout.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.app.views.ZhiMaView;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MimeActivityTest {
    /**
     * Recreated for each test in setUp; its state and call log are what the assertions read after
     * the screens act.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // a pay-after company
        server.state.company.chargeType = "1";
        app = RuntimeEnvironment.getApplication();
        // what HomeActivity stores from the company's charge type before it opens the centre
        Preferences.putString(app, "orderChargeType", server.state.company.chargeType);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns only once tv_phone shows Backend.PHONE, since the user is loaded asynchronously and
     * clicks made before that could still find no user.
     */
    private MimeActivity openSignedIn() {
        Backend.signIn();
        MimeActivity mime = Backend.open(MimeActivity.class, null);
        TextView phone = mime.findViewById(R.id.tv_phone);
        Backend.waitUntil(() -> Backend.PHONE.equals(phone.getText().toString()));
        return mime;
    }

    @Test
    public void showsTheUserAndTriesZhimaThroughTheCreditServiceWhichGrantsNothing() {
        MimeActivity mime = openSignedIn();
        assertEquals(app.getString(R.string.user_certified), ((TextView) mime.findViewById(R.id.tv_auth)).getText().toString());
        assertEquals(View.VISIBLE, mime.findViewById(R.id.rl_head2).getVisibility());
        // isShown is false when the view or any ancestor is hidden, so this holds whichever of
        // them hides the login button.
        assertTrue(!mime.findViewById(R.id.btn_login).isShown());

        Ui.click(mime, R.id.zhi_ma_rl);
        Ui.awaitStarted(mime);
        // get(0) is the first recorded request to that URL, so only the first request has to carry
        // the phone.
        assertTrue(server.calls(ApiUrls.CREDIT_PHONE_URL).get(0).contains("phone=" + Backend.PHONE));
        ZhiMaActivity zhima = Backend.follow(mime, ZhiMaActivity.class);
        assertEquals("认证失败", ((TextView) zhima.findViewById(R.id.authorize_tv)).getText().toString());
        assertEquals("芝麻信用授权服务不可用;，650分以上才能享受免保证金的特权哟",
                ((TextView) zhima.findViewById(R.id.authorize_desc_tv)).getText().toString());
        assertEquals(0, ((ZhiMaView) zhima.findViewById(R.id.zhima_view)).getValue());
        assertEquals("", server.state.users.get(0).zmScore);
    }

    @Test
    public void aScoreTheServerKnowsIsShownWithoutTheCreditService() {
        // Seeded before the screen opens, so the user the app loads already carries 620.
        server.state.users.get(0).zmScore = "620";
        MimeActivity mime = openSignedIn();
        Ui.click(mime, R.id.zhi_ma_rl);
        Ui.awaitStarted(mime);
        ZhiMaActivity zhima = Backend.follow(mime, ZhiMaActivity.class);
        assertEquals("认证成功", ((TextView) zhima.findViewById(R.id.authorize_tv)).getText().toString());
        assertEquals(620, ((ZhiMaView) zhima.findViewById(R.id.zhima_view)).getValue());
        assertEquals("650分以上才能享受免保证金的特权哟", ((TextView) zhima.findViewById(R.id.authorize_desc_tv)).getText().toString());
        // No call to CREDIT_QUERY_URL was made: the known score was shown as it is.
        assertTrue(server.calls(ApiUrls.CREDIT_QUERY_URL).isEmpty());
    }

    @Test
    public void entriesNeedTheLoadedUserAndLogoutEndsTheSession() {
        // Opened without signing in: the signed-out header rl_head and the register label show,
        // and the coupon entry leads to LoginActivity instead of the coupons.
        MimeActivity out = Backend.open(MimeActivity.class, null);
        assertEquals(View.VISIBLE, out.findViewById(R.id.rl_head).getVisibility());
        assertEquals(app.getString(R.string.regist), ((TextView) out.findViewById(R.id.tv_menu)).getText().toString());
        Ui.click(out, R.id.itemview_coupon);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        MimeActivity mime = openSignedIn();
        // charge type "1" (pay after) with the default company opens the pay-after account
        Ui.click(mime, R.id.itemview_my_account);
        assertEquals(AccountInfoPayAfterActivity.class.getName(), shadowOf(mime).getNextStartedActivity().getComponent().getClassName());

        // When signed in, tv_menu opens a confirmation dialog, and right_btn is the button that
        // confirms the logout.
        Ui.click(mime, R.id.tv_menu);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Ui.click(confirm.findViewById(R.id.right_btn));
        Ui.awaitStarted(mime);
        assertEquals(HomeActivity.class.getName(), shadowOf(mime).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the local "login_user" entry and the server's token for the user, and it
        // returns to HomeActivity.
        assertEquals("", Preferences.getString(app, "login_user", ""));
        assertNull(server.state.users.get(0).loginToken);
    }
}
