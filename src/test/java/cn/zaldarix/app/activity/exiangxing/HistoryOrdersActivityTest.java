/*
 * Checks the past-trips list and its detail screen against orders placed in the StandInServer.
 * Only the settled trip in the past is listed, and the list request carries the signed-in phone.
 * Tapping the row opens HistoryOrdersDetailActivity, which fetches the order detail once and shows
 * plate, distance, fare and pickup point.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.Orders;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrdersActivityTest {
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

    @Test
    public void listsThePastTripsAndShowsOne() {
        // Status 6 with offsets -600 and -480 is a settled trip 120 apart, the two hours that are
        // charged. The status 1 order ahead of now must stay out of the list.
        State.Order trip = Orders.shortOrder(server, "6", -600, -480);
        trip.km = 23;
        Orders.shortOrder(server, "1", 60, 120);
        // as the personal centre opens it
        HistoryOrdersActivity screen = Orders.open(HistoryOrdersActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.my_recycler);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertTrue(server.calls(ApiUrls.historyOrdersUrl).get(0).contains("phone=" + Backend.PHONE));
        assertTrue(Orders.texts(list), Orders.texts(list).contains(trip.number));

        list.getChildAt(0).performClick();
        HistoryOrdersDetailActivity detail = Orders.follow(screen, HistoryOrdersDetailActivity.class);
        TextView text = detail.findViewById(R.id.tv_history_detail);
        // Waits for the detail reply to fill the text before reading it. The 47.00 fare is 2 × 12
        // for the time plus 23 × 1 for the distance.
        Backend.waitUntil(() -> text.getText().toString().contains(trip.number));
        String shown = text.getText().toString();
        // two hours at 12 and 23 km at 1
        assertTrue(shown, shown.contains("车牌照号：京A12345") && shown.contains("行驶里程：23.0公里") && shown.contains("结算金额：¥47.00")
                && shown.contains("取车网点：北京市东城区东长安街1号"));
        assertEquals(1, server.calls(ApiUrls.ORDER_DETAIL_URL).size());
    }
}
