/*
 * Shows what the screens do when the server ends this session, using the change-password form as a
 * request that needs a login. In the first test another device logs in through a plain HTTP call,
 * so the server refuses the reset. The app opens BeenLogoutActivity, whose dialog leads to
 * LoginActivity and clears the saved user. In the second test the session has expired and the
 * login token is gone, so the token re-login fails once and the app goes straight to login with a
 * toast.
 */
package cn.zaldarix.app.activity.login;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screens do when the session ends (NetHelperTest covers the token re-login itself). */
@RunWith(RobolectricTestRunner.class)
public class BeenLogoutActivityTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Profile's "change password" screen asks the server something that needs the login. */
    private ResetPwdActivity changePassword() {
        // Fills the old password with the signed-in one and a matching new pair, so the form
        // passes its own checks and the request reaches the server.
        ResetPwdActivity reset = Backend.open(ResetPwdActivity.class, null);
        ((EditText) reset.findViewById(R.id.et_reset_old_pwd)).setText(Backend.PASSWORD);
        ((EditText) reset.findViewById(R.id.et_reset_new_pwd)).setText("abc789");
        ((EditText) reset.findViewById(R.id.et_reset_repeat_pwd)).setText("abc789");
        reset.findViewById(R.id.btn_commit).performClick();
        return reset;
    }

    @Test
    public void loggedInElsewhereTheServerAnswersEc00045AndTheUserLogsInAgain() throws Exception {
        // the same account logs in on another phone
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + ApiUrls.login + "?phone="
                + Backend.PHONE + "&password=" + Backend.PASSWORD + "&commonDevice=" + Backend.KNOWN_DEVICE).openConnection();
        // 200 shows the second login went through, which is what makes the server treat this app's
        // session as replaced.
        assertEquals(200, other.getResponseCode());

        ResetPwdActivity reset = changePassword();
        // Peeking leaves the started intent in place for Backend.follow to take.
        Backend.waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        BeenLogoutActivity out = Backend.follow(reset, BeenLogoutActivity.class);
        assertEquals("您的账号已在其他设备登录，如非本人操作请及时修改密码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textView_content)).getText().toString());
        // The password is unchanged, so the reset was refused, not applied.
        assertEquals(Backend.PASSWORD, server.state.userByPhone(Backend.PHONE).password);

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textView_right).performClick();
        Intent next = shadowOf(out).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("back2homePage", false));
        assertTrue(out.isFinishing());
        // The login_user preference is emptied, so the app no longer holds the signed-in user.
        assertEquals("", Preferences.getString(app, "login_user", ""));
    }

    @Test
    public void anExpiredSessionWhoseTokenWasRevokedOpensLogin() {
        // the password was reset on another phone (which revokes the token) and this session expired
        server.state.userByPhone(Backend.PHONE).loginToken = null;
        server.expireSessions();

        ResetPwdActivity reset = changePassword();
        Backend.waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        // One call to loginTokenUrl and one to resetPwd: the token login is tried once, and the
        // reset is not sent again after it fails.
        assertEquals(1, server.calls(ApiUrls.loginTokenUrl).size());
        assertTrue(server.calls(ApiUrls.resetPwd).size() == 1);
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("back2homePage", false));
        assertEquals("登录信息已过期，请重新登录~", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }
}
