/*
 * Exercises the car list opened from home: cars fetched around the current location, opening a
 * car, sorting, the filter panel, the error codes the list shows as warnings, the book mode that
 * lists car types by rent length, and paging. Each test starts the server and resets the process
 * state, then opens the screen and waits on list requests and adapter contents. The static helpers
 * are package-visible or public so other tests can drive the same screen in the same way.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BookingFixtures;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.ReserveCarAdapter;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DividTimeRentalActivity2Test {
    /**
     * Logs each request by URL, so tests read the n-th list request by index. Indexes count
     * requests across every screen a test opens.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Runs before any screen opens, so each test starts from the same process state.
        BookingFixtures.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home's "我要租车" with the time-share charge type. */
    static DividTimeRentalActivity2 openFromHome() {
        Bundle bundle = new Bundle();
        // orderChargeType "0" is what the home entry passes for the time-share list.
        bundle.putString("orderChargeType", "0");
        return Backend.open(DividTimeRentalActivity2.class, new Intent().putExtras(bundle));
    }

    static DivideCarAdapter cars(DividTimeRentalActivity2 list) {
        // Casts to the time-share adapter, which fits only the default mode; in book mode the same
        // RecyclerView holds a ReserveCarAdapter.
        return (DivideCarAdapter) ((RecyclerView) list.findViewById(R.id.my_recycler)).getAdapter();
    }

    @Test
    public void listsTheCarsAroundTheLocationAndOpensOneOfThem() {
        DividTimeRentalActivity2 list = openFromHome();
        // The server state has three time-share cars near the default location.
        Backend.waitUntil(() -> cars(list).getItems().size() == 3);

        String sent = server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(0);
        // The first request carries the location's latitude, type=3 and the first page, pageNum=0.
        assertEquals(true, sent.contains("latitude=39.915") && sent.contains("type=3") && sent.contains("pageNum=0"));
        assertEquals("京A12345", cars(list).getItems().get(0).license);
        assertEquals("12.00", cars(list).getItems().get(0).price);

        RecyclerView recycler = list.findViewById(R.id.my_recycler);
        // Measuring and laying out the RecyclerView by hand creates holders for the visible rows;
        // without it findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tapped car opens its detail with the car id and businessType "3".
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DivideCarDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("carId"));
        assertEquals("3", detail.getStringExtra("businessType"));
    }

    /** The content of the sort, filter or rent-length panel the screen shows. */
    static View popup() {
        // Reads the most recently shown popup window of the application, so it returns whichever
        // panel was opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static List<String> plates(DividTimeRentalActivity2 list) {
        List<String> out = new ArrayList<>();
        for (DivideCarBean car : cars(list).getItems()) out.add(car.license);
        return out;
    }

    /**
     * Fills min and max exactly as given, empty strings included, so checking the range is left to
     * the screen. The listed boxes are ticked before 确定 is tapped.
     */
    public static void applyFilter(DividTimeRentalActivity2 list, String min, String max, int... boxes) {
        list.findViewById(R.id.mrl_filter).performClick();
        // The panel is shown on the main looper; idling first makes popup() return this panel
        // rather than an older one.
        ShadowLooper.idleMainLooper();
        View form = popup();
        ((TextView) form.findViewById(R.id.et_min_price)).setText(min);
        ((TextView) form.findViewById(R.id.et_max_price)).setText(max);
        for (int box : boxes) ((CheckBox) form.findViewById(box)).setChecked(true);
        // 确定 stands inside the panel, where a finger reaches it
        assertTrue(form.findViewById(R.id.tv_sure).getGlobalVisibleRect(new android.graphics.Rect()));
        form.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void sortFilterAndTheCodesTheListHandles() {
        DividTimeRentalActivity2 list = openFromHome();
        Backend.waitUntil(() -> cars(list).getItems().size() == 3);

        // sort by price
        list.findViewById(R.id.mrl_colligate).performClick();
        // Picked from the sort panel; this makes the second list request.
        popup().findViewById(R.id.prl_price).performClick();
        Backend.waitUntil(() -> server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).size() == 2);
        Backend.waitUntil(() -> cars(list).getItems().size() == 3);
        assertTrue(server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(1).contains("orderBy=2"));
        // The cars come back in price order, and the sort label changes to match.
        assertEquals("[京B67890, 京A12345, 京C24680]", plates(list).toString());
        assertEquals("价格", ((TextView) list.findViewById(R.id.tv_orderby)).getText().toString());

        // a range whose lower end is above its upper end is refused on the phone
        applyFilter(list, "20", "10");
        assertEquals("价格区间输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Still two requests: the reversed range was refused before anything was sent.
        assertEquals(2, server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).size());
        // Closes the panel the refused range left open, so the next applyFilter opens a fresh one.
        popup().findViewById(R.id.tv_cancel).performClick();

        // manual gearbox, 0-100 an hour: the one manual car
        applyFilter(list, "0", "100", R.id.cb_hand);
        Backend.waitUntil(() -> server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).size() == 3);
        Backend.waitUntil(() -> cars(list).getItems().size() == 1);
        // The manual box is sent as transmission=00, and only one car in the server state matches.
        assertTrue(server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(2).contains("transmission=00"));
        assertEquals("[京B67890]", plates(list).toString());

        // no MPV here: ec00043
        applyFilter(list, "", "", R.id.cb_mpv);
        // The fourth request answers with an error code, so the list shows a warning text instead
        // of cars.
        Backend.waitUntil(() -> server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).size() == 4);
        TextView warning = list.findViewById(R.id.tv_warning_title);
        Backend.waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("亲，对不起，未能找到可租车辆...", warning.getText().toString());

        // a chosen city without stations: ec00042
        City guangzhou = new City();
        guangzhou.cityId = "440100";
        guangzhou.cityName = "广州市";
        guangzhou.latitude = 23.129;
        guangzhou.longitude = 113.264;
        // The city is changed before a new screen opens, so that screen's first request carries
        // cityId=440100. It is the fifth list request of the test, index 4.
        MyApplication.setCurrentCity(guangzhou);
        DividTimeRentalActivity2 elsewhere = openFromHome();
        TextView notServed = elsewhere.findViewById(R.id.tv_warning_title);
        Backend.waitUntil(() -> notServed.getVisibility() == View.VISIBLE);
        assertTrue(server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(4).contains("cityId=440100"));
        assertEquals("您所在的城市尚不支持此业务...", notServed.getText().toString());
    }

    /** A finger's tap on the middle of a view, given to the screen's window at that place. */
    static void tapAt(android.app.Activity screen, View view) {
        // Lets pending layout run so the view has its position and size.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates; for example, a view at (100, 40) sized 80
        // by 20 is tapped at (140, 50).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events enter at the decor view and pass down the hierarchy, so any view in between
        // can intercept them. performClick would call only the view's own listener.
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted, such as the click.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bookModeListsCarTypesForTheRentLengthAndOpensOne() {
        Bundle bundle = new Bundle();
        // book with activityName HomeActivity switches the screen to listing car types, served
        // from RESERVE_CAR_LIST_URL.
        bundle.putBoolean("book", true);
        bundle.putString("activityName", "HomeActivity");
        DividTimeRentalActivity2 list = Backend.open(DividTimeRentalActivity2.class, new Intent().putExtras(bundle));
        RecyclerView recycler = list.findViewById(R.id.my_recycler);
        ReserveCarAdapter types = (ReserveCarAdapter) recycler.getAdapter();
        Backend.waitUntil(() -> types.getCars().size() == 3);
        // The first request asks for type=2. The monthly rent length later sends type=3, and the
        // first car type's price goes from 150.00 to 3600.00.
        assertTrue(server.calls(ApiUrls.RESERVE_CAR_LIST_URL).get(0).contains("type=2"));
        assertEquals("150.00", types.getCars().get(0).price);

        // long rent by the month: a finger on the tab's box opens the rent lengths too
        tapAt(list, list.findViewById(R.id.cb_title2));
        // Tapping the month entry in the rent-length panel triggers a second car-type request.
        popup().findViewById(R.id.prl_month_rent).performClick();
        Backend.waitUntil(() -> server.calls(ApiUrls.RESERVE_CAR_LIST_URL).size() == 2);
        Backend.waitUntil(() -> types.getCars().size() == 3);
        assertTrue(server.calls(ApiUrls.RESERVE_CAR_LIST_URL).get(1).contains("type=3"));
        assertEquals("3600.00", types.getCars().get(0).price);
        assertEquals("月租", ((TextView) list.findViewById(R.id.tv_title2)).getText().toString());

        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ReserveCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first car type's id s1-EU260 goes as carId, and type "3" is the monthly rent length
        // just chosen.
        assertEquals("s1-EU260", detail.getStringExtra("carId"));
        assertEquals("3", detail.getStringExtra("type"));
    }

    @Test
    public void theListComesInPagesOfFifteenAndTheNextIsAskedAtTheEnd() {
        // Adds 17 cars, c10 to c26, to the three already there: 20 in all. The first page of 15
        // leaves 5 for the second.
        for (int i = 10; i < 27; i++) {
            State.Car car = new State.Car();
            car.id = "c" + i;
            car.plate = "京E" + (10000 + i);
            car.brand = "北汽";
            car.model = "EU" + i;
            car.stationId = "s2";
            car.cityId = "110100";
            car.latitude = 39.920;
            car.longitude = 116.417;
            car.hourPrice = 20;
            server.state.cars.add(car);
        }
        DividTimeRentalActivity2 list = openFromHome();
        // Only the first page of 15 arrives at first.
        Backend.waitUntil(() -> cars(list).getItems().size() == 15);

        // the user scrolls to the end of the list, and drags it up there
        RecyclerView recycler = list.findViewById(R.id.my_recycler);
        // Scrolls to the end of the loaded rows so the drag that follows happens at the bottom.
        recycler.scrollToPosition(15);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        // A drag from y 300 up to y 100 pulls the list upward at its end, which asks for the next
        // page.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 100, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 100, 0));
        // Advances the main looper by two seconds so work the list schedules after the drag can
        // run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 15 + 5 = 20 once the second page is appended; it was asked for as pageNum=1 with
        // rows=15.
        Backend.waitUntil(() -> cars(list).getItems().size() == 20);
        assertTrue(server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(1).contains("pageNum=1"));
        assertTrue(server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(1).contains("rows=15"));
    }
}
