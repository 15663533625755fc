/*
 * Drives the pay-after rental map under Robolectric against a fresh server for each test. Each
 * test opens the map as Home does and waits for station markers, which are found by the
 * StationMarksBean each one carries. It then taps markers, buttons and list rows. It checks the
 * requests the server recorded, the toasts, the map overlays and the started intents. The second
 * test reopens the map in a new process after moving the reported position through system
 * properties.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapTouch;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polygon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BookingFixtures;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.standin.StandInServer;

import static cn.zaldarix.app.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayAfterMapActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        BookingFixtures.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
        // Only the second test sets these three properties to move the user to another city.
        // Clearing them keeps the next test's city request at latitude 39.915, which the first
        // test expects.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
    }

    /** Home's "我要租车" when the company's charge type is pay-after. */
    static PayAfterMapActivity openFromHome() {
        return Backend.open(PayAfterMapActivity.class, null);
    }

    /**
     * Returns the marker whose attached StationMarksBean has the given stationId, skipping markers
     * without extra info. It returns null until such a marker is drawn, which is what the
     * waitUntil polls below rely on.
     */
    static Marker station(MapView map, String stationId) {
        for (Marker m : MapTouch.markers(map)) {
            if (m.getExtraInfo() != null
                    && stationId.equals(((StationMarksBean) m.getExtraInfo().getSerializable("station")).stationId)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void showsTheStationsAndRegionsAndAStationsCarsWithTheWayThere() {
        PayAfterMapActivity map = openFromHome();
        MapView view = map.findViewById(R.id.mapview);
        Backend.waitUntil(() -> station(view, "s1") != null && station(view, "s2") != null);
        // The city lookup carries the located latitude and the station request carries a cityId,
        // so stations are asked for only once a city is known.
        assertTrue(server.calls(ApiUrls.CITY_INFO).get(0).contains("latitude=39.915"));
        assertTrue(server.calls(ApiUrls.STATIONS).get(0).contains("cityId=110100"));
        // One region Polygon and one Circle are drawn before any tap. Tapping a station adds a
        // second Circle, which is checked below.
        Backend.waitUntil(() -> MapTouch.count(view, Polygon.class) == 1);
        assertEquals(1, MapTouch.count(view, Circle.class));

        // the user zooms in and taps the station
        view.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        MapTouch.tap(view, station(view, "s1"));
        RecyclerView cars = map.findViewById(R.id.my_recycler);
        // The car list fills asynchronously after the tap, so the test polls for two rows before
        // reading the station header.
        Backend.waitUntil(() -> cars.getAdapter() != null && cars.getAdapter().getItemCount() == 2);
        assertEquals("天安门东站", text(map, R.id.tv_station_name));
        assertEquals("北京市东城区东长安街1号", text(map, R.id.tv_address));
        assertEquals(2, MapTouch.count(view, Circle.class));

        // half a second later the walking route is asked for; the distance is the straight line
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("未搜索到路线!", ShadowToast.getTextOfLatestToast());
        assertTrue(text(map, R.id.tv_distance).matches("5\\d\\d米"));
        // the car list has room for its rows, below the station header
        int[] address = new int[2], rows = new int[2];
        map.findViewById(R.id.tv_address).getLocationInWindow(address);
        cars.getLocationInWindow(rows);
        // The list must start at or below the bottom of the address view, and its first row must
        // end within the list's height, so no row is hidden under the header or clipped.
        assertTrue(rows[1] >= address[1] + map.findViewById(R.id.tv_address).getHeight());
        assertTrue(cars.getChildAt(0).getBottom() <= cars.getHeight());

        // Laying the list out at 480 by 1000 makes a view holder exist for position 0, so its row
        // can be clicked.
        cars.measure(0, 0);
        cars.layout(0, 0, 480, 1000);
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(PayAfterCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("carId"));
        assertEquals("r1", detail.getStringExtra("regionalId"));
        assertEquals("3", detail.getStringExtra("businessType"));
    }

    @Test
    public void theNearestStationWithACarIsFoundAndACityWithoutServiceIsTold() throws Exception {
        // With both cars at status "1", station s1 reports an available count of "0", so the
        // nearest-car search has to skip it.
        server.state.car("c1").status = "1";
        server.state.car("c2").status = "1";
        PayAfterMapActivity map = openFromHome();
        MapView view = map.findViewById(R.id.mapview);
        Backend.waitUntil(() -> station(view, "s1") != null && station(view, "s2") != null);
        assertEquals("0", ((StationMarksBean) station(view, "s1").getExtraInfo().getSerializable("station")).avaliableCarNum);

        // The find button lands on s2, the nearest station that still has a car, and its cars are
        // then fetched with stationId=s2.
        map.findViewById(R.id.btn_find).performClick();
        Backend.waitUntil(() -> "王府井站".equals(text(map, R.id.tv_station_name)));
        assertTrue(server.calls(ApiUrls.STATION_CARS).get(0).contains("stationId=s2"));
        // its walking route is looked up a moment later, and told before the next screen opens
        Backend.waitUntil(() -> "未搜索到路线!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // A position in another city plus a fresh process makes the map request city info a second
        // time. The toast is matched on its code prefix only. The station request count stays at
        // one, which shows that no stations are asked for in a city without service.
        System.setProperty("baidu.location.lat", "23.129");
        System.setProperty("baidu.location.lng", "113.264");
        System.setProperty("baidu.location.city", "广州市");
        BookingFixtures.freshProcess();
        openFromHome();
        Backend.waitUntil(() -> server.calls(ApiUrls.CITY_INFO).size() == 2);
        Backend.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ec00042:"));
        assertEquals(1, server.calls(ApiUrls.STATIONS).size());
    }
}
