/*
 * Robolectric tests of the deposit screen: paying the deposit through the pay screen and UnionPay,
 * showing a charge the server has not yet recorded, and asking for a refund with its confirmation
 * and refusals. BailActivity is built through an ActivityController kept in a field, so a test can
 * pause and resume it the way leaving for the pay screen and coming back does. The screen reloads
 * the deposit on resume. tearDown clears UnionPay's test result and unregisters either screen
 * still on the default EventBus, so one test's answer and subscribers do not reach the next.
 */
package cn.zaldarix.app.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import de.greenrobot.event.EventBus;
import feezu.wcz_lib.util.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BailActivityTest {
    private StandInServer server;
    private State.User user;
    /**
     * Kept as a controller rather than just the activity, so that pause() and resume() can be
     * driven.
     */
    private ActivityController<BailActivity> bail;
    /**
     * Set only by the recharge test, which is why tearDown checks it for null.
     */
    private DividTimePayActivity pay;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        user = server.state.userByPhone(Backend.PHONE);
    }

    @After
    public void tearDown() {
        UPPayAssistEx.setTestResult(null);
        for (Object screen : new Object[]{bail == null ? null : bail.get(), pay}) {
            if (screen != null && EventBus.getDefault().isRegistered(screen)) EventBus.getDefault().unregister(screen);
        }
        server.stop();
    }

    /** The deposit screen as the account screens open it (no extras), kept to resume it. */
    private BailActivity openBail() {
        // setup() runs create, start and resume. tv_info becoming non-empty marks the first load
        // of the deposit as done.
        bail = Robolectric.buildActivity(BailActivity.class).setup();
        Backend.waitUntil(() -> !((TextView) bail.get().findViewById(R.id.tv_info)).getText().toString().isEmpty());
        return bail.get();
    }

    private String text(int id) {
        return ((TextView) bail.get().findViewById(id)).getText().toString();
    }

    /** The newest tips dialog showing. */
    private static Dialog tips() {
        // Walks the shown dialogs from newest to oldest and returns the first one still showing
        // that has the tips text view, so dismissed dialogs are skipped; returns null when there
        // is none.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(R.id.tv_content_tips) != null) return d;
        }
        return null;
    }

    private static String tipsText() {
        Dialog d = tips();
        // Returns an empty string when no tips dialog shows, so callers can compare or call
        // startsWith without a null check.
        return d == null ? "" : ((TextView) d.findViewById(R.id.tv_content_tips)).getText().toString().trim();
    }

    private static String toast() {
        // Returns an empty string before any toast has shown.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void theDepositIsRechargedThroughThePayScreenAndShownBack() {
        openBail();
        // A zero deposit offers the top-up action.
        assertEquals("￥0.00", text(R.id.tv_bail));
        assertEquals("补交保证金", text(R.id.tv_value));
        assertEquals("APP充值保证金", text(R.id.tv_info));

        bail.get().findViewById(R.id.tv_value).performClick();
        // Pausing stands for leaving to the pay screen, so the later resume() triggers the reload.
        bail.pause();
        Intent toPay = shadowOf(bail.get()).getNextStartedActivity();
        DividOrderBean order = JsonUtil.fromJson(toPay.getStringExtra("order"), DividOrderBean.class);
        // The deposit goes to the pay screen as order type 8 with 500.00 to pay.
        assertEquals(8, order.orderType);
        assertEquals("500.00", order.needPay);

        // paid with UnionPay: its control answers success and UnionPay has told the server
        UPPayAssistEx.setTestResult("success");
        pay = Backend.open(DividTimePayActivity.class, toPay);
        assertEquals("￥500.00", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
        // the pay ways the server offers are shown: the balance does not cover the deposit, so WeChat is chosen
        Backend.waitUntil(() -> ((CheckBox) pay.findViewById(R.id.cb_wechat)).isChecked());
        assertEquals(View.GONE, pay.findViewById(R.id.rl_balance_pay).getVisibility());
        pay.findViewById(R.id.rl_unionpay).performClick();
        // Tapping the UnionPay row ticks its box, moving the choice away from WeChat.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_yes_no1)).isChecked());
        pay.findViewById(R.id.btn_commit).performClick();
        // the UnionPay control is started (the pay screen's own start stays in the started list before it)
        ShadowActivity.IntentForResult[] control = new ShadowActivity.IntentForResult[1];
        // The one-slot array lets the lambda hand the peeked intent out of the wait.
        Backend.waitUntil(() -> (control[0] = shadowOf(pay).peekNextStartedActivityForResult()) != null
                && PayActivity.class.getName().equals(control[0].intent.getComponent().getClassName()));
        // The server's only payment is marked paid before UnionPay's result reaches the pay
        // screen, so the pay-result request made afterwards finds it paid.
        server.state.payments.values().iterator().next().paid = true;
        Activity up = Robolectric.buildActivity(PayActivity.class, control[0].intent).setup().get();
        // PayActivity runs with the test result set above, and its result code and intent are
        // delivered to the pay screen as an activity result.
        shadowOf(pay).receiveResult(control[0].intent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        Backend.waitUntil(() -> pay.isFinishing());
        assertEquals(500.0, user.deposit, 0.001);
        // The pay result is reported with consumType 16.
        assertTrue(server.calls(ApiUrls.PAY_RESULT_URL).get(0).contains("consumType=16"));

        // back on the deposit screen, which reloads
        bail.resume();
        Backend.waitUntil(() -> "￥500.00".equals(text(R.id.tv_bail)));
        // Once the deposit is paid, the action becomes a refund.
        assertEquals("退还保证金", text(R.id.tv_value));
        assertEquals("APP退还保证金", text(R.id.tv_info));
    }

    @Test
    public void aChargeTheServerHasNotBookedYetShowsTheChargedAmountAndNoSecondRecharge() {
        openBail();
        // The charge event is posted straight to the bus, with no payment on the server. After
        // pause and resume, the screen shows the posted 500.00 even though the server still holds
        // 0.
        EventBus.getDefault().post(new BailChargeEvent(true, "500.00"));
        bail.pause().resume();
        Backend.waitUntil(() -> "￥500.00".equals(text(R.id.tv_bail)));
        // Both texts are empty and a tap starts nothing, so a second recharge cannot begin.
        assertEquals("", text(R.id.tv_value));
        assertEquals("", text(R.id.tv_info));
        bail.get().findViewById(R.id.tv_value).performClick();
        assertTrue(shadowOf(bail.get()).getNextStartedActivity() == null);
    }

    @Test
    public void theRefundIsConfirmedThenSubmitted() {
        user.deposit = 500;
        openBail();
        assertEquals("退还保证金", text(R.id.tv_value));
        bail.get().findViewById(R.id.tv_value).performClick();
        // A refund is asked for through the tips dialog first.
        assertEquals("确定要退还保证金吗？", tipsText());
        // cancelled first: nothing is asked
        tips().findViewById(R.id.left_btn).performClick();
        // Idling the main looper lets any posted work run, so an empty call list means the cancel
        // really sent nothing.
        ShadowLooper.idleMainLooper();
        assertTrue(server.calls(ApiUrls.BAIL_REFUND).isEmpty());

        bail.get().findViewById(R.id.tv_value).performClick();
        tips().findViewById(R.id.right_btn).performClick();
        // Confirming sends the refund: the server drops the deposit to 0, and the screen reloads
        // to show the top-up action.
        Backend.waitUntil(() -> tipsText().startsWith("退还保证金申请已提交"));
        assertEquals(0.0, user.deposit, 0.001);
        Backend.waitUntil(() -> "￥0.00".equals(text(R.id.tv_bail)));
        assertEquals("补交保证金", text(R.id.tv_value));
    }

    @Test
    public void theRefundsRefusals() {
        // an unfinished order: the notice offers the orders
        State.Order o = new State.Order();
        o.id = server.state.newId();
        o.userId = user.id;
        // An order of this user in status "2" counts as unfinished for the refund check.
        o.status = "2";
        server.state.orders.put(o.id, o);
        user.deposit = 500;
        openBail();
        bail.get().findViewById(R.id.tv_value).performClick();
        tips().findViewById(R.id.right_btn).performClick();
        Backend.waitUntil(() -> tipsText().startsWith("您有未完成的订单"));
        // The notice's left button opens the orders screen with "bail" set, and the deposit stays
        // in place.
        tips().findViewById(R.id.left_btn).performClick();
        Intent orders = shadowOf(bail.get()).getNextStartedActivity();
        assertEquals(OrdersManageActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("bail", false));
        assertEquals(500.0, user.deposit, 0.001);

        // refunded meanwhile elsewhere: nothing left to refund
        o.status = "3";
        // With no deposit left on the server, the refund answer is a toast and the screen stays
        // open.
        user.deposit = 0;
        bail.get().findViewById(R.id.tv_value).performClick();
        tips().findViewById(R.id.right_btn).performClick();
        Backend.waitUntil(() -> "暂无可退还的保证金".equals(toast()));
        assertFalse(bail.get().isFinishing());
    }
}
