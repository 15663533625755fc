/*
 * Robolectric tests for the coupon chooser, run against a signed-in user and a server whose state
 * each test seeds and then inspects. The first test goes from the order detail into the chooser
 * and back through the activity-result path. It checks that the chosen coupon is sent with the
 * next detail request and lowers the amount handed to payment, and that dropping it restores the
 * full amount. The second test opens the chooser directly to cover its refusal, "don't use" and
 * not-yet-settled paths. tearDown closes every opened screen before stopping the server, so no
 * test sees another's state.
 */
package cn.zaldarix.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseCouponActivityTest {
    private StandInServer server;
    /**
     * Shared by both tests and changed in place by the server, so assertions read its fields
     * directly after each action.
     */
    private State.Order order;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        // a returned pay-after trip that owes 34.00
        order = Orders.add(server, "3", "c1", "s1", "3", -180, -60);
        // The settle status and the 10 km both feed the detail's charge: two hours at 12 plus 10
        // km at 1 gives the 34.00 the tests expect.
        order.settleStatus = "1";
        order.km = 10;
        // The far end time keeps the coupon valid whenever the tests run, and a minimum of 0 means
        // any order qualifies.
        coupon("k20", "0", 20, 0, "2099-12-31 23:59");
    }

    @After
    public void tearDown() {
        Orders.closeAll();
        server.stop();
    }

    /**
     * Adds a coupon for user "u1" straight into the server's list, so the next coupon-list request
     * returns it; the name is the id prefixed with 券.
     */
    void coupon(String id, String type, double amount, double minAmount, String end) {
        State.Coupon c = new State.Coupon();
        c.id = id;
        c.userId = "u1";
        c.name = "券" + id;
        c.type = type;
        c.amount = amount;
        c.minAmount = minAmount;
        c.endTime = end;
        server.state.coupons.add(c);
    }

    /**
     * Indexes the list's attached child views, not adapter positions; it waits first because the
     * rows only appear once the coupon list has come back from the server.
     */
    static View row(ChooseCouponActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.my_recycler);
        Backend.waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void theChosenCouponComesOffWhatTheOrderOwes() {
        OrderDetailActivity detail = Orders.open(OrderDetailActivity.class, OrderDetailActivityTest.fromList(order, 1));
        Backend.waitUntil(() -> OrderDetailActivityTest.shown(detail).contains("2张可用"));
        View couponRow = detail.findViewById(R.id.rl_choose_coupon);
        assertTrue(couponRow.isShown() && couponRow.getHeight() > 0);
        couponRow.performClick();
        // The request intent is kept before following, so the result can later be handed back to
        // the detail screen for that same request.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ChooseCouponActivity choose = Orders.follow(detail, ChooseCouponActivity.class);

        View cash = row(choose, 1);
        assertTrue(Orders.texts(cash), Orders.texts(cash).contains("现金券") && Orders.texts(cash).contains("20"));
        cash.performClick();
        Backend.waitUntil(choose::isFinishing);
        // A chosen coupon finishes the chooser with result code 120, unlike the 119 of "don't use"
        // below.
        assertEquals(120, shadowOf(choose).getResultCode());

        Orders.returnResult(choose, detail, started);
        Backend.waitUntil(() -> OrderDetailActivityTest.shown(detail).contains("¥20.00"));
        // The last detail request is the reload after the result, and it must carry the chosen
        // coupon's id.
        assertTrue(server.calls(ApiUrls.ORDER_DETAIL).get(server.calls(ApiUrls.ORDER_DETAIL).size() - 1).contains("couponId=k20"));
        detail.findViewById(R.id.tv_confirm).performClick();
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // 34.00 owed less the 20.00 cash coupon leaves 14.0 to pay.
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("order").contains("\"needPay\":\"14.0\""));

        // the user drops the coupon again: the balance pays what is then shown, and the coupon stays unused
        detail.findViewById(R.id.rl_choose_coupon).performClick();
        Intent again = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ChooseCouponActivity drop = Orders.follow(detail, ChooseCouponActivity.class);
        drop.findViewById(R.id.rl_shoose_or_not).performClick();
        // Counting calls before returning the result makes get(asked) the first detail reload
        // after the drop, not an earlier one.
        int asked = server.calls(ApiUrls.ORDER_DETAIL).size();
        Orders.returnResult(drop, detail, again);
        Backend.waitUntil(() -> server.calls(ApiUrls.ORDER_DETAIL).size() > asked);
        assertFalse(server.calls(ApiUrls.ORDER_DETAIL).get(asked).contains("k20"));
        Backend.waitUntil(() -> "¥34.00".equals(((android.widget.TextView) detail.findViewById(R.id.tv_price_total)).getText().toString()));
        detail.findViewById(R.id.tv_confirm).performClick();
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        assertTrue(payIntent.getStringExtra("order"), payIntent.getStringExtra("order").contains("\"needPay\":\"34.0\""));
        // Paying 34 from the balance moves the order to status "6" and leaves 166 in the user's
        // balance.
        Orders.payWithBalance(server, payIntent);
        Backend.waitUntil(() -> "6".equals(order.status));
        assertEquals(166.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
        assertEquals("0", server.state.coupons.stream().filter(c -> c.id.equals("k20")).findFirst().get().status);
    }

    @Test
    public void couponChoiceResults() {
        // a coupon the order is too small for (ec00121): the screen says so and reloads the list
        coupon("k50", "0", 50, 100, "2099-12-31 23:59");
        // No coupon is in use yet, so the chooser starts with nothing selected.
        Intent intent = new Intent().putExtra("orderId", order.id).putExtra("useCouponOrNot", false).putExtra("couponId", "");
        ChooseCouponActivity choose = Orders.open(ChooseCouponActivity.class, intent);
        // Row 2 is the k50 coupon, whose 100 minimum the 34.00 order does not reach.
        row(choose, 2).performClick();
        Orders.dialogWith("订单金额未满100.00元");
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        // The second coupon-list call is the reload that follows dismissing the refusal; the
        // screen stays open.
        Backend.waitUntil(() -> server.calls(ApiUrls.ORDER_COUPON_LIST).size() == 2);
        assertTrue(!choose.isFinishing());

        // "don't use": 119 and no coupon
        choose.findViewById(R.id.rl_shoose_or_not).performClick();
        assertEquals(119, shadowOf(choose).getResultCode());
        assertEquals("", shadowOf(choose).getResultIntent().getStringExtra("couponId"));

        // before the trip is settled (ec00105) the screen goes to the order's detail
        State.Order inUse = Orders.shortOrder(server, "2", -30, 60);
        ChooseCouponActivity early = Orders.open(ChooseCouponActivity.class,
                new Intent().putExtra("orderId", inUse.id).putExtra("useCouponOrNot", false).putExtra("couponId", ""));
        row(early, 1).performClick();
        Backend.waitUntil(early::isFinishing);
        // The chooser finishes and opens the detail with isClear set, and the order's coupon id
        // stays empty because nothing was applied.
        Intent detail = shadowOf(early).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isClear", false));
        assertEquals("", inUse.couponId);
    }
}
