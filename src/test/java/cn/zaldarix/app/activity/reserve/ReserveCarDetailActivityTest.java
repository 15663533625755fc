/*
 * Robolectric tests of ReserveCarDetailActivity, the booking page of one car type, against a
 * StandInServer. setUp starts the server and calls BookingFixtures.freshProcess, and tearDown
 * stops the server. openType opens the page with the car type id and the rent type as extras. The
 * tests book a car and follow on to ReserveOrderSuccessActivity. They also check that a type whose
 * last car was taken meanwhile is refused with no order made, and they tap the insurance switch
 * after the price request failed.
 */
package cn.zaldarix.app.activity.reserve;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BookingFixtures;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.State;
import cn.zaldarix.standin.StandInServer;

import static cn.zaldarix.app.BookingFixtures.dialogWith;
import static cn.zaldarix.app.BookingFixtures.tapInDialog;
import static cn.zaldarix.app.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReserveCarDetailActivityTest {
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

    /** A car type of the book-mode list, as DividTimeRentalActivity2 opens it. */
    static ReserveCarDetailActivity openType(String carTypeId, String type) {
        return Backend.open(ReserveCarDetailActivity.class, new Intent().putExtra("carId", carTypeId).putExtra("type", type));
    }

    @Test
    public void booksADayAtTheStoreAndShowsTheBooking() {
        Backend.signIn();
        ReserveCarDetailActivity detail = openType("s1-EU260", "2");
        // tomorrow at this time: a day's rent (a fifth more at the weekend), insurance, the deposit
        Calendar pick = Calendar.getInstance();
        pick.add(Calendar.MINUTE, 5);
        int day = pick.get(Calendar.DAY_OF_WEEK);
        // The weekday is taken five minutes from now. The two totals differ by 30, and that is a
        // fifth of the day's rent, so the rent is 150 and the rest of the total is the same on any
        // day.
        String total = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "¥2210.00" : "¥2180.00";
        // Prices load asynchronously, so the test waits for the expected total rather than reading
        // it once.
        Backend.waitUntil(() -> total.equals(text(detail, R.id.tv_total_price)));
        assertEquals("天安门东站", text(detail, R.id.tv_store_name));

        detail.findViewById(R.id.commit).performClick();
        tapInDialog("确认下单");
        // peekNextStartedActivity only looks, so polling with it leaves the intent for
        // getNextStartedActivity to take below.
        Backend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReserveOrderSuccessActivity.class.getName(), next.getComponent().getClassName());

        // This one booking leaves exactly one order on the server.
        State.Order order = server.state.orders.values().iterator().next();
        assertEquals("2", order.rentType);
        assertEquals("s1-EU260", order.carTypeId);
        // Booking puts status "1" on car c1. The next test sets the same value on c3 to make its
        // type full.
        assertEquals("1", server.state.car("c1").status);
        // The order amount, formatted with two decimals and a ¥ sign, matches the total shown; for
        // example, 2180.0 gives "¥2180.00".
        assertEquals(total, "¥" + String.format("%.2f", order.amount));

        ReserveOrderSuccessActivity success = Backend.open(ReserveOrderSuccessActivity.class, next);
        assertEquals("北汽 EU260", text(success, R.id.tv_car_type));
        assertEquals("天安门东站", text(success, R.id.tv_shop_name_value));
        // The success page shows the start time without its first two characters.
        assertEquals(order.startTime.substring(2), text(success, R.id.tv_start_time));
    }

    @Test
    public void aTypeWithNoCarLeftIsRefused() {
        Backend.signIn();
        ReserveCarDetailActivity detail = openType("s2-Ei5", "3");
        Backend.waitUntil(() -> text(detail, R.id.tv_total_price).startsWith("¥"));
        // The car is taken only after the page has loaded normally, so the refusal comes from the
        // booking request.
        server.state.car("c3").status = "1";
        detail.findViewById(R.id.commit).performClick();
        tapInDialog("确认下单");
        dialogWith("~该车型已约满，请选择其他车型");
        assertTrue(server.state.orders.isEmpty());
        // The price request carries the type id that came in through the "carId" extra.
        assertTrue(server.calls(ApiUrls.priceDetailUrl).get(0).contains("carTypeId=s2-Ei5"));
    }

    @Test
    public void theInsuranceSwitchWaitsForPricesThatFailedToLoad() {
        Backend.signIn();
        // Every price request fails with code ec0003, so the page never gets its prices.
        server.route(ApiUrls.priceDetailUrl, call -> { throw new StandInServer.Fail("ec0003", "系统错误"); });
        ReserveCarDetailActivity detail = openType("s1-EU260", "2");
        Backend.waitUntil(() -> !server.calls(ApiUrls.priceDetailUrl).isEmpty());
        Backend.waitUntil(() -> true);
        // With no prices loaded, toggling the switch must leave the page open.
        detail.findViewById(R.id.swithButton).performClick();
        assertTrue(!detail.isFinishing());
    }
}
