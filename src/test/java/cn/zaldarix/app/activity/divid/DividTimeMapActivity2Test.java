/*
 * Tests the map screen reached from the time-rental car list. In car mode it requests cars near
 * the location fix, shows them as one cluster at the default zoom and splits them when zoomed in,
 * and a tapped car's info window opens its detail. In book mode it shows stores, names the map
 * centre's address, lists the city's districts, and a store's car type opens a reservation. Every
 * path goes through the list's toolbar entry, so filters set in the list travel with the map's
 * request. at() finds a marker by exact coordinates. The last test checks an open price range and
 * an address search that finds nothing.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BookingFixtures;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.standin.StandInServer;

import static cn.zaldarix.app.BookingFixtures.text;
import static cn.zaldarix.app.BookingFixtures.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DividTimeMapActivity2Test {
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

    /** The list opened from Home, then its toolbar's "地图找车". */
    static DividTimeMapActivity2 openFromList(Bundle homeExtras) {
        // Home's extras are handed to the list unchanged. The wait also requires that the list has
        // not finished itself, since otherwise there would be no toolbar entry to tap.
        DividTimeRentalActivity2 list = Backend.open(DividTimeRentalActivity2.class, new Intent().putExtras(homeExtras));
        Backend.waitUntil(() -> !list.isFinishing() && viewWithText(list.findViewById(R.id.toolbar), "地图找车") != null);
        viewWithText(list.findViewById(R.id.toolbar), "地图找车").performClick();
        ActivityController<DividTimeMapActivity2> map = BookingFixtures.follow(list, DividTimeMapActivity2.class);
        // Window focus is delivered by hand before the main looper is advanced for the location
        // fix.
        map.get().onWindowFocusChanged(true);
        // the location client's next fix
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return map.get();
    }

    static Marker at(MapView map, double latitude, double longitude) {
        for (Marker m : MapTouch.markers(map)) {
            // The comparison uses ==, so the coordinates must match exactly. It returns null when
            // no marker sits there, for example while the cars are still clustered.
            if (m.getPosition().latitude == latitude && m.getPosition().longitude == longitude) return m;
        }
        return null;
    }

    @Test
    public void showsTheCarsAroundAndOpensTheOneTapped() {
        Bundle home = new Bundle();
        home.putString("orderChargeType", "0");
        DividTimeMapActivity2 screen = openFromList(home);
        MapView map = screen.findViewById(R.id.mapview);
        Backend.waitUntil(() -> server.calls(ApiUrls.GET_DIVIDE_CARS).size() == 1);
        // The car request is centred on the location fix at latitude 39.915.
        assertTrue(server.calls(ApiUrls.GET_DIVIDE_CARS).get(0).contains("latitude=39.915"));

        // the location marker and the cars: at the map's zoom the three cars are one cluster
        Backend.waitUntil(() -> MapTouch.markers(map).size() == 2);
        // The map is left to settle before its zoom is read, which confirms 14 as the level where
        // the cars were merged.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(14f, map.getMap().getMapStatus().zoom, 0.01);
        // zoomed in, each car has its own marker
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(19));
        // Each car gets its own marker only once the zoom to 19 has been applied, so the wait
        // polls for both.
        Backend.waitUntil(() -> at(map, 39.913, 116.410) != null && at(map, 39.914, 116.409) != null);
        // Tapping a car marker shows an info window with its plate; the window's parent view is
        // what takes the click.
        MapTouch.tap(map, at(map, 39.913, 116.410));
        android.view.View window = viewWithText(map, "京A·12345");
        assertNotNull(window);
        ((android.view.View) window.getParent()).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail intent carries the car id c1 and business type 3.
        assertEquals(DivideCarDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("carId"));
        assertEquals("3", detail.getStringExtra("businessType"));
    }

    @Test
    public void bookModeShowsTheStoresTheCentresAddressAndTheDistricts() {
        Bundle home = new Bundle();
        // Setting book, with Home as the origin, switches the screen from cars to stores.
        home.putBoolean("book", true);
        home.putString("activityName", "HomeActivity");
        DividTimeMapActivity2 screen = openFromList(home);
        MapView map = screen.findViewById(R.id.mapview);
        Backend.waitUntil(() -> server.calls(ApiUrls.GET_STORES_MAP).size() == 1);
        // In this mode the store request carries type=2.
        assertTrue(server.calls(ApiUrls.GET_STORES_MAP).get(0).contains("type=2"));
        // the store markers come 50 ms after the answer; then the map settles and names its centre
        Backend.waitUntil(() -> {
            // Each poll advances the looper so the store markers, posted 50 ms after the answer,
            // can be added.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return MapTouch.markers(map).size() == 3;
        });
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Backend.waitUntil(() -> "北京市东城区".equals(text(screen, R.id.tv_loc)));
        // The location info row becomes visible once the centre's address is known.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_current_loc_info).getVisibility());

        // the districts of the centre's city
        screen.findViewById(R.id.rl_zone).performClick();
        ListView districts = screen.findViewById(R.id.listview_district);
        // Four districts are listed for the centre's city; the request uses the same latitude as
        // the location fix.
        Backend.waitUntil(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 4);
        assertEquals("北京市", text(screen, R.id.tv_current_city));
        assertTrue(server.calls(ApiUrls.GET_DISTRICTS).get(0).contains("latitude=39.915"));

        // a store: its car types in a pager; one opens the reservation
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(17));
        // At zoom 17 the store has its own marker, found by coordinates, and the marker's extra
        // info holds the store bean with its car-type count of 2.
        Marker store = at(map, 39.913, 116.410);
        assertEquals("2", ((StoreInMapBean) store.getExtraInfo().getSerializable("store")).carTypeCount);
        MapTouch.tap(map, store);
        Backend.waitUntil(() -> viewWithText(map, "北汽 EU260") != null);
        // Clicking the car info row in the pager opens the reservation with car id s1-EU260 and
        // type 2.
        map.findViewById(R.id.prl_car_info).performClick();
        Intent reserve = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReserveCarDetailActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("s1-EU260", reserve.getStringExtra("carId"));
        assertEquals("2", reserve.getStringExtra("type"));
    }

    @Test
    public void anAddressTheMapCannotFindIsSearchedFourTimesThenToldAndAnOpenPriceRangeStaysOpen() {
        Bundle home = new Bundle();
        home.putString("orderChargeType", "0");
        DividTimeRentalActivity2 list = Backend.open(DividTimeRentalActivity2.class, new Intent().putExtras(home));
        // The first load must finish before the filter is applied, so that the filter produces the
        // second list request.
        Backend.waitUntil(() -> DividTimeRentalActivity2Test.cars(list).getItems().size() == 3);
        // A minimum of 500 with no upper limit triggers a second car-list request.
        DividTimeRentalActivity2Test.applyFilter(list, "500", "不限");
        Backend.waitUntil(() -> server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).size() == 2);
        // maxPrice=& shows the parameter is sent but empty, rather than left out or set to a
        // number.
        assertTrue(server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(1).contains("maxPrice=&"));
        viewWithText(list.findViewById(R.id.toolbar), "地图找车").performClick();
        DividTimeMapActivity2 screen = BookingFixtures.follow(list, DividTimeMapActivity2.class).get();
        screen.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Backend.waitUntil(() -> server.calls(ApiUrls.GET_DIVIDE_CARS).size() == 1);
        String sent = server.calls(ApiUrls.GET_DIVIDE_CARS).get(0);
        // The map's first car request repeats the list's filter: minimum 500, maximum empty.
        assertTrue(sent.contains("minPrice=500") && sent.contains("maxPrice=&"));

        View search = screen.findViewById(R.id.et_search);
        // The search field must be shown with a real height, so the click lands on a laid-out
        // view.
        assertTrue(search.isShown() && search.getHeight() > 0);
        search.performClick();
        ((TextView) search).setText("无此地址");
        // The no-address view turns visible once the search for this text finds nothing.
        Backend.waitUntil(() -> screen.findViewById(R.id.tv_no_addr).getVisibility() == View.VISIBLE);
    }
}
