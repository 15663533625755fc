/*
 * Robolectric tests for the order detail screen. Each test seeds an order through the Orders
 * helpers, opens the screen with the intent the order lists build, and drives its menu, dialogs
 * and rows. The tests check what the screen shows, which screen it starts with which extras, and
 * what the server recorded: status, fees, balance and call counts. The static helpers are shared
 * with the other order-screen tests, which open this screen the same way and read its visible
 * text. Dialogs are always read as the latest one shown, so each step must wait for its own dialog
 * before clicking.
 */
package cn.zaldarix.app.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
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

    /** The intent the order lists build (OrderIngFragment, HistoryOrderFragment). */
    static Intent fromList(State.Order o, int rentType) {
        // rentType 1 opens a short-term order and 2 a long-rent store order, as the tests below
        // use them.
        return new Intent().putExtra("orderId", o.id).putExtra("rentType", rentType);
    }

    static String shown(OrderDetailActivity screen) {
        // Joins the texts of the whole window, so a check matches anywhere on screen, dialogs
        // excluded.
        return Orders.texts(screen.getWindow().getDecorView());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancelsAPaidOrderWithItsFeeAndAReason() {
        // The pick-up is 20 ahead, inside the 30-minute window, so cancelling costs one hour's
        // rent of 12.00.
        State.Order o = Orders.shortOrder(server, "1", 20, 140);
        o.paid = 24.0;
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(o, 1));
        Backend.waitUntil(() -> shown(screen).contains(o.number));
        String text = shown(screen);
        assertTrue(text, text.contains("待取车") && text.contains("京A·12345") && text.contains("北京市东城区东长安街1号"));

        TextView menu = screen.findViewById(R.id.tv_menu);
        assertEquals("取消订单", menu.getText().toString());
        menu.performClick();
        // within 30 minutes of the pick-up time the fee is one hour's rent
        Orders.dialogWith("取消订单需缴纳12.00元");
        dialog().findViewById(R.id.right_btn).performClick();

        // The fee dialog is replaced by the reasons dialog, so the wait is for a dialog that holds
        // the reason list.
        Backend.waitUntil(() -> dialog() != null && dialog().findViewById(R.id.lv_reasons) != null);
        Dialog reasons = dialog();
        ListView list = reasons.findViewById(R.id.lv_reasons);
        Backend.waitUntil(() -> list.getChildCount() == 5);
        // Position 1 picks the reason saved as 车辆距离太远 below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        reasons.findViewById(R.id.rl_sure).performClick();

        Backend.waitUntil(() -> server.calls(ApiUrls.CANCEL_FEEDBACK).size() == 1 && shown(screen).contains("已取消"));
        assertEquals("7", o.status);
        assertEquals("车辆距离太远", o.cancelFeedback);
        assertEquals(12.0, o.cancelFee, 0.001);
        // the rest of what was paid goes back to the balance
        assertEquals(212.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
    }

    @Test
    public void cancelFeeRules() {
        // free until 30 minutes before the pick-up time
        State.Order early = Orders.shortOrder(server, "1", 90, 200);
        early.paid = 36.0;
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(early, 1));
        Backend.waitUntil(() -> shown(screen).contains(early.number));
        screen.findViewById(R.id.tv_menu).performClick();
        Orders.dialogWith("取消订单需缴纳0.00元");
        dialog().findViewById(R.id.left_btn).performClick();

        // once the car is in use the server refuses (ec00095) and the screen says why
        early.status = "2";
        screen.findViewById(R.id.tv_menu).performClick();
        Orders.dialogWith("订单已开始用车，不能取消");
        assertEquals("2", early.status);
    }

    @Test
    public void rerentsNearTheReturnTimeOrOffersTheUnpaidRenewal() {
        // The order is in use with its return time 10 ahead, which is near enough for the renewal
        // banner to show.
        State.Order o = Orders.shortOrder(server, "2", -60, 10);
        o.paid = 12.0;
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(o, 1));
        // ten minutes before the return time the renewal banner shows, once per order
        Backend.waitUntil(() -> screen.findViewById(R.id.rl_mask_rerent).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_mask_rerent_know).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_use_car).getVisibility());

        TextView menu = screen.findViewById(R.id.tv_menu);
        assertEquals("续租", menu.getText().toString());
        menu.performClick();
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent delay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DelayOrderActivity.class.getName(), delay.getComponent().getClassName());
        assertEquals(o.id, delay.getStringExtra("orderId"));
        // With no renewal on the order, the re-rent answer sends renewalExist "false" and a rent
        // period of "24".
        assertEquals("24", delay.getStringExtra("rentHour"));
        assertEquals("false", delay.getStringExtra("renewalExist"));

        // an unpaid renewal: pay it or cancel it
        Map<String, Object> d = new HashMap<>();
        d.put("id", "r1");
        d.put("from", o.endTime);
        d.put("to", Orders.at(130));
        d.put("rent", 24.0);
        d.put("overtime", 0.0);
        d.put("timeoutId", "");
        d.put("status", "0");
        o.delays.add(d);
        menu.performClick();
        Orders.dialogWith("未支付的续租订单");
        dialog().findViewById(R.id.right_btn).performClick();
        Intent unpaid = shadowOf(screen).getNextStartedActivity();
        assertEquals(DelayOrderUnPaidActivity.class.getName(), unpaid.getComponent().getClassName());
        // The unpaid screen gets the renewal's total as a two-decimal string.
        assertTrue(unpaid.getStringExtra("data").contains("\"priceSum\":\"24.00\""));

        menu.performClick();
        Orders.dialogWith("未支付的续租订单");
        // The left button cancels the unpaid renewal through the re-rent cancel endpoint instead
        // of opening a screen.
        dialog().findViewById(R.id.left_btn).performClick();
        Backend.waitUntil(() -> "2".equals(d.get("status")));
        assertEquals(1, server.calls(ApiUrls.CANCEL_RERENT).size());
    }

    @Test
    public void longRentDetailShowsItsStoresAndCancelsFromItsMenu() {
        // A long-rent store order is opened with rentType 2, so the detail shows store names and a
        // store phone.
        State.Order o = Orders.storeOrder(server, "1", 600, 3000);
        o.paid = 360.0;
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(o, 2));
        Backend.waitUntil(() -> shown(screen).contains(o.number));
        String text = shown(screen);
        assertTrue(text, text.contains("王府井站") && text.contains("门店电话"));
        TextView menu = screen.findViewById(R.id.tv_menu);
        assertEquals("取消订单", menu.getText().toString());
        menu.performClick();
        Orders.dialogWith("每日取消订单累计达到5次");
        dialog().findViewById(R.id.right_btn).performClick();
        Backend.waitUntil(() -> shown(screen).contains("已取消"));
        assertEquals("7", o.status);
        // The full 360 paid comes back, with no fee kept here, unlike the 12 kept in the
        // short-term cancel.
        assertEquals(560.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
    }

    @Test
    public void aFinishedTripWithoutAViolationStatusShowsItsDetail() {
        // A finished trip with a null settle status must still show its detail and leave the
        // screen open.
        State.Order o = Orders.shortOrder(server, "6", -180, -60);
        o.settleStatus = null;
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(o, 1));
        Backend.waitUntil(() -> shown(screen).contains(o.number));
        Backend.waitUntil(() -> true);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void theReturnPlaceOpensTheStationsTheCarMayBeReturnedTo() {
        State.Order o = Orders.shortOrder(server, "1", 60, 180);
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(o, 1));
        Backend.waitUntil(() -> shown(screen).contains(o.number));
        screen.findViewById(R.id.rl_return_car_loc).performClick();
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(cn.zaldarix.app.activity.common.CarOrStationLocActivity2.class.getName(), map.getComponent().getClassName());
        // Type "3" and the order id tell the station map to choose a return station for this
        // order.
        assertEquals("3", map.getStringExtra("type"));
        assertEquals(o.id, map.getStringExtra("orderId"));
        // the stations of the car's city
        assertTrue(map.getStringExtra("data").contains("王府井站") && !map.getStringExtra("data").contains("人民广场站"));

        // the user turns the station wheel to the other station and confirms
        cn.zaldarix.app.activity.common.CarOrStationLocActivity2 stations = Orders.open(cn.zaldarix.app.activity.common.CarOrStationLocActivity2.class, map);
        stations.findViewById(R.id.rl_change_station).performClick();
        Dialog wheel = dialog();
        cn.zaldarix.app.views.PickerView picker = wheel.findViewById(R.id.pv_station_list);
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from y 200 up to 80 scrolls the station wheel by one item; the selection is read
        // from the screen's field because the wheel shows no text to check.
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 200, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 50, 80, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 50, 80, 0));
        Backend.waitUntil(() -> "王府井站".equals(org.robolectric.util.ReflectionHelpers.getField(stations, "selectedStationName")));
        wheel.findViewById(R.id.tv_sure1).performClick();
        // Confirming sends one update and stores s2 as the order's return station.
        Backend.waitUntil(() -> "s2".equals(o.returnStationId));
        assertEquals(1, server.calls(ApiUrls.UPDATE_RETURN_STATION).size());
    }

    @Test
    public void aReturnedPayAfterOrderThatOwesShowsThePayBarAndGoesToPayment() {
        State.Order o = Orders.add(server, "3", "c1", "s1", "3", -180, -60);
        o.settleStatus = "1";
        o.km = 10;
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(o, 1));
        // two hours at 12 and 10 km at 1
        Backend.waitUntil(() -> screen.findViewById(R.id.ll_order_detail_pay_comfirm).getVisibility() == View.VISIBLE);
        String text = shown(screen);
        assertTrue(text, text.contains("欠费") && text.contains("¥34.00") && text.contains("1张可用"));
        screen.findViewById(R.id.tv_confirm).performClick();
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(cn.zaldarix.app.activity.divid.DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        String order = pay.getStringExtra("order");
        // The payment intent carries the whole 34.0, order type 9 and the flag to show the
        // evaluation afterwards.
        assertTrue(order, order.contains("\"needPay\":\"34.0\"") && order.contains("\"orderType\":9") && order.contains("\"isShowEvaluate\":true"));

        // paid off with the balance, the trip no longer shows 欠费
        Orders.payWithBalance(server, pay);
        Backend.waitUntil(() -> "6".equals(o.status));
        // A newly opened screen reads the paid order fresh, instead of relying on the old screen
        // to refresh.
        OrderDetailActivity after = Orders.open(OrderDetailActivity.class, fromList(o, 1));
        TextView status = after.findViewById(R.id.tv_order_status_value);
        Backend.waitUntil(() -> status.getText().length() > 0);
        assertEquals("已完成", status.getText().toString());
    }

    @Test
    public void aFixedTimePackageIsNotRenewed() {
        State.Order lunch = Orders.shortOrder(server, "2", -60, 60);
        // A package order of combo type "2" has a fixed length, so 续租 only shows a notice.
        lunch.comboId = "m1";
        lunch.comboType = "2";
        OrderDetailActivity screen = Orders.open(OrderDetailActivity.class, fromList(lunch, 1));
        Backend.waitUntil(() -> "续租".contentEquals(((TextView) screen.findViewById(R.id.tv_menu)).getText()));
        screen.findViewById(R.id.tv_menu).performClick();
        Dialog notice = Orders.dialogWith("午间服务用车为固定租用时长");
        assertEquals("确定", ((TextView) notice.findViewById(R.id.left_btn)).getText().toString());
        // The notice comes from the screen alone: no re-rent request reaches the server.
        assertEquals(0, server.calls(ApiUrls.RERENT_ORDER).size());
    }
}
