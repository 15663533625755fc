/*
 * Drives the pay-after order detail screen against the local server. Each test seeds a settled
 * order in server state and opens the screen with that order's id. It waits for the fetched
 * amounts to show, then taps through and checks which screen the app starts next and what the
 * started intent carries. The first test follows the normal pay path to DividTimePayActivity. The
 * second covers a coupon that brings the amount due to zero, and an order still in use that sends
 * the user back to its detail. tearDown closes the opened screens before stopping the server.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailPayAfterActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        Orders.closeAll();
        server.stop();
    }

    /**
     * Builds the intent the screen is opened with: the order id, plus isComboOrder set to false.
     */
    static Intent forOrder(State.Order o) {
        return new Intent().putExtra("orderId", o.id).putExtra("isComboOrder", false);
    }

    /**
     * Reads a TextView's text by id; an id that names another view type throws ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWhatTheTripCostsAndGoesToPayment() {
        State.Order o = Orders.settledPayAfter(server);
        OrderDetailPayAfterActivity screen = Orders.open(OrderDetailPayAfterActivity.class, forOrder(o));
        // The amounts arrive in a network reply, so the test polls until the total shows before
        // asserting anything; 34.00 is what settledPayAfter's order owes.
        Backend.waitUntil(() -> text(screen, R.id.tv_money_total).equals("¥34.00"));
        assertEquals("实付金额：¥34.00", text(screen, R.id.tv_money_should_pay));
        assertEquals("1张可用", text(screen, R.id.tv_count_money));
        RecyclerView items = screen.findViewById(R.id.rv_detail);
        // Waits for three adapter items and at least one laid-out child, because Orders.texts
        // reads only views that exist.
        Backend.waitUntil(() -> items.getAdapter().getItemCount() == 3 && items.getChildCount() > 0);
        assertTrue(Orders.texts(items), Orders.texts(items).contains("租车费用"));

        // Tapping the pay row finishes this screen, so the started intent is read only after
        // isFinishing turns true.
        screen.findViewById(R.id.pll_should_pay).performClick();
        Backend.waitUntil(screen::isFinishing);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        String order = pay.getStringExtra("order");
        // The "order" extra is JSON text checked by substring, so the assertions depend on the
        // exact quoting of each value (needPay as a string, orderType as a number, isShowEvaluate
        // as a boolean).
        assertTrue(order, order.contains("\"needPay\":\"34.00\"") && order.contains("\"orderType\":9") && order.contains("\"isShowEvaluate\":true"));
    }

    @Test
    public void nothingToPayOrNotYetSettled() {
        // a coupon that covers it all: nothing to pay, back to the order
        State.Order o = Orders.settledPayAfter(server);
        // With paid at 30 on the 34.00 order, 4 is left; the coupon of 5 covers it, so the screen
        // later shows 实付金额：¥0.00 and ¥4.00 on the coupon line.
        o.paid = 30;
        State.Coupon c = new State.Coupon();
        c.id = "k5";
        c.userId = "u1";
        c.type = "0";
        c.amount = 5;
        c.endTime = "2099-12-31 23:59";
        // The coupon is added straight to server state, so the chooser's fetch includes it.
        server.state.coupons.add(c);
        OrderDetailPayAfterActivity screen = Orders.open(OrderDetailPayAfterActivity.class, forOrder(o));
        Backend.waitUntil(() -> text(screen, R.id.tv_money_total).equals("¥34.00"));
        screen.findViewById(R.id.prl_gotonext).performClick();
        // peekNextStartedActivityForResult leaves the request in place; its intent is kept for
        // returnResult, and follow then consumes the start to open the chooser.
        Intent chooser = shadowOf(screen).peekNextStartedActivityForResult().intent;
        ChooseCouponActivity choose = Orders.follow(screen, ChooseCouponActivity.class);
        RecyclerView list = choose.findViewById(R.id.my_recycler);
        // Both rows must be laid out as children before the second one can be tapped.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Backend.waitUntil(choose::isFinishing);
        // Delivers the chooser's result to the paused detail screen, which then shows the new
        // amount due.
        Orders.returnResult(choose, screen, chooser);
        Backend.waitUntil(() -> text(screen, R.id.tv_money_should_pay).equals("实付金额：¥0.00"));
        assertEquals("¥4.00", text(screen, R.id.tv_count_money));
        screen.findViewById(R.id.pll_should_pay).performClick();
        // Paying zero raises a confirmation dialog; its left button starts OrderDetailActivity.
        Orders.dialogWith("您实际支付0元");
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // a trip not yet returned has nothing to settle (ec00105): back to its detail
        State.Order inUse = Orders.add(server, "3", "c2", "s1", "2", -30, 60);
        OrderDetailPayAfterActivity early = Orders.open(OrderDetailPayAfterActivity.class, forOrder(inUse));
        Backend.waitUntil(early::isFinishing);
        Intent back = shadowOf(early).getNextStartedActivity();
        assertEquals(inUse.id, back.getStringExtra("orderId"));
        assertTrue(back.getBooleanExtra("isClear", false));
    }
}
