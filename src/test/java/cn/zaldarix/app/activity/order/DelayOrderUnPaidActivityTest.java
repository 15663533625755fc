/*
 * Robolectric tests for the screens that show a renewal asked for but not yet paid. They reach
 * these screens the way a user does: the detail's re-rent answer offers the unpaid renewal, and
 * its right button opens the screen. The tests cover cancelling from the screen, paying from it,
 * the four-day twin screen that reads the same intent and uses its own cancel endpoint, and paying
 * a renewal that is already paid. setUp attaches one unpaid renewal map to the order, and the
 * server changes that same map, so the tests read its status after each action.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DelayOrderUnPaidActivityTest {
    private StandInServer server;
    private State.Order order;
    private Map<String, Object> renewal;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        // in use, with a renewal asked for and not paid: two hours for 24.00
        order = Orders.shortOrder(server, "2", -60, 30);
        // The renewal runs from the current return time, 30 ahead, to 150 ahead: two hours, priced
        // at 24.0 as 12 per hour.
        renewal = new HashMap<>();
        renewal.put("id", "r9");
        renewal.put("from", order.endTime);
        renewal.put("to", Orders.at(150));
        renewal.put("rent", 24.0);
        renewal.put("overtime", 0.0);
        renewal.put("timeoutId", "");
        renewal.put("status", "0");
        order.delays.add(renewal);
    }

    @After
    public void tearDown() {
        Orders.closeAll();
        server.stop();
    }

    /** The detail's re-rent answers ec00058 with the unpaid renewal; "支付订单" opens this screen. */
    Intent fromDetail() {
        // The real detail screen builds the intent, so the unpaid screens are tested with exactly
        // the extras it passes.
        OrderDetailActivity detail = Orders.open(OrderDetailActivity.class, OrderDetailActivityTest.fromList(order, 1));
        // The menu reads 续租 only once the detail has loaded, and clicking earlier would not start
        // a re-rent.
        Backend.waitUntil(() -> "续租".contentEquals(((TextView) detail.findViewById(R.id.tv_menu)).getText()));
        detail.findViewById(R.id.tv_menu).performClick();
        Orders.dialogWith("未支付的续租订单").findViewById(R.id.right_btn).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DelayOrderUnPaidActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsTheUnpaidRenewalAndCancelsIt() {
        DelayOrderUnPaidActivity screen = Orders.open(DelayOrderUnPaidActivity.class, fromDetail());
        String text = Orders.texts(screen.getWindow().getDecorView());
        assertTrue(text, text.contains(order.number) && text.contains("¥24.00") && text.contains(order.endTime));
        screen.findViewById(R.id.cancle).performClick();
        Backend.waitUntil(screen::isFinishing);
        assertEquals("续租订单已取消", ShadowToast.getTextOfLatestToast());
        // Status "2" is the cancelled state the server gives the renewal.
        assertEquals("2", renewal.get("status"));
    }

    @Test
    public void paysTheUnpaidRenewalOrCancelsItFromTheTwinScreen() {
        Intent intent = fromDetail();
        DelayOrderUnPaidActivity screen = Orders.open(DelayOrderUnPaidActivity.class, intent);
        screen.findViewById(R.id.tv_confirm).performClick();
        String order4Pay = shadowOf(screen).getNextStartedActivity().getStringExtra("order");
        // The payment intent carries the renewal's rent as a two-decimal string and the renewal's
        // id.
        assertTrue(order4Pay, order4Pay.contains("\"needPay\":\"24.00\"") && order4Pay.contains("\"sonRenewalId\":\"r9\""));

        // the four-day twin reads the same data and cancels through its own endpoint
        DelayOrder4DayActivity twin = Orders.open(DelayOrder4DayActivity.class, intent);
        assertTrue(Orders.texts(twin.getWindow().getDecorView()).contains("¥24.00"));
        twin.findViewById(R.id.cancle).performClick();
        Backend.waitUntil(twin::isFinishing);
        assertEquals(1, server.calls(ApiUrls.CANCEL_DELAY_ORDER).size());
        assertEquals("2", renewal.get("status"));
        // nothing left to cancel: the server says so and the screen stays
        DelayOrder4DayActivity again = Orders.open(DelayOrder4DayActivity.class, intent);
        again.findViewById(R.id.cancle).performClick();
        Backend.waitUntil(() -> "没有待支付的续租订单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void theBalancePaysTheRenewalAndItsReturnTimeHolds() {
        DelayOrderUnPaidActivity screen = Orders.open(DelayOrderUnPaidActivity.class, fromDetail());
        screen.findViewById(R.id.tv_confirm).performClick();
        // Peeked, not taken, so follow can still open it; it is kept to start a second payment
        // later.
        Intent toPay = shadowOf(screen).peekNextStartedActivity();
        DividTimePayActivity pay = Orders.follow(screen, DividTimePayActivity.class);
        // Waiting for the pay-types call makes sure the payment screen has loaded before a method
        // is chosen.
        Backend.waitUntil(() -> server.calls(ApiUrls.PAY_TYPES_URL).size() == 1);
        pay.findViewById(R.id.rl_balance_pay).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        Backend.waitUntil(pay::isFinishing);
        assertEquals("续租成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", renewal.get("status"));
        // Paying from the balance takes the 24 off it, so 176 remains, and status "1" marks the
        // renewal paid.
        assertEquals(176.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
        // the order's detail gives the renewed return time
        assertTrue(Orders.detailJson(order).contains("\"returnCarTime\":\"" + renewal.get("to") + "\""));
        // it is paid once: paying it again is refused
        DividTimePayActivity again = Orders.open(DividTimePayActivity.class, toPay);
        // This is the second payment screen, so it waits for the second pay-types call.
        Backend.waitUntil(() -> server.calls(ApiUrls.PAY_TYPES_URL).size() == 2);
        again.findViewById(R.id.btn_commit).performClick();
        Backend.waitUntil(() -> "该订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        // The refused second payment leaves the balance as it was.
        assertEquals(176.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
    }
}
