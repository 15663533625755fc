/*
 * Exercises Home against a StandInServer in three tests. The first covers the notice dialog, the
 * carousel and gift image loads, and entry routing, which follows the company chargeType the
 * server holds at tap time and requires a login for orders. The second seeds a current order so
 * the car key appears and opens vehicle control. The third picks Shanghai in the city picker, sees
 * Home show it after a restart, and then clears the choice by picking the located city. tearDown
 * resets the static current city because it outlives the activities.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.standin.State;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and cities. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
        MyApplication.resetCurrentCity();
    }

    /**
     * Taps may start screens only after a server answer, hence the wait. getNextStartedActivity
     * consumes the intent, so successive calls see successive starts; an unconsumed earlier start
     * would be returned instead of the newest.
     */
    private static Intent started(HomeActivity home) {
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheNoticeOnceAndRoutesEntriesByTheServersChargeType() {
        HomeActivity home = Backend.open(HomeActivity.class, null);
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_tips);
        assertTrue(notice.getText().toString().contains(server.state.notice.content));
        // Exactly one carousel request is made while Home opens.
        assertEquals(1, server.calls("/campaign/carouselPics").size());
        // the carousel's pictures (a1, a2) and the gift pop-up's (a1) are loaded from the stand-in
        Backend.waitUntil(() -> server.calls("/img/a2.png").size() > 0 && server.calls("/img/a1.png").size() > 1);

        home.findViewById(R.id.bt_wyzc).performClick();
        Intent rent = started(home);
        assertEquals(DividTimeRentalActivity2.class.getName(), target(rent));
        // With the server's initial chargeType, the rent button opens the rental screen with
        // orderChargeType "0".
        assertEquals("0", rent.getStringExtra("orderChargeType"));

        // The next tap already routes by the changed value: "1" leads to PayAfterMapActivity.
        server.state.company.chargeType = "1";
        home.findViewById(R.id.bt_wyzc).performClick();
        assertEquals(PayAfterMapActivity.class.getName(), target(started(home)));
        home.findViewById(R.id.taocan).performClick();
        assertEquals(DiscountActivity2.class.getName(), target(started(home)));
        home.findViewById(R.id.me).performClick();
        assertEquals(MimeActivity.class.getName(), target(started(home)));

        // orders need a login first, and return there after it
        home.findViewById(R.id.order).performClick();
        Intent login = started(home);
        assertEquals(LoginActivity.class.getName(), target(login));
        assertEquals(OrdersManageActivity.class.getName(), login.getStringExtra("target"));
    }

    @Test
    public void theCurrentOrderShowsTheCarKey() {
        Backend.signIn();
        State.Order order = new State.Order();
        order.id = "o1";
        order.userId = "u1";
        order.carId = "c1";
        order.status = "2";
        // The order is seeded for u1 before Home opens, so Home's /order/current request finds it.
        server.state.orders.put(order.id, order);

        HomeActivity home = Backend.open(HomeActivity.class, null);
        View key = home.findViewById(R.id.bt_key);
        Backend.waitUntil(() -> server.calls("/order/current").size() > 0 && key.isShown());
        // Signed in, orders open directly without the login step.
        home.findViewById(R.id.order).performClick();
        assertEquals(OrdersManageActivity.class.getName(), target(started(home)));
        key.performClick();
        Intent control = started(home);
        assertEquals(VehicleControlActivity2.class.getName(), target(control));
        assertEquals("o1", control.getStringExtra("orderId"));
        assertTrue(control.getBooleanExtra("homeStart", false));
    }

    @Test
    public void choosingAnotherCityThanTheLocatedOneSetsItAndHomeShowsIt() {
        // Built directly rather than through Backend.open, so the test keeps the controller and
        // can stop and restart Home around the city picker.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView city = home.findViewById(R.id.tv_city);
        Backend.waitUntil(() -> "北京市".equals(city.getText().toString()));
        city.performClick();
        // Stopped as when another screen covers Home, so the label can only change through the
        // restart below.
        controller.pause().stop();
        CitiesActivity cities = Backend.follow(home, CitiesActivity.class);
        android.widget.GridLayout hot = cities.findViewById(R.id.gl_container);
        Backend.waitUntil(() -> hot.getChildCount() == 2);
        Backend.waitUntil(() -> server.calls("/city/list").size() == 1);
        // the list runs in letter order under the letter index, whose letter view waits for a touch
        android.widget.ListAdapter list = ((android.widget.ListView) cities.findViewById(R.id.listview_cities)).getAdapter();
        // Four entries. Item 0 is left out of the letter check, and the other three must read B,
        // G, S in order.
        Backend.waitUntil(() -> list.getCount() == 4);
        String letters = "";
        for (int i = 1; i < list.getCount(); i++) letters += ((cn.zaldarix.app.bean.City) list.getItem(i)).initial;
        assertEquals("BGS", letters);
        assertEquals(View.INVISIBLE, cities.findViewById(R.id.dialog).getVisibility());

        TextView shanghai = null;
        for (int i = 0; i < hot.getChildCount(); i++) {
            TextView tv = (TextView) hot.getChildAt(i);
            // startsWith allows extra text after the city name. The last matching label wins, and
            // if none matches, the click below throws a NullPointerException.
            if (tv.getText().toString().startsWith("上海")) shanghai = tv;
        }
        shanghai.performClick();
        Backend.waitUntil(cities::isFinishing);
        assertEquals("310100", MyApplication.currentCity.cityId);
        // Takes Home through onRestart, onStart and onResume, as returning from the picker would.
        controller.restart().start().resume();
        Backend.waitUntil(() -> "上海市".equals(city.getText().toString()));

        // the located city clears the choice again
        CitiesActivity again = Backend.open(CitiesActivity.class, null);
        // hot is still the first picker's grid. The conditions also wait for the second picker's
        // grid and its located city label to fill.
        Backend.waitUntil(() -> hot.getChildCount() == 2 && again.findViewById(R.id.gl_container) != null
                && ((android.widget.GridLayout) again.findViewById(R.id.gl_container)).getChildCount() == 2
                && "北京市".equals(((TextView) again.findViewById(R.id.tv_city)).getText().toString()));
        android.widget.GridLayout hot2 = again.findViewById(R.id.gl_container);
        for (int i = 0; i < hot2.getChildCount(); i++) {
            TextView tv = (TextView) hot2.getChildAt(i);
            if (tv.getText().toString().startsWith("北京")) tv.performClick();
        }
        Backend.waitUntil(again::isFinishing);
        // Picking the located city leaves an empty cityId rather than Beijing's.
        assertEquals("", MyApplication.currentCity.cityId);
        // both lists came from the cache the first visit kept
        assertEquals(1, server.calls("/city/list").size());
    }
}
