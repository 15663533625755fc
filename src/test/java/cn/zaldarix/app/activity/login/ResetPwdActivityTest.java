/*
 * Tests ResetPwdActivity through both of its entries. After a password login that the app judges
 * too simple, confirming the tips dialog opens the reset screen, and a successful change logs the
 * user out and returns to Login. Opened directly for a signed-in user, the screen runs its field
 * checks before sending. tipsText and confirmTips read and close the tips dialog, and must be
 * called in that order for each dialog.
 */
package cn.zaldarix.app.activity.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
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

    /**
     * Fills old, new and repeat, then commits; each call overwrites all three fields.
     */
    private static void fill(ResetPwdActivity reset, String old, String pwd, String repeat) {
        ((EditText) reset.findViewById(R.id.et_reset_old_pwd)).setText(old);
        ((EditText) reset.findViewById(R.id.et_reset_new_pwd)).setText(pwd);
        ((EditText) reset.findViewById(R.id.et_reset_repeat_pwd)).setText(repeat);
        reset.findViewById(R.id.btn_commit).performClick();
    }

    /** The text of the tips dialog once it shows (a loading dialog may show first). */
    private static String tipsText() {
        // Requiring tv_content_tips skips a loading dialog, which is also the latest dialog for a
        // moment but has no such view.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_tips) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_tips)).getText().toString();
    }

    private static void confirmTips() {
        // Acts on whatever dialog is latest, so it must follow tipsText, which has already waited
        // for the tips dialog.
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.left_btn).performClick();
    }

    @Test
    public void aTooSimplePasswordIsChangedAndTheUserLogsInAgain() {
        State.User user = server.state.userByPhone(Backend.PHONE);
        // Changing the server's record directly makes the letters-only "abcdef" the account's real
        // password, which login accepts and then flags as too simple.
        user.password = "abcdef";
        LoginActivity login = Backend.open(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.et_phone)).setText(Backend.PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText("abcdef");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("        密码过于简单", tipsText());
        confirmTips();
        // Confirming the tips dialog starts the reset screen from Login.
        ResetPwdActivity reset = Backend.follow(login, ResetPwdActivity.class);

        fill(reset, "abcdef", "abc789", "abc789");
        assertEquals("        密码修改成功，请重新登录", tipsText());
        // A successful change updates both the server's record and the saved user_pwd.
        assertEquals("abc789", user.password);
        assertEquals("abc789", Preferences.getString(app, "user_pwd", ""));
        confirmTips();
        Backend.waitUntil(reset::isFinishing);

        // Confirming the success dialog sends one logout request, clears the token on the server
        // and the saved user, and starts Login. Login gets back2homePage true and HomeActivity as
        // its target.
        assertEquals(1, server.calls(ApiUrls.logout).size());
        assertNull(user.loginToken);
        assertEquals("", Preferences.getString(app, "login_user", ""));
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("back2homePage", false));
        assertEquals(HomeActivity.class.getName(), next.getStringExtra("target"));
    }

    @Test
    public void theNewPasswordMustCombineLettersAndDigitsAndTheOldOneMustMatch() {
        // Signs in first, so the reset screen works with a logged-in user whose password is
        // Backend.PASSWORD.
        Backend.signIn();
        // Profile's "change password" item
        ResetPwdActivity reset = Backend.open(ResetPwdActivity.class, null);
        fill(reset, "", "abc789", "abc789");
        // Errors show as an icon beside the failing field rather than as a toast; here the empty
        // old password is flagged.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.iv_et_reset_old_pwd).getVisibility());
        fill(reset, Backend.PASSWORD, "abcdefg", "abcdefg");
        assertEquals(View.VISIBLE, reset.findViewById(R.id.iv_et_reset_new_pwd).getVisibility());
        // Only the first failing field is flagged. Once the old password is filled, "abcdefg"
        // (letters only) fails the new-password rule and the old field's icon is hidden again.
        assertEquals(View.INVISIBLE, reset.findViewById(R.id.iv_et_reset_old_pwd).getVisibility());
        fill(reset, Backend.PASSWORD, "abc789", "abc788");
        // The two new entries differ ("abc789" against "abc788"), so only the repeat field is
        // flagged.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.iv_et_reset_repeat_pwd).getVisibility());
        assertEquals(View.INVISIBLE, reset.findViewById(R.id.iv_et_reset_new_pwd).getVisibility());
        assertTrue(server.calls(ApiUrls.resetPwd).isEmpty());

        // "abc124" passes the local checks but is not the stored password; the server refuses it
        // and leaves the password unchanged.
        fill(reset, "abc124", "abc789", "abc789");
        Backend.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Backend.PASSWORD, server.state.userByPhone(Backend.PHONE).password);

        // leaving asks whether to quit the app
        reset.onBackPressed();
        // The back press shows a tips dialog with the too-simple wording instead of closing the
        // screen.
        assertEquals("        您的密码过于简单，请修改后重新登录", tipsText());
    }
}
