package cn.zaldarix.app.activity.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseApplyActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        server.state.clock = "2026-03-02 10:00";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeOpensTheFormWhichTakesServerTimeCardAndPlace() throws Exception {
        HomeActivity home = Backend.open(HomeActivity.class, null);
        // nothing in the app assigns Home's userType; an enterprise user's Home holds "3"
        Field userType = HomeActivity.class.getDeclaredField("userType");
        userType.setAccessible(true);
        userType.set(home, "3");
        home.findViewById(R.id.order).performClick();
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        EnterpriseApplyActivity form = Backend.follow(home, EnterpriseApplyActivity.class);
        waitForLimits();

        // take time: from the server's time plus 5 minutes to plus the limit (120 minutes)
        form.findViewById(R.id.prl_take_time).performClick();
        List<NumberPicker> wheels = pickerWheels();
        assertRange(wheels.get(3), 10, 12);
        assertRange(wheels.get(4), 5, 59);
        confirmPicker();
        assertEquals("2026-03-02 10:05", text(form, R.id.tv_take_time));
        // return time: from an hour after the take time, for up to three years
        form.findViewById(R.id.prl_return_time).performClick();
        wheels = pickerWheels();
        assertRange(wheels.get(0), 2026, 2029);
        assertRange(wheels.get(3), 11, 23);
        confirmPicker();
        assertEquals("2026-03-02 11:05", text(form, R.id.tv_return_time));

        // a card of the user's department
        form.findViewById(R.id.prl_card_number).performClick();
        CardListActivity cards = Backend.follow(form, CardListActivity.class);
        RecyclerView cardList = cards.findViewById(R.id.card_recyclerview);
        Backend.waitUntil(() -> cardList.getAdapter().getItemCount() == 3);
        View first = row(cardList, 0);
        assertEquals("卡号：6222000011110001", ((TextView) first.findViewById(R.id.card_number)).getText().toString());
        first.findViewById(R.id.itemRl).performClick();
        assertTrue(cards.isFinishing());
        assertEquals("6222000011110001", text(form, R.id.tv_card_num));
        assertTrue(server.calls(ApiUrls.CARD_LIST_URL).get(0).contains("deptId=110"));

        // the place: stations near the user's position, nearest first, with their free cars
        MyApplication.location = located();
        form.findViewById(R.id.prl_take_please).performClick();
        TakeCarPositionActivity places = Backend.follow(form, TakeCarPositionActivity.class);
        RecyclerView placeList = places.findViewById(R.id.mrecycler);
        Backend.waitUntil(() -> placeList.getAdapter().getItemCount() == 2);
        View nearest = row(placeList, 0);
        assertEquals("天安门东站", ((TextView) nearest.findViewById(R.id.tv_position_name)).getText().toString());
        assertEquals("(可租车辆 2辆)", ((TextView) nearest.findViewById(R.id.tv_car_num)).getText().toString());
        assertEquals("(可租车辆 1辆)", ((TextView) row(placeList, 1).findViewById(R.id.tv_car_num)).getText().toString());
        nearest.performClick();
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the form's limits arrived (its loading dialog is gone). */
    private static void waitForLimits() {
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The wheels of the time picker that opened last: year, month, day, hour, minute. */
    private static List<NumberPicker> pickerWheels() {
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        List<NumberPicker> out = new ArrayList<>();
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class, out);
        return out;
    }

    private static void confirmPicker() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertRange(NumberPicker wheel, int min, int max) {
        assertEquals(min, wheel.getMinValue());
        assertEquals(max, wheel.getMaxValue());
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** The view of a list row, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Where Home's location put the user: the located city (Beijing, the location stand-in's default). */
    static City located() {
        City c = new City();
        c.cityId = "110100";
        c.cityName = "北京市";
        c.latitude = 39.915;
        c.longitude = 116.404;
        return c;
    }
}
