/*
 * Drives the pay screen for rent and deposit orders through each payment channel, against a server
 * whose state the tests seed and inspect. unpaidOrder puts an order into the server state, and
 * openPay or open starts the screen with it. choose taps a channel row and then commit, once the
 * screen's channel list has been fetched. Each test then waits on toasts, dialogs, server calls
 * and order fields. Every test starts the server and signs in first, and tearDown clears what one
 * test could leave for the next: the UnionPay test result and the screens still registered on
 * EventBus.
 */
package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import de.greenrobot.event.EventBus;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DividTimePayActivityTest {
    /**
     * Started fresh for each test. Its state holds the orders, users, payments and company
     * settings the screen reads, and its call log records every request by URL.
     */
    private StandInServer server;
    /**
     * The screen opened last. choose and the assertions act on it, so opening another screen
     * within a test moves them onto that one.
     */
    private DividTimePayActivity screen;
    /** Every pay screen opened: each listens on EventBus until it is destroyed. */
    private final List<DividTimePayActivity> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        // Cleared so that a result set by unionPayAnswers does not reach the UnionPay control in a
        // later test.
        UPPayAssistEx.setTestResult(null);
        // Screens are not destroyed between tests, so any still registered is unregistered here;
        // otherwise it would keep receiving events posted in later tests.
        for (DividTimePayActivity a : opened) if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        server.stop();
    }

    /** An unpaid time-share order of the seeded user, as the booking's submit leaves it. */
    private State.Order unpaidOrder(double amount) {
        // No status is set here, and the tests read the status "0" as unpaid. The amount is both
        // what the screen is told to charge and what a balance payment deducts.
        State.Order o = new State.Order();
        o.id = server.state.newId();
        // The same user id the deposit test finds sent as orderId for the signed-in user.
        o.userId = "u1";
        o.carId = "c1";
        o.amount = amount;
        server.state.orders.put(o.id, o);
        return o;
    }

    /** The pay screen as the car detail opens it after the submit answered needPay > 0. */
    private DividTimePayActivity openPay(State.Order o) {
        // Built the way the car detail hands it over. needPay is the amount as text, so 120.0 is
        // sent as "120.0" and the screen shows ￥120.00. orderType 1 is the rent order, while the
        // deposit test uses 8.
        DividOrderBean order = new DividOrderBean();
        order.orderId = o.id;
        order.needPay = String.valueOf(o.amount);
        order.orderType = 1;
        Bundle bundle = new Bundle();
        // newOrder is set as for an order just submitted; the deposit test opens the screen
        // without it.
        bundle.putBoolean("newOrder", true);
        bundle.putString("order", JsonUtil.toJson(order));
        return open(new Intent().putExtras(bundle));
    }

    private DividTimePayActivity open(Intent intent) {
        // Every screen is kept in opened, both for tearDown and because choose counts screens
        // against channel-list requests.
        screen = Backend.open(DividTimePayActivity.class, intent);
        opened.add(screen);
        return screen;
    }

    private void choose(int row) {
        // Each opened screen asks for its channel list once. When the request count equals the
        // number of screens, the newest one has its rows configured, and clicking earlier could
        // hit rows not yet set up. Example: the third screen of a test is ready once the third
        // PAY_TYPES request is logged.
        Backend.waitUntil(() -> server.calls(ApiUrls.PAY_TYPES_URL).size() == opened.size());
        screen.findViewById(row).performClick();
        screen.findViewById(R.id.btn_commit).performClick();
    }

    private static String toast() {
        // Gives an empty string rather than null when no toast has been shown, so tests can call
        // equals or startsWith on the result directly.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The text of the newest tips dialog shown. */
    private static String tips() {
        // Walks from the newest shown dialog back, skipping dialogs without the tips text view and
        // those already dismissed. Returns an empty string when none matches.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            TextView t = d.findViewById(R.id.tv_content_tips);
            if (t != null && d.isShowing()) return t.getText().toString().trim();
        }
        return "";
    }

    @Test
    public void balancePayDeductsTheBalanceAndTheOrderShowsPaid() {
        State.Order o = unpaidOrder(120);
        openPay(o);
        // The amount is shown with two decimals, so 120 becomes ￥120.00.
        assertEquals("￥120.00", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());
        choose(R.id.rl_balance_pay);
        // Status "1" marks the order paid on the server. Waiting on it first lets the later checks
        // see the finished payment.
        Backend.waitUntil(() -> "1".equals(o.status));

        Backend.waitUntil(() -> "支付成功！".equals(toast()));
        assertEquals(120.0, o.paid, 0.001);
        assertEquals("5", o.payType);
        // The signed-in user starts with a balance of 200, so paying 120 leaves 80.
        // whatStopsAPayment relies on the same 200 when it refuses 300.
        assertEquals(80.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
        // the prefixed order id of a rent order, after the documents and the payable check
        assertTrue(server.calls(ApiUrls.BALANCE_PAY_URL).get(0).contains("orderId=A" + o.id));
        // Exactly one payable check ran before the balance was charged.
        assertEquals(1, server.calls(ApiUrls.PAY_CHECK_URL).size());
        // On success the screen opens the order detail for this order id and finishes itself.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(o.id, next.getStringExtra("orderId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayCannotReachAlipayHereAndTheOrderStaysUnpaid() {
        State.Order o = unpaidOrder(60);
        openPay(o);
        // a device has been up longer than the SDK's 3 s guard against repeated requests
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Choosing Alipay first sends an order request to the server, before the SDK is called.
        choose(R.id.rl_alipay);
        Backend.waitUntil(() -> server.calls(ApiUrls.ALIPAY_ORDER_URL).size() == 1);
        // PayTask.pay answers (offline: resultStatus 4000), and 2 s later the screen asks the server
        Backend.waitUntil(() -> server.calls(ApiUrls.PAY_RESULT_URL).size() == 1);
        Backend.waitUntil(() -> toast().equals("未查询到支付结果，请稍后再试"));
        // The Alipay request carries the plain order id, unlike the A-prefixed id of the balance
        // payment.
        assertTrue(server.calls(ApiUrls.ALIPAY_ORDER_URL).get(0).contains("orderId=" + o.id));
        // accountType=1 goes with the result query here, the same code the Alipay payment record
        // uses as its channel in alipaysResultCodes.
        assertTrue(server.calls(ApiUrls.PAY_RESULT_URL).get(0).contains("accountType=1"));
        assertEquals("0", o.status);
        // An unknown result leaves the screen open rather than finishing it.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unionPayWithoutItsControlOffersTheInstallAndNothingIsPaid() {
        State.Order o = unpaidOrder(60);
        openPay(o);
        // The UnionPay control is not installed, so after the server has created the payment the
        // screen offers the install instead of paying.
        choose(R.id.rl_unionpay);
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("完成购买需要安装银联支付控件，是否安装？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The UnionPay request made the only payment in the server state, so the first key finds
        // it. Its channel "2" matches the payType a confirmed UnionPay payment leaves on an order,
        // and its amount is the order's 60.
        String tn = server.state.payments.keySet().iterator().next();
        assertEquals("2", server.state.payments.get(tn).channel);
        assertEquals(60.0, server.state.payments.get(tn).amount, 0.001);
        assertEquals("0", o.status);
    }

    @Test
    public void weChatIsNotInstalledHereAndNothingIsPaid() {
        State.Order o = unpaidOrder(60);
        openPay(o);
        choose(R.id.rl_wechatpay);
        Backend.waitUntil(() -> "您还未安装微信客户端！".equals(toast()));
        // The request goes to PAY_URL with accountType=12, and the app id from the company
        // settings is stored in preferences under wechat_appId.
        assertTrue(server.calls(ApiUrls.PAY_URL).get(0).contains("accountType=12"));
        assertEquals(server.state.company.wechatAppId,
                Preferences.getString(screen, "wechat_appId", ""));
        assertEquals("0", o.status);
    }

    @Test
    public void suningPaysOnItsWebPageAndTheResultCheckFindsItUnpaid() {
        State.Order o = unpaidOrder(60);
        openPay(o);
        choose(R.id.rl_snpay);
        // This channel starts SnPayActivity, which loads the server's payment page for this order
        // with consumType=5 in its WebView.
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        SnPayActivity web = Backend.follow(screen, SnPayActivity.class);
        assertEquals(server.baseUrl() + ApiUrls.NORMAL_PAY_URL + "?orderId=" + o.id + "&consumType=5",
                shadowOf((WebView) web.findViewById(R.id.wb)).getLastLoadedUrl());
        // Closing the web page makes the pay screen ask the server for the result. The order was
        // never paid there, so the answer is a failure and the order stays unpaid.
        web.findViewById(R.id.sn_finish).performClick();
        Backend.waitUntil(() -> web.isFinishing());
        Backend.waitUntil(() -> "支付失败".equals(toast()));
        assertTrue(server.calls(ApiUrls.PAY_RESULT_URL).get(0).contains("orderId=" + o.id));
        assertEquals("0", o.status);
    }

    /** UnionPay's control answers through onActivityResult; a success is confirmed with the server. */
    private void unionPayAnswers(String result, State.Order o, boolean channelNotifiedServer) {
        // Set before the screen opens so the control started by choose answers with this result.
        UPPayAssistEx.setTestResult(result);
        openPay(o);
        choose(R.id.rl_unionpay);
        // the control's screen, started for its result (other screens started before are passed over)
        Intent[] control = new Intent[1];
        // control is a one-element array because the lambda can only capture effectively final
        // locals. It keeps the first PayActivity intent found and skips any other screen started
        // for a result.
        Backend.waitUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && PayActivity.class.getName().equals(next.intent.getComponent().getClassName())) control[0] = next.intent;
            return control[0] != null;
        });
        Intent started = control[0];
        // Marks this order's payment as notified or not before the result arrives, which decides
        // what the screen's server check will find.
        for (State.Payment p : server.state.payments.values()) if (p.orderId.equals(o.id)) p.paid = channelNotifiedServer;
        // Runs the control through setup so it sets its result, then hands that code and intent to
        // the pay screen as the reply to its request.
        Activity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        shadowOf(screen).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void theResultCheckConfirmsAUnionPaySuccessWithTheServer() {
        State.Order paid = unpaidOrder(60);
        unionPayAnswers("success", paid, true);
        // With the payment notified, the check confirms it: the order is paid with payType "2" and
        // the detail is opened.
        Backend.waitUntil(() -> "支付成功！".equals(toast()));
        assertEquals("1", paid.status);
        assertEquals("2", paid.payType);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the control says success but the server never heard of the payment
        State.Order unconfirmed = unpaidOrder(60);
        unionPayAnswers("success", unconfirmed, false);
        // The second query reaches the server, which finds no paid payment. The screen reports
        // failure even though the control said success, and the order stays at "0".
        Backend.waitUntil(() -> server.calls(ApiUrls.PAY_RESULT_URL).size() == 2 && "支付失败".equals(toast()));
        assertEquals("0", unconfirmed.status);

        // a failed payment is not asked about
        int toasts = ShadowToast.shownToastCount();
        // A failure shows exactly one toast and makes no result query, so the PAY_RESULT count
        // stays at the two from the earlier cases.
        unionPayAnswers("fail", unpaidOrder(60), false);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("支付失败", toast());
        assertEquals(2, server.calls(ApiUrls.PAY_RESULT_URL).size());
        // screen is the third one opened here; a failed payment does not finish it.
        assertFalse(screen.isFinishing());
    }

    /**
     * Alipay's answer as the pay thread hands it to the screen. Alipay cannot give these answers
     * here (it is unreachable, and Robolectric cannot instrument the SDK's PayTask), so the test gives them.
     */
    private void alipayAnswers(State.Order o, String answer) {
        openPay(o);
        Backend.waitUntil(() -> server.calls(ApiUrls.PAY_TYPES_URL).size() == opened.size());
        // The click only selects Alipay. Commit is not tapped, so no pay thread runs and the
        // message posted next is the only answer the screen gets.
        screen.findViewById(R.id.rl_alipay).performClick();
        // Posted through the screen's own handler, so it is handled on the main thread just as an
        // answer from the pay thread would be.
        screen.handler.obtainMessage(1, answer).sendToTarget();
    }

    @Test
    public void alipaysResultCodes() {
        // cancelled: nothing is asked
        alipayAnswers(unpaidOrder(60), "resultStatus={6001};memo={用户取消};result={}");
        Backend.waitUntil(() -> "用户已取消支付！".equals(toast()));
        // A cancel is shown without asking the server.
        assertTrue(server.calls(ApiUrls.PAY_RESULT_URL).isEmpty());

        // paid: believed only once the server has Alipay's notice
        State.Order unnoticed = unpaidOrder(60);
        alipayAnswers(unnoticed, "resultStatus={9000};memo={处理成功};result={}");
        Backend.waitUntil(() -> server.calls(ApiUrls.PAY_RESULT_URL).size() == 1);
        Backend.waitUntil(() -> "未查询到支付结果，请稍后再试".equals(toast()));
        assertEquals("0", unnoticed.status);

        State.Order paid = unpaidOrder(60);
        // A paid payment record for this order, with channel "1", is what the result check looks
        // for. With it the 9000 answer is confirmed, and the order ends paid with payType "1".
        State.Payment notice = new State.Payment();
        notice.id = "P-alipay";
        notice.userId = "u1";
        notice.channel = "1";
        notice.consumType = "5";
        notice.orderId = paid.id;
        notice.amount = 60;
        notice.paid = true;
        server.state.payments.put(notice.id, notice);
        alipayAnswers(paid, "resultStatus={9000};memo={处理成功};result={}");
        Backend.waitUntil(() -> "支付成功！".equals(toast()));
        assertEquals("1", paid.status);
        assertEquals("1", paid.payType);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDepositOffersTheBalanceOnlyWhenItCoversTheDeposit() {
        // A 500 deposit with no order id. The channel request sends the user's id u1 as orderId
        // and consumType=16.
        DividOrderBean deposit = new DividOrderBean();
        deposit.orderType = 8;
        deposit.needPay = "500.00";
        deposit.orderAmount = deposit.needPay;
        Intent intent = new Intent().putExtra("order", JsonUtil.toJson(deposit));

        open(intent);
        // The starting balance of 200 is below the 500 deposit, so the balance row is hidden.
        Backend.waitUntil(() -> screen.findViewById(R.id.rl_balance_pay).getVisibility() == View.GONE);
        // WeChat comes first of the channels left
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_wechat)).isChecked());
        assertTrue(server.calls(ApiUrls.PAY_TYPES_URL).get(0).contains("orderId=u1"));
        assertTrue(server.calls(ApiUrls.PAY_TYPES_URL).get(0).contains("consumType=16"));

        // A balance of 600 covers the 500. Limiting the company to the channels "5" and "2" leaves
        // only the balance and UnionPay rows, as the checks below show.
        server.state.userByPhone(Backend.PHONE).balance = 600;
        server.state.company.payTypes = Arrays.asList("5", "2");
        open(intent);
        // Alipay's row disappearing shows the second screen has applied its channel list.
        Backend.waitUntil(() -> screen.findViewById(R.id.rl_alipay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_balance_pay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_unionpay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_wechatpay).getVisibility());
    }

    @Test
    public void whatStopsAPayment() {
        // the order was cancelled meanwhile: back to its detail
        State.Order cancelled = unpaidOrder(60);
        openPay(cancelled);
        // Cancelled after the screen opened, so the check run on commit sees status "4" and sends
        // the user back to the detail.
        cancelled.status = "4";
        choose(R.id.rl_balance_pay);
        Backend.waitUntil(() -> screen.isFinishing());
        assertEquals("您的订单已经取消", toast());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cancelled.id, detail.getStringExtra("orderId"));

        // more than the balance
        State.Order dear = unpaidOrder(300);
        // 300 is more than the balance of 200, so the balance stays untouched and the order stays
        // unpaid.
        openPay(dear);
        choose(R.id.rl_balance_pay);
        Backend.waitUntil(() -> toast().startsWith("账户余额不足"));
        assertEquals(200.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
        assertEquals("0", dear.status);

        // documents still under review: a notice, and no payment asked
        int checks = server.calls(ApiUrls.PAY_CHECK_URL).size();
        // checks is counted first so the last assertion shows no new payable check was made.
        // Status "1" means the user's papers are under review, so the notice appears and the
        // payment stops before that check.
        server.state.userByPhone(Backend.PHONE).status = "1";
        openPay(unpaidOrder(60));
        choose(R.id.rl_balance_pay);
        Backend.waitUntil(() -> tips().contains("正在审核中"));
        assertEquals(checks, server.calls(ApiUrls.PAY_CHECK_URL).size());
    }
}
