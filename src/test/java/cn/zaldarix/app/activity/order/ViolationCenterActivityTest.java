/*
 * Robolectric test of the violation centre, which splits a user's violations into two fragments by
 * rent type. Each fragment is loaded from its own list request. The test seeds violations on a
 * short-rent order and a store order, then opens the centre with no extras, the way the personal
 * centre opens it. It switches between the two tabs, opens the first short-rent row and confirms
 * it as paid, then checks the status the server recorded.
 */
package cn.zaldarix.app.activity.order;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViolationCenterActivityTest {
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
     * Returns the RecyclerView inside the fragment at this index of the fragment manager: 0 is the
     * short-rent page and 1 the long-rent page. This holds only while those two are the manager's
     * only fragments.
     */
    static RecyclerView page(ViolationCenterActivity screen, int position) {
        return screen.getSupportFragmentManager().getFragments().get(position).getView().findViewById(R.id.recycler);
    }

    @Test
    public void listsTheViolationsByRentTypeAndConfirmsOnePaid() {
        State.Order trip = Orders.shortOrder(server, "6", -300, -200);
        State.Peccancy fine = Orders.peccancy(server, trip, 0, 200);
        Orders.peccancy(server, trip, 3, 100);
        Orders.peccancy(server, Orders.storeOrder(server, "6", -5000, -3000), 0, 50);

        // as the personal centre opens it
        ViolationCenterActivity screen = Orders.open(ViolationCenterActivity.class, null);
        // Both fragments must exist before page() can index them.
        Backend.waitUntil(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        RecyclerView shortRent = page(screen, 0);
        // The short-rent page counts three adapter items for the two violations seeded on the
        // short-rent order.
        Backend.waitUntil(() -> shortRent.getAdapter().getItemCount() == 3);
        screen.findViewById(R.id.radio_cz).performClick();
        RecyclerView longRent = page(screen, 1);
        // Tapping radio_cz brings up the second page, which counts two items for the single
        // violation on the store order.
        Backend.waitUntil(() -> longRent.getAdapter().getItemCount() == 2);
        // Each page uses a different list URL, so both URLs must have been called.
        assertTrue(server.calls(ApiUrls.VIOLATION_LIST).size() > 0 && server.calls(ApiUrls.VIOLATION_LIST_ALT).size() > 0);

        // Switching back to the first page lets its rows be laid out before getChildAt(0) is read.
        screen.findViewById(R.id.radio_dz).performClick();
        Backend.waitUntil(() -> shortRent.getChildCount() > 0);
        View row = shortRent.getChildAt(0);
        assertTrue(Orders.texts(row), Orders.texts(row).contains(fine.code));
        row.findViewById(R.id.main).performClick();
        ViolationDetailActivity detail = Orders.follow(screen, ViolationDetailActivity.class);
        String text = Orders.texts(detail.getWindow().getDecorView());
        // The detail shows the violation code, the plate, and the fine with a currency sign and
        // two decimals.
        assertTrue(text, text.contains("违章编号：" + fine.code) && text.contains("京A12345") && text.contains("¥200.00"));

        detail.findViewById(R.id.bt_yijiao).performClick();
        Orders.dialogWith("确认无误后请点击确定").findViewById(R.id.right_btn).performClick();
        // Confirming as paid finishes the detail screen, and the server moves the violation to
        // status "1".
        Backend.waitUntil(detail::isFinishing);
        assertEquals("1", fine.status);
    }
}
