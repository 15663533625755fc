/*
 * Exercises the enterprise car application. Home routes an enterprise user by their latest
 * application's status. The form bounds pick-up and return times by the server's clock and the
 * enterprise's limit, takes a card from the card list and a place from the station list. setUp
 * fixes the server clock at 10:00, so every picker range can be predicted. The helpers wait for
 * the latest time picker, read its five wheels and confirm it. waitForLimits relies on the form's
 * loading dialog being the latest dialog.
 */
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
import java.util.concurrent.TimeUnit;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.Screens;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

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
        // Take-time bounds derive from this clock, and the earliest pick-up is five minutes later,
        // at 10:05.
        server.state.clock = "2026-03-02 10:00";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeOpensTheFormWhichTakesServerTimeCardAndPlace() throws Exception {
        HomeActivity home = Backend.open(HomeActivity.class, null);
        // Home's notice has come, so the form's loading dialog is the latest one
        Backend.waitUntil(() -> "n1".equals(Preferences.getString(home, "notification_id", "")));
        clickOrder(home);
        // The form may start some time after the click, so the test polls for a pending started
        // intent before following it.
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        EnterpriseApplyActivity form = Backend.follow(home, EnterpriseApplyActivity.class);
        waitForLimits();

        // take time: from the server's time plus 5 minutes to plus the limit (120 minutes)
        form.findViewById(R.id.prl_take_time).performClick();
        List<NumberPicker> wheels = pickerWheels();
        // With the 120-minute limit the hour runs from 10 to 12 (10:00 + 120 = 12:00), and the
        // minutes start at 5 because the earliest time is 10:05.
        assertRange(wheels.get(3), 10, 12);
        assertRange(wheels.get(4), 5, 59);
        // Confirming without turning any wheel takes the earliest allowed time.
        confirmPicker();
        assertEquals("2026-03-02 10:05", Screens.text(form.getWindow().getDecorView(), R.id.tv_take_time));
        // return time: from an hour after the take time, for up to three years
        form.findViewById(R.id.prl_return_time).performClick();
        wheels = pickerWheels();
        assertRange(wheels.get(0), 2026, 2029);
        // The return hour starts at 11, one hour after 10:05, and ends at 23. The year wheel spans
        // the clock's year and the three after it.
        assertRange(wheels.get(3), 11, 23);
        confirmPicker();
        assertEquals("2026-03-02 11:05", Screens.text(form.getWindow().getDecorView(), R.id.tv_return_time));

        // a card of the user's department
        form.findViewById(R.id.prl_card_number).performClick();
        CardListActivity cards = Backend.follow(form, CardListActivity.class);
        RecyclerView cardList = cards.findViewById(R.id.card_recyclerview);
        Backend.waitUntil(() -> cardList.getAdapter().getItemCount() == 3);
        View first = Screens.row(cardList, 0);
        assertEquals("卡号：6222000011110001", ((TextView) first.findViewById(R.id.card_number)).getText().toString());
        // Tapping the row's itemRl hands the card back to the form and finishes the list. The list
        // request was scoped by deptId=110.
        first.findViewById(R.id.itemRl).performClick();
        assertTrue(cards.isFinishing());
        assertEquals("6222000011110001", Screens.text(form.getWindow().getDecorView(), R.id.tv_card_num));
        assertTrue(server.calls(ApiUrls.CARD_LIST_URL).get(0).contains("deptId=110"));

        // the place: stations near the chosen city's position, nearest first, with their free cars
        MyApplication.setCurrentCity(located());
        form.findViewById(R.id.prl_take_please).performClick();
        TakeCarPositionActivity places = Backend.follow(form, TakeCarPositionActivity.class);
        RecyclerView placeList = places.findViewById(R.id.mrecycler);
        Backend.waitUntil(() -> placeList.getAdapter().getItemCount() == 2);
        View nearest = Screens.row(placeList, 0);
        assertEquals("天安门东站", ((TextView) nearest.findViewById(R.id.tv_position_name)).getText().toString());
        // Each row shows its station's free cars: two at the nearest station and one at the next.
        assertEquals("(可租车辆 2辆)", ((TextView) nearest.findViewById(R.id.tv_car_num)).getText().toString());
        assertEquals("(可租车辆 1辆)", ((TextView) Screens.row(placeList, 1).findViewById(R.id.tv_car_num)).getText().toString());
        nearest.performClick();
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takeTimesFollowTheServerClockAndTheLimit() {
        // A 30-minute limit shrinks the window to 10:05 through 10:30 (10:00 + 30), so the hour
        // wheel holds only 10.
        server.state.enterprise.limitTime = 30;
        EnterpriseApplyActivity form = Backend.open(EnterpriseApplyActivity.class, null);
        waitForLimits();
        form.findViewById(R.id.prl_return_time).performClick();
        // The return picker does not open until a pick-up time is set, and it says so in a toast.
        assertEquals("请先选择取车时间", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.prl_take_time).performClick();
        List<NumberPicker> wheels = pickerWheels();
        assertRange(wheels.get(3), 10, 10);
        assertRange(wheels.get(4), 5, 30);
        confirmPicker();
        form.findViewById(R.id.prl_return_time).performClick();
        // The return picker confirmed unchanged gives the earliest return, 11:05, one hour after
        // 10:05.
        confirmPicker();
        assertEquals("2026-03-02 11:05", Screens.text(form.getWindow().getDecorView(), R.id.tv_return_time));

        // later the server's clock has moved on: the earliest take time now lies after the return time
        server.state.clock = "2026-03-02 11:30";
        form.findViewById(R.id.prl_take_time).performClick();
        pickerWheels();
        confirmPicker();
        // At 11:30 the earliest pick-up is 11:35, which is later than the 11:05 return. So the
        // return field goes back to its placeholder and a dialog says it was cleared. The
        // pickerWheels call above only waits for the picker to show.
        assertEquals("2026-03-02 11:35", Screens.text(form.getWindow().getDecorView(), R.id.tv_take_time));
        assertEquals("可选择还车时间", Screens.text(form.getWindow().getDecorView(), R.id.tv_return_time));
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("        由于取车时间晚于还车时间，已为您清空还车时间。"));
    }

    @Test
    public void homeFollowsTheApplicationStatusAndOnlyMembersGetLimits() throws Exception {
        // An application at status "0" sends Home to UnderVerifyActivity. Status "2" only shows a
        // toast.
        server.state.enterprise.applies.add(apply("p1", "0"));
        HomeActivity home = Backend.open(HomeActivity.class, null);
        clickOrder(home);
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(UnderVerifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        server.state.enterprise.applies.get(0).status = "2";
        clickOrder(home);
        Backend.waitUntil(() -> "跳转到审核成功页面.".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity consumes the pending intent, so the earlier call leaves none and
        // null here means the second click started nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // a user outside the enterprise service: Home opens nothing, and the form gets no limits
        server.state.enterprise.members.clear();
        clickOrder(home);
        Backend.waitUntil(() -> "tips1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        EnterpriseApplyActivity form = Backend.open(EnterpriseApplyActivity.class, null);
        waitForLimits();
        // Without membership the limits request fails with a network toast, and the take-time row
        // then reports that it has no application data.
        assertEquals("网络连接不可用，请稍后重试！", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.prl_take_time).performClick();
        Backend.waitUntil(() -> "申请用车bean为null！".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void clickOrder(HomeActivity home) throws Exception {
        // nothing in the app assigns Home's userType; an enterprise user's Home holds "3"
        Field userType = HomeActivity.class.getDeclaredField("userType");
        userType.setAccessible(true);
        userType.set(home, "3");
        // Resetting toasts first stops a later wait on a toast text from matching one left over
        // from an earlier click.
        ShadowToast.reset();
        home.findViewById(R.id.order).performClick();
    }

    /** An application the seeded user made earlier. */
    static State.Apply apply(String id, String status) {
        // The card number matches the first department card, and the car and station are c1 and
        // s1, as seeded elsewhere in these tests.
        State.Apply a = new State.Apply();
        a.id = id;
        a.userId = "u1";
        a.status = status;
        a.applyDate = "2026-03-01 09:00";
        a.cardNum = "6222000011110001";
        a.carId = "c1";
        a.stationId = "s1";
        a.pickCarDate = "2026-03-01 10:00";
        a.returnCarDate = "2026-03-01 18:00";
        return a;
    }

    /** Waits until the form's limits arrived (its loading dialog is gone). */
    private static void waitForLimits() {
        // Only the latest dialog is polled, so a dialog shown after the form's loading dialog
        // would make this wait on the wrong one.
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The wheels of the time picker that opened last: year, month, day, hour, minute. */
    private static List<NumberPicker> pickerWheels() {
        // The picker opens after the click, so the helper polls for a showing alert dialog before
        // collecting its NumberPicker wheels in view-tree order.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return Screens.all(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class);
    }

    private static void confirmPicker() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, so the form's fields are
        // updated before the assertions read them.
        ShadowLooper.idleMainLooper();
    }

    private static void assertRange(NumberPicker wheel, int min, int max) {
        assertEquals(min, wheel.getMinValue());
        assertEquals(max, wheel.getMaxValue());
    }

    /** Where Home's location put the user: the located city (Beijing, the location stand-in's default). */
    static City located() {
        City c = new City();
        c.cityId = "110100";
        c.cityName = "北京市";
        // The same latitude is carried by the map test's city request.
        c.latitude = 39.915;
        c.longitude = 116.404;
        return c;
    }
}
