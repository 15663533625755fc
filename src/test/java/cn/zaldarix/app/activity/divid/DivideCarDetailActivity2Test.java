/*
 * Covers the car detail for hourly rent: its price summary, choosing a return station on the map,
 * submitting an order that leads to the pay screen, navigation to the pick-up station, a deposit
 * already paid, and the checks that stop an order. openCar opens the detail as the list does. Each
 * test waits for the total price before acting, since it appears only once the screen's requests
 * are answered. Submitting goes through a confirm dialog tapped with tapInDialog. Results are read
 * from the pay screen's intent and from the orders and cars in the server state.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;

import com.baidu.mapapi.map.MapTouch;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BookingFixtures;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.baidu_navi.NaviMainActivity;
import cn.zaldarix.standin.State;
import cn.zaldarix.standin.StandInServer;

import static cn.zaldarix.app.BookingFixtures.dialogWith;
import static cn.zaldarix.app.BookingFixtures.tapInDialog;
import static cn.zaldarix.app.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DivideCarDetailActivity2Test {
    /**
     * New for each test; its state supplies cars, stations, users and orders, and records the
     * orders submitted.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        BookingFixtures.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A car of the list, as DividTimeRentalActivity2 opens it: hourly rent, no package. */
    static DivideCarDetailActivity2 openCar(String carId) {
        // comboId is empty because no package is chosen, and businessType "3" matches what the
        // list passes for a time-share car.
        Intent intent = new Intent().putExtra("carId", carId).putExtra("comboId", "").putExtra("businessType", "3");
        return Backend.open(DivideCarDetailActivity2.class, intent);
    }

    @Test
    public void pricesTheFirstHourAndBooksTheCarToTheReturnStationChosenOnTheMap() throws Exception {
        // Signed in before opening, so the price is computed for the signed-in user, whose deposit
        // is not paid.
        Backend.signIn();
        DivideCarDetailActivity2 detail = openCar("c1");
        // an hour from now: 12 rent + 10 insurance + 500 deposit (the deposit is not waived)
        Backend.waitUntil(() -> "¥522.00".equals(text(detail, R.id.tv_total_price)));
        assertEquals("北汽 EU260", text(detail, R.id.toolbar_title));

        detail.findViewById(R.id.in_return_car_station_click).performClick();
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CarOrStationLocActivity2 stations = Backend.follow(detail, CarOrStationLocActivity2.class);
        stations.onWindowFocusChanged(true);
        MapView map = stations.findViewById(R.id.mapview);
        // Two stations are shown as markers. The one whose StationListBean has id s2 is tapped,
        // and the detail then names it as the return station.
        Backend.waitUntil(() -> MapTouch.markers(map).size() == 2);
        for (Marker m : MapTouch.markers(map)) {
            StationListBean station = (StationListBean) m.getExtraInfo().getSerializable("station");
            if ("s2".equals(station.stationId)) MapTouch.tap(map, m);
        }
        Backend.waitUntil(() -> "王府井站".equals(text(detail, R.id.in_return_car_station)));

        // Commit asks for confirmation first; only after 确认下单 is tapped is the order submitted and
        // the pay screen started.
        detail.findViewById(R.id.commit).performClick();
        tapInDialog("确认下单");
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = new JsonParser().parse(pay.getStringExtra("order")).getAsJsonObject();
        // The pay screen receives the total as needPay with two decimals: the same 522 the detail
        // showed.
        assertEquals("522.00", order.get("needPay").getAsString());

        // The server kept pick-up at the car's station s1 and return at s2, left the order unpaid
        // at "0", and marked car c1 with status "1".
        State.Order booked = server.state.order(order.get("orderId").getAsString());
        assertEquals("s1", booked.takeStationId);
        assertEquals("s2", booked.returnStationId);
        assertEquals(522.0, booked.amount, 0.001);
        assertEquals("0", booked.status);
        assertEquals("1", server.state.car("c1").status);
        // All four charge items are sent, the deposit among them, because it was not waived.
        assertTrue(server.calls(ApiUrls.DIVIDE_ORDER_SUBMIT).get(0).contains("itemIds=ORDERRENT,ORDERINSURANCE,ORDERMILEAGE,ORDERDEPOSIT"));
    }

    @Test
    public void thePickUpStationOpensNavigation() {
        // No sign-in here: prices and the station screen open while signed out.
        DivideCarDetailActivity2 detail = openCar("c1");
        Backend.waitUntil(() -> "¥522.00".equals(text(detail, R.id.tv_total_price)));
        detail.findViewById(R.id.in_take_car_station_click).performClick();
        CarOrStationLocActivity2 station = Backend.follow(detail, CarOrStationLocActivity2.class);
        station.findViewById(R.id.rl_go_there).performClick();
        Intent navi = shadowOf(station).getNextStartedActivity();
        assertEquals(NaviMainActivity.class.getName(), navi.getComponent().getClassName());
        // The pick-up station's coordinates go to navigation as endLat and endLon.
        assertEquals(39.913, navi.getDoubleExtra("endLat", 0), 1e-9);
        assertEquals(116.410, navi.getDoubleExtra("endLon", 0), 1e-9);
        // Opening navigation with that very intent shows it can start from it.
        assertNotNull(Backend.open(NaviMainActivity.class, navi));
    }

    @Test
    public void aDepositPaidBeforeIsNotChargedAgain() throws Exception {
        Backend.signIn();
        // A paid deposit of 500 covers the car's deposit, so the total drops from 522 to 22 and
        // the deposit line reads as waived.
        server.state.userByPhone(Backend.PHONE).deposit = 500;
        DivideCarDetailActivity2 detail = openCar("c1");
        Backend.waitUntil(() -> "¥22.00".equals(text(detail, R.id.tv_total_price)));
        assertEquals("已免", text(detail, R.id.car_cash_price));

        detail.findViewById(R.id.commit).performClick();
        tapInDialog("确认下单");
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        JsonObject order = new JsonParser().parse(shadowOf(detail).getNextStartedActivity().getStringExtra("order")).getAsJsonObject();
        assertEquals("22.00", order.get("needPay").getAsString());
        // The submit sends useBond=true, and the stored order has no ORDERDEPOSIT item.
        assertTrue(server.calls(ApiUrls.DIVIDE_ORDER_SUBMIT).get(0).contains("useBond=true"));
        assertEquals("[ORDERRENT, ORDERINSURANCE, ORDERMILEAGE]",
                server.state.order(order.get("orderId").getAsString()).items.keySet().toString());
    }

    @Test
    public void theAccountAndTheCarAreCheckedBeforeAnOrder() {
        // signed out: login first
        DivideCarDetailActivity2 signedOut = openCar("c1");
        // The price loads even when signed out; commit then starts login instead of ordering.
        Backend.waitUntil(() -> "¥522.00".equals(text(signedOut, R.id.tv_total_price)));
        signedOut.findViewById(R.id.commit).performClick();
        Backend.waitUntil(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        // papers under review: told so, nothing sent
        Backend.signIn();
        State.User user = server.state.userByPhone(Backend.PHONE);
        // Status "1" puts the papers under review, so commit shows the notice without submitting.
        // Setting it back to "2" lets the later cases reach the server.
        user.status = "1";
        DivideCarDetailActivity2 reviewing = openCar("c1");
        Backend.waitUntil(() -> "¥522.00".equals(text(reviewing, R.id.tv_total_price)));
        reviewing.findViewById(R.id.commit).performClick();
        dialogWith("~您的证件信息正在审核中");
        user.status = "2";

        // the car was taken meanwhile: ec00103
        DivideCarDetailActivity2 taken = openCar("c2");
        // c2 totals 519: 19 plus the 500 deposit.
        Backend.waitUntil(() -> "¥519.00".equals(text(taken, R.id.tv_total_price)));
        // The car is booked on the server after its price was shown, so the server refuses the
        // submit.
        server.state.car("c2").status = "1";
        taken.findViewById(R.id.commit).performClick();
        tapInDialog("确认下单");
        dialogWith("~该车辆已被预订，请选择其他车辆");

        // an order still open: ec00040
        State.Order open = new State.Order();
        // An order of this user still at status "1", for another car, makes the server refuse a
        // new one.
        open.id = "9001";
        open.userId = user.id;
        open.carId = "c4";
        open.status = "1";
        server.state.orders.put(open.id, open);
        DivideCarDetailActivity2 busy = openCar("c3");
        Backend.waitUntil(() -> "¥525.00".equals(text(busy, R.id.tv_total_price)));
        busy.findViewById(R.id.commit).performClick();
        tapInDialog("确认下单");
        dialogWith("~您有尚未完结的订单,是否立即查看");
        // Two submits reached the server, the taken car's and this one; the signed-out and
        // under-review cases stopped before sending. c3 stays free with status "0".
        assertEquals(2, server.calls(ApiUrls.DIVIDE_ORDER_SUBMIT).size());
        assertEquals("0", server.state.car("c3").status);
    }
}
