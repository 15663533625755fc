/*
 * Robolectric tests of the violation list and violation detail screens, run against the
 * StandInServer that Backend.start() returns and with the user signed in. The first test goes from
 * an order's detail to its violations and opens one. It passes that violation to the pay screen
 * and pays it from the balance, then checks the server state and the reloaded list. The second
 * test opens the detail screen directly through violation() to check the cases where paying or
 * confirming is refused or hidden. tearDown closes the opened screens before stopping the server,
 * so no screen outlives it.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
public class ViolationActivityTest {
    /**
     * A new server for each test; its state is what the assertions read back, such as a
     * violation's status or a user's balance.
     */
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
     * Builds the extras that ViolationDetailActivity reads when it is opened directly: a
     * PeccancyBean under "peccancyBean" filled from the server's violation and order, plus the
     * rent type under "type". The plate is fixed and not taken from the order.
     */
    static Intent violation(State.Peccancy p, State.Order o, int type) {
        cn.zaldarix.app.bean.PeccancyBean bean = new cn.zaldarix.app.bean.PeccancyBean();
        bean.orderId = o.id;
        bean.peccancyId = p.id;
        bean.peccancyCode = p.code;
        // Points go in as text, so 3 becomes "3".
        bean.peccancyCore = String.valueOf(p.points);
        // %.2f takes a floating-point fine and prints two decimals, so a fine of 50 reads "50.00".
        bean.peccancyCost = String.format("%.2f", p.fine);
        bean.plates = "京A12345";
        bean.peccancyTime = p.time;
        bean.peccancyPlace = p.place;
        bean.status = p.status;
        return new Intent().putExtra("peccancyBean", bean).putExtra("type", type);
    }

    @Test
    public void theOrdersViolationsOpenFromItsDetailAndOneIsPaid() {
        State.Order trip = Orders.shortOrder(server, "2", -120, 60);
        // The last argument is the fine: 200 here is what reaches the pay screen as needPay
        // "200.00".
        State.Peccancy fine = Orders.peccancy(server, trip, 0, 200);
        Orders.peccancy(server, trip, 2, 100);
        // The detail opens with the extras the order list gives it. The wait for the
        // pending-violation text makes sure the order's violations have loaded before the
        // violation row is tapped.
        OrderDetailActivity detail = Orders.open(OrderDetailActivity.class, OrderDetailActivityTest.fromList(trip, 1));
        Backend.waitUntil(() -> OrderDetailActivityTest.shown(detail).contains("待处理"));
        detail.findViewById(R.id.rl_order_using_illegal_status).performClick();
        ViolationActivity list = Orders.follow(detail, ViolationActivity.class);
        // The list lives inside the fragment tagged VioListFragment, so the RecyclerView is
        // reached through that fragment's view.
        RecyclerView rows = list.getSupportFragmentManager().findFragmentByTag("VioListFragment").getView().findViewById(R.id.recycler);
        // The adapter counts three items for the two seeded violations. The child-count check
        // waits for rows to be laid out so that getChildAt(0) is not null.
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        // The list request must carry this order's id, which is what limits the list to the
        // order's own violations.
        assertTrue(server.calls(ApiUrls.LONG_RENT_ORDER_PECCANCIES).get(0).contains("orderId=" + trip.id));

        rows.getChildAt(0).findViewById(R.id.main).performClick();
        ViolationDetailActivity screen = Orders.follow(list, ViolationDetailActivity.class);
        // The pay button does not pay on this screen; it starts DividTimePayActivity with the
        // violation as an "order" JSON extra.
        screen.findViewById(R.id.bt_qujiao).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        String order = pay.getStringExtra("order");
        // The JSON must name this violation, carry its fine with two decimals and mark that it
        // came from an order.
        assertTrue(order, order.contains("\"illegalRecordId\":\"" + fine.id + "\"") && order.contains("\"needPay\":\"200.00\"")
                && order.contains("\"illegalRecordFromOrder\":true"));

        // the balance pays the fine: handled, and back to the order's violations
        DividTimePayActivity payScreen = Orders.payWithBalance(server, pay);
        // A new start from the pay screen means the payment answer has been handled, so only after
        // it are the server-side results checked.
        Backend.waitUntil(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
        // Status "3" is what the server holds once the fine is paid, and the balance ending at
        // zero shows it was drawn on.
        assertEquals("3", fine.status);
        assertEquals(0.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
        ViolationActivity again = Orders.follow(payScreen, ViolationActivity.class);
        RecyclerView paid = again.getSupportFragmentManager().findFragmentByTag("VioListFragment").getView().findViewById(R.id.recycler);
        // The list reopened after paying must show the handled text for the paid row.
        Backend.waitUntil(() -> paid.getChildCount() > 0 && Orders.texts(paid).contains("已处理"));
    }

    @Test
    public void violationRules() {
        State.Order trip = Orders.shortOrder(server, "6", -300, -200);
        // points taken off the licence: paid through the service staff, not online
        State.Peccancy points = Orders.peccancy(server, trip, 3, 100);
        // Opened straight from violation() with type 1, so no list screen is involved.
        ViolationDetailActivity screen = Orders.open(ViolationDetailActivity.class, violation(points, trip, 1));
        screen.findViewById(R.id.bt_qujiao).performClick();
        // A violation that carries points is refused online: a dialog asks the user to contact
        // customer service, and no pay screen is started.
        Orders.dialogWith("您有未处理的违章，请联系客服处理");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // one under review already cannot be confirmed again; the screen stays
        points.status = "1";
        screen.findViewById(R.id.bt_yijiao).performClick();
        Orders.dialogWith("确认无误后请点击确定").findViewById(R.id.right_btn).performClick();
        // The confirm request is still sent once. The screen staying open, where the centre test's
        // screen finishes, is what shows that the confirmation was not accepted.
        Backend.waitUntil(() -> server.calls(ApiUrls.CONFIRM_PECCANCY).size() == 1);
        Backend.waitUntil(() -> true);
        assertTrue(!screen.isFinishing());
        // a long-rent violation (type 2) has no "已交"
        ViolationDetailActivity longRent = Orders.open(ViolationDetailActivity.class, violation(Orders.peccancy(server, trip, 0, 50), trip, 2));
        // Type 2 removes the confirm button entirely (GONE), rather than just disabling it.
        assertEquals(android.view.View.GONE, longRent.findViewById(R.id.bt_yijiao).getVisibility());
    }
}
