/*
 * Tests RegistStepOneActivity, reached as a user would by tapping register on LoginActivity and
 * building the screen from the intent Login started. Each test starts a server with Backend.start.
 * The screen's lifecycle is driven by an ActivityController that tearDown pauses, stops and
 * destroys. One test registers a new phone: it views the agreement, asks for an SMS code, ticks
 * the agreement and lands on ID upload. The other checks the local form rules, a wrong code, and a
 * phone that is already registered.
 */
package cn.zaldarix.app.activity.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistStepOneActivityTest {
    private static final String NEW_PHONE = "13712345678";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private RegistStepOneActivity regist;
    /**
     * Kept so that tearDown can take the screen through pause, stop and destroy, and not merely
     * drop it.
     */
    private ActivityController<RegistStepOneActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LoginActivity login = Backend.open(LoginActivity.class, null);
        login.findViewById(R.id.tv_regist).performClick();
        // Built from the intent Login recorded, so the screen gets whatever extras Login put in
        // it.
        controller = Robolectric.buildActivity(RegistStepOneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        regist = controller.get();
    }

    @After
    public void tearDown() {
        // leaving the screen ends its one-minute resend wait
        controller.pause().stop().destroy();
        server.stop();
    }

    private void type(int id, String text) {
        EditText edit = regist.findViewById(id);
        // Focusing each field before typing moves focus off the previous one; the phone field
        // reacts to losing focus.
        edit.requestFocus();
        edit.setText(text);
    }

    /** Types the phone, leaves the field (which enables the code button) and asks for the code. */
    private void askCode(String phone) {
        type(R.id.et_phone, phone);
        // Moving focus to the password field is what makes the phone check run and enable the code
        // button, which the next assertion requires.
        regist.findViewById(R.id.et_pwd).requestFocus();
        Button getCode = regist.findViewById(R.id.btn_get_valid_code);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
    }

    private void fill(String pwd, String repeat, String code) {
        type(R.id.et_pwd, pwd);
        type(R.id.et_reped_pwd, repeat);
        type(R.id.et_valid_code, code);
        regist.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void registerWithTheCodeAndTheAgreementOpensTheIdUpload() {
        regist.findViewById(R.id.tv_protocol).performClick();
        ProtocolActivity protocol = Backend.follow(regist, ProtocolActivity.class);
        // The agreement text arrives asynchronously, so the test waits for the WebView's first
        // load before reading it.
        Backend.waitUntil(() -> shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
        // Opened from registration, the agreement screen hides its button row; on the SMS path the
        // same row is visible.
        assertEquals(View.GONE, protocol.findViewById(R.id.ll_btn_container).getVisibility());

        askCode(NEW_PHONE);
        Backend.waitUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        fill("abc123", "abc123", server.state.sentCodes.get(NEW_PHONE));
        // The agreement box starts unticked, so the first submit with valid fields is refused with
        // the agreement toast alone.
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        regist.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(regist::isFinishing);

        State.User user = server.state.userByPhone(NEW_PHONE);
        assertEquals("abc123", user.password);
        assertEquals(NEW_PHONE, Preferences.getString(app, "user_phone", ""));
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(IDRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isComefromRegist", false));
        // IDRegisterActivity is started with isComefromRegist true and otherPicType "0".
        assertEquals("0", next.getStringExtra("otherPicType"));
    }

    @Test
    public void theFormIsCheckedAndARegisteredPhoneOrAWrongCodeIsRefused() {
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        String[][] cases = {
                {"", "abc123", "abc123", "123456", "请填写完整信息"},
                {"1371234567", "abc123", "abc123", "123456", "请输入正确的手机号"},
                {NEW_PHONE, "abc", "abc", "123456", "请输入6到16位字母和数字组合的密码"},
                {NEW_PHONE, "abc123", "abc124", "123456", "两次输入的密码不一致"},
                {NEW_PHONE, "abc123", "abc123", "12", "请输入正确的验证码"},
        };
        for (String[] c : cases) {
            type(R.id.et_phone, c[0]);
            fill(c[1], c[2], c[3]);
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.calls(ApiUrls.registerUrl).isEmpty());

        // a code the server never sent
        fill("abc123", "abc123", "000000");
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state.userByPhone(NEW_PHONE));

        // a registered phone gets no code: the dialog offers to retrieve the password
        askCode(Backend.PHONE);
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog masks the middle four digits of the 11-digit number, keeping 138 and 0000.
        assertEquals("\t\t手机号138****0000已注册，请直接登录或找回密码",
                ((TextView) dialog.findViewById(R.id.tv_content_tips)).getText().toString());
        assertFalse(server.state.sentCodes.containsKey(Backend.PHONE));
        // The left button of the dialog leads to ForgetPwdActivity.
        dialog.findViewById(R.id.left_btn).performClick();
        assertEquals(ForgetPwdActivity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
    }
}
