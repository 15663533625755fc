/*
 * Drives LoginActivity under Robolectric against a server that Backend.start launches fresh for
 * each test. Each test types into the real views, clicks, and waits with Backend.waitUntil for the
 * asynchronous reply. It then checks four things: the requests the server recorded, the next
 * activity started, the values written to Preferences, and the latest toast. The cases are a plain
 * password login, an unfamiliar device that must confirm by SMS across ValidPhoneActivity and
 * InputValidCodeActivity, and the local and server-side refusals.
 */
package cn.zaldarix.app.activity.login;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Replaced in every setUp, so the per-URL call lists start empty and assertions such as
     * "exactly one login call" hold per test.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home's "orders" button, logged out: Login with the target screen to open afterwards. */
    private LoginActivity openFromHome() {
        // The target extra carries a class name; the tests expect the login flow to start that
        // class once it succeeds.
        Bundle bundle = new Bundle();
        bundle.putString("target", OrdersManageActivity.class.getName());
        return Backend.open(LoginActivity.class, new Intent().putExtras(bundle));
    }

    /**
     * Overwrites both fields on each call, so in the validation loop no text carries over from the
     * previous row.
     */
    private static void logIn(LoginActivity login, String phone, String pwd) {
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheTarget() {
        LoginActivity login = openFromHome();
        logIn(login, Backend.PHONE, Backend.PASSWORD);
        // Finishing is the sign that the success path ran; only then are the request count,
        // started intent and preferences checked.
        Backend.waitUntil(login::isFinishing);

        assertEquals(1, server.calls(ApiUrls.login).size());
        assertEquals(OrdersManageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Backend.PHONE, Preferences.getString(app, "user_phone", ""));
        assertEquals(server.state.userByPhone(Backend.PHONE).loginToken,
                Preferences.getString(app, "user_login_token", ""));
        // The stored user is JSON text, so a substring match on its id field is enough here.
        assertTrue(Preferences.getString(app, "login_user", "").contains("\"id\":\"u1\""));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnfamiliarDeviceLogsInWithTheSmsCode() {
        // Set before the screen opens. The server later lists "new-phone" among the user's
        // devices, so this id is what login sends, and the server does not yet know it.
        Preferences.putString(app, "device_id", "new-phone");
        LoginActivity login = openFromHome();
        logIn(login, Backend.PHONE, Backend.PASSWORD);
        // Waits for any started activity rather than for finishing, because this path stays on
        // Login and moves on to the phone check.
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        ValidPhoneActivity valid = Backend.follow(login, ValidPhoneActivity.class);
        // The 11-digit phone is shown grouped 3-4-4.
        assertEquals("138 0000 0000", ((TextView) valid.findViewById(R.id.tv_phone)).getText().toString());
        valid.findViewById(R.id.btn).performClick();
        InputValidCodeActivity input = Backend.follow(valid, InputValidCodeActivity.class);
        // the code is sent on opening, and the button counts down the minute
        Button resend = input.findViewById(R.id.btn_get_valid_code);
        // Both conditions are needed: the code must be recorded by the server, and the button text
        // must already end with the second_get suffix, which shows that the countdown has begun.
        Backend.waitUntil(() -> server.state.sentCodes.containsKey(Backend.PHONE)
                && resend.getText().toString().endsWith(input.getString(R.string.second_get)));
        assertTrue(server.calls(ApiUrls.sendValidCode).get(0).contains("type=2"));
        assertFalse(resend.isEnabled());
        assertTrue(((CheckBox) input.findViewById(R.id.cbx)).isChecked());

        ((EditText) input.findViewById(R.id.et_valid_code)).setText(server.state.sentCodes.get(Backend.PHONE));
        input.findViewById(R.id.btn_login).performClick();
        Backend.waitUntil(() -> shadowOf(input).peekNextStartedActivity() != null);

        assertEquals(OrdersManageActivity.class.getName(),
                shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        // Success closes the whole chain of three screens, not just the one that made the request.
        assertTrue(input.isFinishing() && valid.isFinishing() && login.isFinishing());
        assertEquals(Backend.PHONE, Preferences.getString(app, "user_phone", ""));
        // "remember this device" was ticked: the next password login needs no code
        assertTrue(server.state.userByPhone(Backend.PHONE).devices.contains("new-phone"));
    }

    @Test
    public void inputsAreCheckedBeforeAnyRequestAndTheServerRefusesAWrongPassword() {
        LoginActivity login = openFromHome();
        String[][] cases = {
                {"", Backend.PASSWORD, "请填写完整信息"},
                {"1380000000", Backend.PASSWORD, "手机号格式不正确"},
                {Backend.PHONE, "", "请填写完整信息"},
                {Backend.PHONE, "abc", "密码错误"},
                {Backend.PHONE, "abc 12345", "密码格式不正确，请输入6到16位字母或数字"},
        };
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            // The message names the row's inputs, so a failure shows which case broke.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.calls(ApiUrls.login).isEmpty());

        // "abc1234" passes the local checks and reaches the server, which refuses it; a call count
        // of 1 shows one request was made.
        logIn(login, Backend.PHONE, "abc1234");
        Backend.waitUntil(() -> server.calls(ApiUrls.login).size() == 1 && "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A well-formed but unregistered number is refused by the server with its own toast.
        logIn(login, "13900000000", "abc1234");
        Backend.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // After both refusals the screen is still open and no user was saved.
        assertEquals("", Preferences.getString(app, "login_user", ""));
    }
}
