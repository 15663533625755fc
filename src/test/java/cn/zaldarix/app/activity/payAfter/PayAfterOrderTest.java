/*
 * Robolectric tests of booking a car to use now and pay for afterwards, and of the resulting
 * order's details screen, against the StandInServer. openCar opens the car detail with the extras
 * the map screen gives it, and returnTo picks a return station on the station map. book combines
 * the two to commit the order and returns the server's record of it. The tests then check the
 * order's fields, cancel it with a reason, and try committing without a station, without a deposit
 * and with papers still under review. setUp gives the user a 500 deposit, which the refusal test
 * lowers and then restores.
 */
package cn.zaldarix.app.activity.payAfter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapTouch;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BookingFixtures;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.standin.State;
import cn.zaldarix.standin.StandInServer;

import static cn.zaldarix.app.BookingFixtures.dialogWith;
import static cn.zaldarix.app.BookingFixtures.tapInDialog;
import static cn.zaldarix.app.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay-after car detail and its order (payAfter/cardetail), the post-pay order's details (payAfter/orderdetails). */
@RunWith(RobolectricTestRunner.class)
public class PayAfterOrderTest {
    private StandInServer server;
    /**
     * The server record of the user; tests change its deposit and status directly, and the app
     * sees the change on its next request.
     */
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        BookingFixtures.freshProcess();
        user = server.state.userByPhone(Backend.PHONE);
        // A nonzero deposit is what lets book() pass the deposit check.
        user.deposit = 500;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A station's car, as PayAfterMapActivity opens it. */
    static PayAfterCarDetailActivity openCar(String carId) {
        // Extras as the map screen passes them: a fixed region, an empty comboId and businessType
        // "3", which matches the rentType "3" the booked order later carries.
        Intent intent = new Intent().putExtra("carId", carId).putExtra("regionalId", "r1")
                .putExtra("comboId", "").putExtra("businessType", "3");
        PayAfterCarDetailActivity detail = Backend.open(PayAfterCarDetailActivity.class, intent);
        // The title shows the car's model only once the car query has answered, so this wait marks
        // the detail as loaded.
        Backend.waitUntil(() -> "北汽 EU260".equals(text(detail, R.id.toolbar_title)));
        return detail;
    }

    /** Chooses the return station on the map the detail opens. */
    static void returnTo(PayAfterCarDetailActivity detail, String stationId) {
        detail.findViewById(R.id.in_return_car_station_click).performClick();
        // follow() takes the station picker that the detail started, so the start must have
        // happened before it is called.
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ActivityController<CarOrStationLocActivity2> screen = BookingFixtures.follow(detail, CarOrStationLocActivity2.class);
        CarOrStationLocActivity2 stations = screen.get();
        stations.onWindowFocusChanged(true);
        MapView map = stations.findViewById(R.id.mapview);
        // The map shows two markers, one for each station on the server.
        Backend.waitUntil(() -> MapTouch.markers(map).size() == 2);
        // the user zooms in until the stations' markers no longer overlap
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        for (Marker m : MapTouch.markers(map)) {
            // Each marker carries its StationListBean under "station"; only the marker whose
            // station id matches is tapped.
            if (stationId.equals(((StationListBean) m.getExtraInfo().getSerializable("station")).stationId)) {
                MapTouch.tap(map, m);
            }
        }
        // Going back returns to the detail, which then shows the picked station's name.
        BookingFixtures.back(screen);
    }

    /**
     * Books the car with station s2 as the return station: it commits, confirms the dialog, and
     * reads the VehicleControlActivity2 intent that was started. That intent's orderId extra is
     * then looked up on the server. It needs a signed-in user and a detail opened by openCar.
     */
    static State.Order book(StandInServer server, PayAfterCarDetailActivity detail) throws Exception {
        returnTo(detail, "s2");
        Backend.waitUntil(() -> "王府井站".equals(text(detail, R.id.in_return_car_station)));
        detail.findViewById(R.id.commit).performClick();
        tapInDialog("确定");
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent control = shadowOf(detail).getNextStartedActivity();
        assertEquals(VehicleControlActivity2.class.getName(), control.getComponent().getClassName());
        assertTrue(control.getBooleanExtra("toOrderList", false));
        return server.state.order(control.getStringExtra("orderId"));
    }

    @Test
    public void booksTheCarToUseNowAndPayAfter() throws Exception {
        Backend.signIn();
        PayAfterCarDetailActivity detail = openCar("c1");
        State.Order order = book(server, detail);
        assertTrue(detail.isFinishing());
        // The new order has rent type 3 and status 0, and nothing is charged yet because payment
        // comes after use; the car moves to status 1.
        assertEquals("3", order.rentType);
        assertEquals("0", order.status);
        assertEquals("s2", order.returnStationId);
        assertEquals(0.0, order.amount, 0.001);
        assertTrue(order.items.containsKey("ORDERSOFMP"));
        assertEquals("1", server.state.car("c1").status);
        // The car query sends an empty pickCarDate, since the booking is for use now.
        assertTrue(server.calls(ApiUrls.CAR_QUERY_URL).get(0).contains("pickCarDate=&"));
    }

    @Test
    public void theOrderDetailsShowTheBookingAndCancelItWithAReason() throws Exception {
        Backend.signIn();
        State.Order order = book(server, openCar("c1"));

        // as the current-orders list opens a pay-after order
        Bundle bundle = new Bundle();
        bundle.putString("orderId", order.id);
        bundle.putInt("rentType", 1);
        PostPayOrderDetailsActivity details = Backend.open(PostPayOrderDetailsActivity.class, new Intent().putExtras(bundle));
        // The booked status text appears once the details answer arrives, so the other fields are
        // read only after it.
        Backend.waitUntil(() -> "已预订".equals(text(details, R.id.order_status_textView)));
        assertEquals(order.id, text(details, R.id.order_number_textView));
        assertEquals("京A·12345", text(details, R.id.car_licence_textView));
        assertEquals(order.startTime, text(details, R.id.take_car_time_textView));
        assertEquals("王府井站", text(details, R.id.return_car_station_textView));
        // The cancel button appears only after loading, so the test waits for it instead of
        // assuming it is there.
        Backend.waitUntil(() -> details.findViewById(R.id.orderDetails_cancel_order).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.orderDetails_cancel_order).performClick();
        // Continuing the first dialog leads to a second dialog holding the list of reasons.
        tapInDialog("继续");
        Backend.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.lv_reasons) != null;
        });
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.lv_reasons);
        // The last reason in the list is the "other reason" choice.
        assertEquals("其他原因", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        View sure = reasons.findViewById(R.id.rl_sure);
        // A height above zero shows the confirm control was actually laid out, not merely present
        // in the dialog.
        assertTrue(sure.isShown() && sure.getHeight() > 0);
        sure.performClick();
        Backend.waitUntil(() -> "已取消".equals(text(details, R.id.order_status_textView)));
        // Cancelling sets the order to status 7, frees the car back to status 0 and posts exactly
        // one cancellation feedback.
        assertEquals("7", order.status);
        assertEquals("0", server.state.car("c1").status);
        assertEquals(1, server.calls(ApiUrls.CANCEL_FEEDBACK).size());
    }

    @Test
    public void theOrderNeedsAReturnStationADepositAndCheckedPapers() {
        Backend.signIn();
        PayAfterCarDetailActivity noStation = openCar("c1");
        // With no return station chosen, commit stops at a toast.
        noStation.findViewById(R.id.commit).performClick();
        assertEquals("请选择网点", ShadowToast.getTextOfLatestToast());

        // With a zero deposit the commit and its confirmation go through, but the answer is the
        // dialog asking for a deposit.
        user.deposit = 0;
        PayAfterCarDetailActivity noDeposit = openCar("c1");
        returnTo(noDeposit, "s1");
        Backend.waitUntil(() -> "天安门东站".equals(text(noDeposit, R.id.in_return_car_station)));
        noDeposit.findViewById(R.id.commit).performClick();
        tapInDialog("确定");
        dialogWith("~您的账户尚未充值保证金，请先充值保证金。");

        user.deposit = 500;
        // With the user at status "1", the answer is the dialog saying the renter's papers are not
        // yet reviewed.
        user.status = "1";
        PayAfterCarDetailActivity reviewing = openCar("c1");
        returnTo(reviewing, "s1");
        Backend.waitUntil(() -> "天安门东站".equals(text(reviewing, R.id.in_return_car_station)));
        reviewing.findViewById(R.id.commit).performClick();
        tapInDialog("确定");
        dialogWith("~您的租客信息尚未审核，请先通过资质审核。");
        // No refused attempt leaves an order or a booked car behind.
        assertTrue(server.state.orders.isEmpty());
        assertEquals("0", server.state.car("c1").status);
    }
}
