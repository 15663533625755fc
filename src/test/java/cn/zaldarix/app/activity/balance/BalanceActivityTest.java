/*
 * Exercises the balance recharge screen end to end. It opens the screen against the server, picks
 * an amount and a pay channel, commits, and checks the order request, the pay-result report and
 * the user's balance held in server state. Alipay's answer is injected by posting to the
 * presenter's private handler through reflection. UnionPay's answer comes from a configured test
 * result that its PayActivity returns. Outcomes are read from toasts, dialogs, started intents and
 * server calls. tearDown clears the UnionPay test result so it cannot carry into the next test.
 */
package cn.zaldarix.app.activity.balance;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {
    private StandInServer server;
    /**
     * The signed-in user's record on the server; its balance shows whether a pay-result report
     * credited the account.
     */
    private State.User user;
    /**
     * The screen opened last; each open() replaces it, and text(), commit() and alipayAnswers()
     * all read it.
     */
    private BalanceActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        user = server.state.userByPhone(Backend.PHONE);
    }

    @After
    public void tearDown() {
        UPPayAssistEx.setTestResult(null);
        server.stop();
    }

    /** The recharge screen as the account screen opens it once the server allows a recharge. */
    private BalanceActivity open() {
        // The wait ends only after the balance call was made and the commit button shows the
        // default amount of 50. Until then the amounts and channels have not been filled in.
        screen = Backend.open(BalanceActivity.class, null);
        Backend.waitUntil(() -> !server.calls(ApiUrls.BALANCE_URL).isEmpty() && text(R.id.balance_btn_commit).endsWith("¥50"));
        // the grid lays its rows out on the next frame
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The channel row is clicked before the commit button, so the commit uses that channel
     * together with whichever amount is currently selected.
     */
    private void commit(int channel) {
        screen.findViewById(channel).performClick();
        screen.findViewById(R.id.balance_btn_commit).performClick();
    }

    /**
     * Alipay's answer as the pay thread hands it to the presenter. Alipay cannot answer paid here
     * (it is unreachable, and Robolectric cannot instrument the SDK's PayTask), so the test gives it.
     */
    private void alipayAnswers(String answer) throws Exception {
        // Both fields are private, hence setAccessible; the handler is reached through the
        // fragment that the screen's fragment manager finds by its id.
        Field presenter = BalanceFragment.class.getDeclaredField("presenter");
        Field handler = BalancePresenter.class.getDeclaredField("handler");
        presenter.setAccessible(true);
        handler.setAccessible(true);
        // The answer is then posted to the presenter's handler as message 1 with the string as its
        // object, the same shape the pay thread hands over.
        Object fragment = screen.getSupportFragmentManager().findFragmentById(R.id.balance_fragment);
        ((Handler) handler.get(presenter.get(fragment))).obtainMessage(1, answer).sendToTarget();
    }

    private static String toast() {
        // Gives an empty string when no toast has shown yet, so waitUntil's comparisons never meet
        // a null.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void aRechargeIsReportedAfterAlipaysPaidAnswer() throws Exception {
        open();
        RecyclerView grid = screen.findViewById(R.id.balance_recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Child 1 is the second row, which exists only because open() idled the looper so the grid
        // could lay out.
        View hundred = grid.getChildAt(1);
        assertEquals("100元", ((TextView) hundred.findViewById(R.id.money)).getText().toString());
        assertEquals("送10元", ((TextView) hundred.findViewById(R.id.presentMoney)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.charge_send).getVisibility());
        // WeChat is the last channel offered, so it is chosen first
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_wechat)).isChecked());

        hundred.findViewById(R.id.balance_item_rl).performClick();
        // Tapping a row updates both the commit label and the gift line to that amount.
        assertEquals("立即充值¥100", text(R.id.balance_btn_commit));
        assertEquals("充100元送10元", text(R.id.charge_item));
        commit(R.id.balance_alipay);
        // the balance the commit asked for again has come too
        Backend.waitUntil(() -> !server.calls(ApiUrls.ALIPAY_ORDER_URL).isEmpty() && "200.00".equals(
                ((BalanceFragment) screen.getSupportFragmentManager().findFragmentById(R.id.balance_fragment)).getAvailableFunds()));
        // The order request carries the chosen amount of 100, not the default 50, and a
        // versionCode parameter.
        assertTrue(server.calls(ApiUrls.ALIPAY_ORDER_URL).get(0).contains("money=100"));
        assertTrue(server.calls(ApiUrls.ALIPAY_ORDER_URL).get(0).contains("versionCode="));

        // Alipay has told the server, and answers the app: paid
        server.state.payments.values().iterator().next().paid = true;
        // This answer string is the one the presenter takes as paid. It then reports to the
        // server, which accepts because the payment was just marked paid.
        alipayAnswers("resultStatus={9000};memo={处理成功};result={}");
        Backend.waitUntil(() -> "支付成功".equals(toast()));
        assertTrue(screen.isFinishing());
        String report = server.calls(ApiUrls.PAY_RESULT_URL).get(0);
        // originalMoney is the balance fetched after the commit, 200.00. The server credits 100
        // plus the 10 gift, so the balance goes from 200 to 310.
        assertTrue(report, report.contains("consumType=1") && report.contains("money=100") && report.contains("originalMoney=200.00"));
        // the amount with its gift
        assertEquals(310.0, user.balance, 0.001);
    }

    @Test
    public void thePayOrderOfEachChannel() {
        open();
        // No UnionPay control is installed, so a dialog offers to install it. The order request
        // was still sent, with the default 50.
        commit(R.id.balance_unionpay);
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.calls(ApiUrls.UNION_PAY_ORDER_URL).get(0).contains("money=50"));

        // each screen takes one commit in 3 s
        open();
        // WeChat is not installed, so this toast shows. The order was still made, and the server's
        // WeChat app id was saved in preferences.
        commit(R.id.rl_wechatpay);
        Backend.waitUntil(() -> "您还未安装微信客户端！".equals(toast()));
        assertTrue(server.calls(ApiUrls.WECHAT_PAY_ORDER_URL).get(0).contains("money=50"));
        assertEquals(server.state.company.wechatAppId, Preferences.getString(screen, "wechat_appId", ""));

        // Suning: its web page, under a trade number the screen makes
        open();
        commit(R.id.balance_snpay);
        // Suning opens a web screen rather than an SDK. The intent carries the origin, consumType
        // 1 and a trade number of exactly 12 digits.
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).peekNextStartedActivity();
        assertEquals("balance_charge_from", next.getStringExtra("payFrom"));
        assertEquals("1", next.getStringExtra("consumType"));
        String tradeNo = next.getStringExtra("orderId");
        assertTrue(tradeNo, tradeNo.matches("\\d{12}"));
        // The loaded URL joins the server base, the pay path, that trade number and the default
        // amount of 50.
        SnPayActivity web = Backend.follow(screen, SnPayActivity.class);
        assertEquals(server.baseUrl() + ApiUrls.OTHER_PAY_URL + "?orderId=" + tradeNo + "&money=50",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wb)).getLastLoadedUrl());
        // None of the three channels paid, so the balance stays at 200.
        assertEquals(200.0, user.balance, 0.001);
    }

    @Test
    public void whatStopsARecharge() throws Exception {
        // the server allows no recharge now
        server.state.company.recharge = false;
        // With recharge disallowed the screen still opens, but a commit only shows the refusal
        // toast and no order request reaches the server.
        open();
        commit(R.id.balance_alipay);
        Backend.waitUntil(() -> "暂不支持余额充值".equals(toast()));
        assertTrue(server.calls(ApiUrls.ALIPAY_ORDER_URL).isEmpty());

        // Alipay answers paid but has not told the server: the report fails
        server.state.company.recharge = true;
        open();
        commit(R.id.balance_alipay);
        Backend.waitUntil(() -> !server.calls(ApiUrls.ALIPAY_ORDER_URL).isEmpty());
        // The payment stays unpaid in server state, so the pay-result report is refused, the
        // failure dialog shows, and the balance stays at 200.
        alipayAnswers("resultStatus={9000};memo={处理成功};result={}");
        Backend.waitUntil(() -> !server.calls(ApiUrls.PAY_RESULT_URL).isEmpty());
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_tips) != null);
        assertEquals("支付失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_tips)).getText().toString().trim());
        assertEquals(200.0, user.balance, 0.001);

        // no channel offered: nothing to commit with
        server.state.company.payTypes = Arrays.asList("5");
        // Without a usable channel the screen hides the commit button and the channel rows, so a
        // commit cannot even be attempted.
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.balance_btn_commit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.balance_alipay).getVisibility());
    }

    /** UnionPay's control, started by the presenter with this screen, answers it through onActivityResult. */
    private void unionPayAnswers(String result, boolean channelNotifiedServer) {
        // Set before open(), so the control the presenter starts will return this result.
        UPPayAssistEx.setTestResult(result);
        open();
        commit(R.id.balance_unionpay);
        ShadowActivity.IntentForResult[] control = new ShadowActivity.IntentForResult[1];
        // A one-element array holds the captured intent, because the lambda cannot assign to a
        // local variable.
        Backend.waitUntil(() -> (control[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(PayActivity.class.getName(), control[0].intent.getComponent().getClassName());
        // Every stored payment gets the given flag, which decides whether the report that follows
        // a success is accepted.
        for (State.Payment p : server.state.payments.values()) p.paid = channelNotifiedServer;
        // The control is built from the captured intent. Its result code and data are fed back to
        // the screen the way onActivityResult would receive them.
        android.app.Activity pay = Robolectric.buildActivity(PayActivity.class, control[0].intent).setup().get();
        shadowOf(screen).receiveResult(control[0].intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void aUnionPayRechargeIsReportedOnItsControlsSuccess() {
        // A success with the server notified is reported with the default 50, so the balance goes
        // from 200 to 250.
        unionPayAnswers("success", true);
        Backend.waitUntil(() -> "支付成功".equals(toast()));
        assertTrue(screen.isFinishing());
        String report = server.calls(ApiUrls.PAY_RESULT_URL).get(0);
        assertTrue(report, report.contains("consumType=1") && report.contains("money=50"));
        assertEquals(250.0, user.balance, 0.001);

        // cancelled in the control: nothing is reported
        unionPayAnswers("cancel", false);
        // A cancel shows only a failure toast. The report count stays at the one from the success
        // above, and the balance stays at 250.
        Backend.waitUntil(() -> "支付失败".equals(toast()));
        assertEquals(1, server.calls(ApiUrls.PAY_RESULT_URL).size());
        assertEquals(250.0, user.balance, 0.001);
    }
}
