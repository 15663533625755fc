/*
 * Tests the orders list screen against the local server. It covers paging of the in-progress list,
 * the tab counts, switching between short and long rent, and the history and violation tabs.
 * Orders are seeded into server state before the screen is opened with openDrawn, so its first
 * frame comes before any reply. The tests then poll until adapter counts and indicator text match.
 * server.calls records each request's text, which the tests search for paging and type parameters.
 */
package cn.zaldarix.app.activity.order;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersManageActivityTest {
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

    /** The list of the pager's page at a position. */
    static RecyclerView page(OrdersManageActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.pager);
        List<android.support.v4.app.Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.get(position).getView().findViewById(R.id.recycler);
    }

    /** The user scrolls to the end of a list (RecyclerView reports the scroll, then the stop). */
    static void scrollToEnd(RecyclerView list) {
        // scrollBy moves the list as far as it can go; the idle state is then sent by hand to the
        // listener held in RecyclerView's private mScrollListener field.
        RecyclerView.OnScrollListener l = ReflectionHelpers.getField(list, "mScrollListener");
        list.scrollBy(0, 100000);
        l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void showsOrdersInProgressPageByPageWithTheCountsAndSwitchesToLongRent() {
        // Six in-progress time-share orders starting 60 to 65 minutes ahead, one more than a page,
        // plus one store order.
        for (int i = 0; i < 6; i++) Orders.shortOrder(server, "1", 60 + i, 180);
        Orders.storeOrder(server, "1", 600, 3000);
        OrdersManageActivity screen = Orders.openDrawn(server, OrdersManageActivity.class, null);
        RecyclerView list = page(screen, 0);
        // five a page, and the footer row
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(1, OrdersManageActivity.selectedType);
        assertTrue(server.calls(ApiUrls.ORDER_LIST_URL).get(0).contains("pageNum=0"));
        // the counts arrive on their own
        Backend.waitUntil(() -> Orders.texts(screen.findViewById(R.id.indicator)).startsWith("进行中\n1\n违章查询\n历史订单"));

        scrollToEnd(list);
        // The second page adds the sixth order: 6 orders plus the footer make 7.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 7);
        assertTrue(server.calls(ApiUrls.ORDER_LIST_URL).get(1).contains("pageNum=1"));

        screen.findViewById(R.id.radio_cz).performClick();
        // The long-rent list holds the one store order plus the footer.
        Backend.waitUntil(() -> server.calls(ApiUrls.STORE_ORDER_LIST_URL).size() == 1 && list.getAdapter().getItemCount() == 2);
        assertEquals(2, OrdersManageActivity.selectedType);
        // Measured and laid out by hand at 480x800 so the rows are bound as children that texts
        // can read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        String row = Orders.texts(list);
        State.Order store = null;
        // Finds the store order, the only one seeded with rentType "2".
        for (State.Order o : server.state.orders.values()) if ("2".equals(o.rentType)) store = o;
        // a long-rent row shows no plate, not even the one its recycled short-rent row held
        assertTrue(row, row.contains(store.number) && row.contains("王府井站") && !row.contains("京A·12345"));

        // back on 短租, the recycled rows show their plate and label again
        screen.findViewById(R.id.radio_dz).performClick();
        // A third ORDER_LIST call: switching back reloads the first page, five rows plus the
        // footer.
        Backend.waitUntil(() -> server.calls(ApiUrls.ORDER_LIST_URL).size() == 3 && list.getAdapter().getItemCount() == 6);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Only the first child is read, a short-rent row bound again after it showed a long-rent
        // order.
        String shortRow = Orders.texts(list.getChildAt(0));
        assertTrue(shortRow, shortRow.contains("京A·12345") && shortRow.contains("取还网点：") && !shortRow.contains("取还门店："));
    }

    /** The user taps a tab of the indicator. */
    static void tab(OrdersManageActivity screen, int position) {
        // The indicator's first child holds one view per tab, tapped by index.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(position).performClick();
    }

    @Test
    public void historyAndViolationTabs() {
        // Two past orders with statuses "6" and "7", and one with status "1" an hour ahead; the
        // violation belongs to the first.
        State.Order done = Orders.shortOrder(server, "6", -600, -500);
        Orders.shortOrder(server, "7", -400, -300);
        Orders.shortOrder(server, "1", 60, 120);
        Orders.peccancy(server, done, 0, 200);
        OrdersManageActivity screen = Orders.openDrawn(server, OrdersManageActivity.class, null);
        // The in-progress page shows its one order plus the footer.
        Backend.waitUntil(() -> page(screen, 0).getAdapter().getItemCount() == 2);

        tab(screen, 2);
        RecyclerView history = page(screen, 2);
        // History shows 3 rows, and the latest ORDER_LIST request carries orderType=7.
        Backend.waitUntil(() -> history.getAdapter().getItemCount() == 3);
        assertTrue(server.calls(ApiUrls.ORDER_LIST_URL).get(server.calls(ApiUrls.ORDER_LIST_URL).size() - 1).contains("orderType=7"));

        tab(screen, 1);
        RecyclerView violations = page(screen, 1);
        // One violation plus the footer, and at least one laid-out child before the tap.
        Backend.waitUntil(() -> violations.getAdapter().getItemCount() == 2 && violations.getChildCount() > 0);
        // the counts arrive on their own
        Backend.waitUntil(() -> Orders.texts(screen.findViewById(R.id.indicator)).contains("违章查询\n1"));
        // Tapping a violation row's main view starts OrderDetailActivity for the order the
        // violation was filed on.
        violations.getChildAt(0).findViewById(R.id.main).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(done.id, detail.getStringExtra("orderId"));
    }
}
