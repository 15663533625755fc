/*
 * Robolectric tests for the renewal screen, which prices a later return time chosen in a date-time
 * picker dialog and then submits the renewal for payment. The helpers stand in for the detail
 * screen's intent, find the picker's hour wheel and turn it, and parse the displayed times so the
 * tests can recompute the expected price. The tests recompute the price rule instead of fixing it:
 * every begun hour past the base time costs 12, and for an overdue order the base is the current
 * time and the overdue part is added as overtime. A third renewal is shown to be refused without
 * recording anything.
 */
package cn.zaldarix.app.activity.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DelayOrderActivityTest {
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

    /** What OrderDetailActivity.openRerent puts in from the re-rent answer. */
    static Intent fromDetail(State.Order o, String renewalExist) {
        return new Intent().putExtra("renewalExist", renewalExist).putExtra("orderNumber", o.number)
                .putExtra("returnCarDate", o.endTime).putExtra("orderId", o.id)
                .putExtra("rentHour", "24").putExtra("type", "3");
    }

    /**
     * Collects every NumberPicker under the view depth-first into out and returns out, so the
     * order of the list follows the picker dialog's view tree.
     */
    static List<NumberPicker> wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Picks a new return time: the hour wheel turned on by some hours, then OK. */
    static void pick(int hours) {
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fourth wheel found in the tree is the one turned by the given number of hours.
        NumberPicker hour = wheels(picker.getWindow().getDecorView(), new ArrayList<>()).get(3);
        // NumberPicker's own path for a value the user scrolled to: set it and tell the listener
        ReflectionHelpers.callInstanceMethod(hour, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, hour.getValue() + hours),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // OK only takes effect after the wheel's value change has reached the listener, which is
        // why the listener is told first.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Parses a shown time; both sides of a difference are parsed in the same default zone, so only
     * their distance matters. A malformed time fails the test.
     */
    static long parse(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pricesTheChosenReturnTimeAndSubmitsTheRenewalForPayment() {
        // The order is in use with its return time 10 minutes ahead, so the renewal counts from
        // that return time.
        State.Order o = Orders.shortOrder(server, "2", -60, 10);
        DelayOrderActivity screen = Orders.open(DelayOrderActivity.class, fromDetail(o, "false"));
        // renewals are limited and to be paid within 10 minutes
        Orders.dialogWith("每个订单仅可续租两次").findViewById(R.id.left_btn).performClick();
        assertEquals(o.endTime, ((TextView) screen.findViewById(R.id.tv_car_time)).getText().toString());

        View timeRow = screen.findViewById(R.id.in_return_car_time);
        assertTrue(timeRow.isShown() && timeRow.getHeight() > 0);
        timeRow.performClick();
        pick(2);
        // two hours and a minute past the return time (less when the day ends sooner): hours begun at 12
        TextView newReturn = screen.findViewById(R.id.tv_car_time1);
        Backend.waitUntil(() -> newReturn.getText().toString().startsWith("20"));
        String chosen = newReturn.getText().toString();
        // Minutes between the chosen and old return times, rounded up to whole hours. For example,
        // 121 minutes gives (121 + 59) / 60 = 3 hours and 36.00, while 110 minutes gives 2 hours
        // and 24.00.
        long minutes = (parse(chosen) - parse(o.endTime)) / 60000;
        String price = String.format("%.2f", ((minutes + 59) / 60) * 12.0);
        Backend.waitUntil(() -> ("¥" + price).equals(((TextView) screen.findViewById(R.id.realPay)).getText().toString()));
        // The first price request sends the old return time as its starting point.
        assertTrue(server.calls(ApiUrls.CAL_DELAY_INFO).get(0).contains("delayTime=" + o.endTime));

        screen.findViewById(R.id.tv_confirm).performClick();
        Backend.waitUntil(screen::isFinishing);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        // Submitting records one renewal with status "0", unpaid, and the payment intent names
        // that renewal's id and the same price shown on screen.
        Map<String, Object> renewal = o.delays.get(0);
        assertEquals("0", renewal.get("status"));
        assertTrue(pay.getStringExtra("order").contains("\"needPay\":\"" + price + "\"")
                && pay.getStringExtra("order").contains("\"sonRenewalId\":\"" + renewal.get("id") + "\""));
    }

    /**
     * Builds a paid renewal of zero length; the id uses the current count, so two calls in a row
     * give r0 and r1.
     */
    static Map<String, Object> paidRenewal(State.Order o) {
        Map<String, Object> d = new java.util.HashMap<>();
        d.put("id", "r" + o.delays.size());
        d.put("from", o.endTime);
        d.put("to", o.endTime);
        d.put("rent", 12.0);
        d.put("overtime", 0.0);
        d.put("timeoutId", "");
        d.put("status", "1");
        return d;
    }

    @Test
    public void delayPriceRules() {
        // overdue by half an hour: counted from now, the time overdue charged as overtime
        State.Order late = Orders.shortOrder(server, "2", -120, -30);
        DelayOrderActivity screen = Orders.open(DelayOrderActivity.class, fromDetail(late, "true"));
        Backend.waitUntil(() -> "当前时间".contentEquals(((TextView) screen.findViewById(R.id.tv_title)).getText()));
        String base = ((TextView) screen.findViewById(R.id.tv_car_time)).getText().toString();
        screen.findViewById(R.id.in_return_car_time).performClick();
        pick(1);
        TextView newReturn = screen.findViewById(R.id.tv_car_time1);
        Backend.waitUntil(() -> newReturn.getText().toString().startsWith("20"));
        // Rent hours are counted from the displayed current time, not from the old return time,
        // and rounded up the same way as above.
        long rentHours = ((parse(newReturn.getText().toString()) - parse(base)) / 60000 + 59) / 60;
        String total = String.format("¥%.2f", rentHours * 12.0 + 12.0);
        Backend.waitUntil(() -> total.contentEquals(((TextView) screen.findViewById(R.id.realPay)).getText()));
        assertEquals("¥12.00", ((TextView) screen.findViewById(R.id.tv_csf)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fram2).getVisibility());

        // a third renewal is refused (ec00047) and the screen closes
        State.Order twice = Orders.shortOrder(server, "2", -60, 60);
        // Two paid renewals already on the order make the next one the third.
        twice.delays.add(paidRenewal(twice));
        twice.delays.add(paidRenewal(twice));
        DelayOrderActivity third = Orders.open(DelayOrderActivity.class, fromDetail(twice, "true"));
        // The first screen already made one server-time call, so a second call shows the new
        // screen has loaded.
        Backend.waitUntil(() -> server.calls(ApiUrls.GET_SERVER_TIME).size() == 2);
        third.findViewById(R.id.in_return_car_time).performClick();
        pick(1);
        Backend.waitUntil(third::isFinishing);
        // The second price request comes from this screen. The unchanged count of two renewals
        // shows the refusal stored nothing.
        assertTrue(server.calls(ApiUrls.CAL_DELAY_INFO).get(1).contains("orderId=" + twice.id));
        assertEquals(2, twice.delays.size());
    }
}
