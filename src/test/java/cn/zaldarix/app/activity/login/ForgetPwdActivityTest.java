/*
 * Works the forgot-password screen reached from LoginActivity, against the StandInServer's users
 * and the SMS codes it records in sentCodes. submit fills phone, code, new password and its repeat
 * in that order, then taps next, and the form checks these locally before any request goes out.
 * One test completes a reset with the code the server sent and returns to login. The other runs
 * the local checks, then a wrong code, an unknown phone and a disabled account.
 */
package cn.zaldarix.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    private StandInServer server;
    private LoginActivity login;
    private ForgetPwdActivity forget;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        login = Backend.open(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // No sign-in here, so the reset runs on a signed-out app.
        forget = Backend.follow(login, ForgetPwdActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    private void submit(String phone, String code, String pwd, String repeat) {
        type(R.id.et_phone, phone);
        type(R.id.et_valid_code, code);
        type(R.id.et_pwd, pwd);
        type(R.id.et_newpwd, repeat);
        forget.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void aNewPasswordWithTheSmsCodeLeadsBackToLogin() {
        // The code button stays disabled until a phone number is typed.
        assertFalse(forget.findViewById(R.id.btn_get_valid_code).isEnabled());
        type(R.id.et_phone, Backend.PHONE);
        assertTrue(forget.findViewById(R.id.btn_get_valid_code).isEnabled());
        forget.findViewById(R.id.btn_get_valid_code).performClick();
        Backend.waitUntil(() -> server.state.sentCodes.containsKey(Backend.PHONE));
        assertTrue(server.calls(ApiUrls.validCodeUrl).get(0).contains("type=1"));

        // The code is read back from sentCodes, which holds the one the server recorded for this
        // phone.
        submit(Backend.PHONE, server.state.sentCodes.get(Backend.PHONE), "new123", "new123");
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("new123", server.state.userByPhone(Backend.PHONE).password);
        // The success dialog's left button is the one that leads back to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textView_left).performClick();

        Intent back = shadowOf(forget).getNextStartedActivity();
        // CLEAR_TOP returns to the existing login screen rather than stacking a new one, and
        // reopening it with this intent shows the phone carried over.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity again = Backend.open(LoginActivity.class, back);
        assertEquals(Backend.PHONE, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void theFormIsCheckedAndTheServerRefusesUnknownDisabledAndWrongCodes() {
        // Each row is phone, code, password, repeat and the expected toast. An empty code, a
        // 2-digit code, a letters-only password and a mismatched repeat are each caught before any
        // reset request.
        String[][] cases = {
                {Backend.PHONE, "", "new123", "new123", "请填写完整信息"},
                {Backend.PHONE, "12", "new123", "new123", "请输入6位验证码"},
                {Backend.PHONE, "123456", "abcdef", "abcdef", "请输入6到16位字母和数字组合的密码"},
                {Backend.PHONE, "123456", "new123", "new124", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            submit(c[0], c[1], c[2], c[3]);
            // The message names the failing row by its code and passwords.
            assertEquals(c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.calls(ApiUrls.resetPwdUrl).isEmpty());

        // No code was requested in this test, so 123456 matches nothing and the server answers
        // with its wrong-code message while the password stays as it was.
        submit(Backend.PHONE, "123456", "new123", "new123");
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Backend.PASSWORD, server.state.userByPhone(Backend.PHONE).password);

        // A phone with no account is refused at the code request.
        type(R.id.et_phone, "13912345678");
        forget.findViewById(R.id.btn_get_valid_code).performClick();
        Backend.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        // A disabled account gets a dialog with bt_ok instead of a code. The wait also needs the
        // code button enabled again, so the request has fully finished.
        server.state.userByPhone(Backend.PHONE).disabled = true;
        type(R.id.et_phone, Backend.PHONE);
        forget.findViewById(R.id.btn_get_valid_code).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null
                && forget.findViewById(R.id.btn_get_valid_code).isEnabled());
        Dialog forbid = ShadowDialog.getLatestDialog();
        assertNotNull(forbid.findViewById(R.id.bt_ok));
        assertTrue(server.state.sentCodes.isEmpty());
        assertTrue(forget.findViewById(R.id.btn_get_valid_code).isEnabled());
    }
}
