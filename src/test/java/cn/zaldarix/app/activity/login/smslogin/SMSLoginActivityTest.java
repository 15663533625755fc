/*
 * Tests SMSLoginActivity, opened from LoginActivity's SMS link. The screen's inputs and buttons
 * are collected positionally from the layout root. The shared helper types a phone, waits for the
 * server to record a code and the send button to count down, then types that code and logs in. A
 * known phone ends signed in with the server's token saved. An unknown phone goes on through the
 * agreement screen to registration and ID upload.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;
    private SMSLoginActivity sms;
    /** The bound views in layout order: phone, code, send-code button, login button. */
    private final List<View> bound = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        login = Backend.open(LoginActivity.class, null);
        login.findViewById(R.id.tv_sms_login).performClick();
        sms = Backend.follow(login, SMSLoginActivity.class);
        // The first child of the content frame is the root of the inflated layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) sms.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            // Only direct children of the root are scanned, so the indexes used below depend on
            // the four views sitting at that level in that order.
            if (root.getChildAt(i) instanceof EditText || root.getChildAt(i) instanceof Button) bound.add(root.getChildAt(i));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Button sendButton() {
        return (Button) bound.get(2);
    }

    private Button loginButton() {
        return (Button) bound.get(3);
    }

    /** Types the phone, asks for the code and types what the SMS says, as a user does. */
    private void typePhoneAndSmsCode(String phone) {
        ((EditText) bound.get(0)).setText(phone);
        // Runs the tasks posted to the main looper so the button's enabled state reflects the
        // typed phone before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(sendButton().isEnabled());
        sendButton().performClick();
        // The pattern matches countdown text such as "59s", so the wait ends only after the code
        // is stored and the countdown has started.
        Backend.waitUntil(() -> server.state.sentCodes.containsKey(phone) && sendButton().getText().toString().matches("\\d+s"));
        assertFalse(sendButton().isEnabled());
        // The login button stays disabled until a code is typed.
        assertFalse(loginButton().isEnabled());
        ((EditText) bound.get(1)).setText(server.state.sentCodes.get(phone));
        // Lets the enabled state catch up with the typed code before asserting it.
        ShadowLooper.idleMainLooper();
        assertTrue(loginButton().isEnabled());
        loginButton().performClick();
    }

    @Test
    public void smsCodeLoginThroughTheBinding() {
        // With no phone typed, the send button starts disabled.
        assertFalse(sendButton().isEnabled());
        typePhoneAndSmsCode(Backend.PHONE);
        Backend.waitUntil(sms::isFinishing);

        // The code request carries type=3 and the login carries isCommon=true.
        assertTrue(server.calls(ApiUrls.SEND_VALID_CODE).get(0).contains("type=3"));
        assertTrue(server.calls(ApiUrls.SMS_LOGIN).get(0).contains("isCommon=true"));
        assertTrue(login.isFinishing());
        assertEquals(server.state.userByPhone(Backend.PHONE).loginToken,
                Preferences.getString(app, "user_login_token", ""));
    }

    @Test
    public void anUnknownPhoneRegistersThroughTheAgreement() {
        // Not on the server, so the SMS login leads to the agreement screen instead of finishing.
        String phone = "13912345678";
        typePhoneAndSmsCode(phone);
        Backend.waitUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);
        ProtocolActivity protocol = Backend.follow(sms, ProtocolActivity.class);
        // The agreement screen loads its content with a request to SIMPLE_REQUEST_URL; waiting for
        // that call means the screen has set itself up.
        Backend.waitUntil(() -> server.calls(ApiUrls.SIMPLE_REQUEST_URL).size() > 0);
        // On this path the agree button row is shown, unlike the registration path.
        assertEquals(View.VISIBLE, protocol.findViewById(R.id.ll_btn_container).getVisibility());

        protocol.findViewById(R.id.btn_agree).performClick();
        Backend.waitUntil(() -> shadowOf(protocol).peekNextStartedActivity() != null);

        State.User user = server.state.userByPhone(phone);
        assertNotNull(user);
        // the password is made up by the app and kept only in its preferences
        assertEquals(user.password, Preferences.getString(app, "user_pwd", ""));
        assertEquals(phone, Preferences.getString(app, "user_phone", ""));
        assertEquals(IDRegisterActivity.class.getName(),
                shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());
        // Agreeing registers the phone, saves it, opens ID upload and closes all three screens.
        assertTrue(protocol.isFinishing() && sms.isFinishing() && login.isFinishing());
    }
}
