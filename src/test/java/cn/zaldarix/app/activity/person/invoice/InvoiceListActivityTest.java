/*
 * Covers choosing finished trips for an invoice. The list pages trips twenty at a time; tapping
 * rows or the select-all box counts the chosen trips and sums what was paid for them; the next
 * button starts InvoiceSubmitActivity for a result, passing the chosen ids. The first test follows
 * one invoice to the end: submitting it, the result code that closes the list, and a new list
 * without the invoiced trips. The second test checks the limits of at least one and at most sixty
 * trips. finishedTrips is shared with InvoiceSubmitActivityTest.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListActivityTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Finished, paid trips of the seeded user, oldest first: paid 10.50, 11.50, ... */
    static void finishedTrips(StandInServer server, int count) {
        // For count 3 this stores t1 (10.50), t2 (11.50) and t3 (12.50).
        for (int i = 1; i <= count; i++) {
            State.Order o = new State.Order();
            o.id = "t" + i;
            o.userId = "u1";
            o.carId = "c1";
            o.status = "6";
            // The day is 1 + i % 28, so i = 28 wraps back to day 01; each trip starts and ends on
            // the same day, two hours apart.
            o.startTime = String.format("2026-01-%02d 09:00", 1 + i % 28);
            o.endTime = String.format("2026-01-%02d 11:00", 1 + i % 28);
            o.amount = 9.5 + i;
            o.paid = 9.5 + i;
            // Trips are keyed by id, so a second call with an overlapping count replaces the same
            // trips.
            server.state.orders.put(o.id, o);
        }
    }

    private static int listed(InvoiceListActivity screen) {
        // Subtracts one for the footer that the adapter counts after the trips.
        return ((RecyclerView) screen.findViewById(R.id.my_recycler)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void choosesTripsAndAsksAnInvoiceForThem() {
        finishedTrips(server, 3);
        AccountInfoActivity account = Backend.open(AccountInfoActivity.class, null);
        Ui.click(account, R.id.tv_invoice);
        InvoiceListActivity list = Ui.shownBeforeAnswers(server, () -> Backend.follow(account, InvoiceListActivity.class));
        RecyclerView rows = list.findViewById(R.id.my_recycler);
        // Two rows must be attached, because both clicks below use getChildAt.
        Backend.waitUntil(() -> listed(list) == 3 && rows.getChildCount() >= 2);
        // newest first: t3 (12.50), t2 (11.50)
        Ui.click(rows.getChildAt(0));
        Ui.click(rows.getChildAt(1));
        assertEquals("2", Ui.text(list, R.id.tv_number));
        // The total is 12.50 + 11.50 = 24.00, shown with two decimals.
        assertEquals("24.00", Ui.text(list, R.id.tv_price));

        Ui.click(list, R.id.btn_gotonext);
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        // The ids are joined with commas in list order, newest first.
        assertEquals("t3,t2", next.getStringExtra("orderIds"));
        InvoiceSubmitActivity submit = Backend.open(InvoiceSubmitActivity.class, next);
        // rb2 chooses the person type, which shows up below as taxpayerType=2.
        Ui.click(submit, R.id.rb2);
        Ui.type(submit, R.id.et_invoiceheader, "张三");
        Ui.type(submit, R.id.et_linkman, "张三");
        Ui.type(submit, R.id.et_phone_number, "13800000000");
        Ui.type(submit, R.id.et_email_add, "北京市东城区东长安街1号");
        Ui.click(submit, R.id.btn_commit);
        Backend.waitUntil(() -> app.getString(R.string.commit_success).equals(Ui.lastToast()));
        String sent = server.calls(ApiUrls.INVOICE_SUBMIT).get(0);
        // totalMoney is sent as 24.0, the sum of the two trips.
        assertTrue(sent, sent.contains("taxpayerType=2") && sent.contains("invoiceType=1") && sent.contains("totalMoney=24.0"));
        List<State.Invoice> invoices = server.state.invoices;
        // The server stores the trip ids as a list, in the order they were sent.
        assertEquals("[t3, t2]", invoices.get(invoices.size() - 1).orderIds.toString());

        // the submit screen closes with 5255 half a second later, and takes the list with it
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(submit.isFinishing());
        assertEquals(5255, shadowOf(submit).getResultCode());
        // Hands the submit screen's result code to the list, which finishes when it gets that
        // code.
        shadowOf(list).receiveResult(next, 5255, null);
        assertTrue(list.isFinishing());
        // the two trips have their invoice now
        InvoiceListActivity again = Ui.shownBeforeAnswers(server, () -> Backend.open(InvoiceListActivity.class, null));
        // One trip is left: t1, since t3 and t2 now have their invoice.
        Backend.waitUntil(() -> listed(again) == 1);
        // a refresh that finds none left hides the bar, so no trip no longer shown can be sent
        server.state.orders.clear();
        // Calls the refresh directly, in place of a pull-to-refresh gesture.
        again.onRefresh();
        Backend.waitUntil(() -> again.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE);
        // rl_bottom is the bar that holds the count, the sum and the next button.
        assertEquals(View.GONE, again.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void atLeastOneAndAtMostSixtyTripsGoIntoOneInvoice() {
        finishedTrips(server, 61);
        InvoiceListActivity list = Ui.shownBeforeAnswers(server, () -> Backend.open(InvoiceListActivity.class, null));
        RecyclerView rows = list.findViewById(R.id.my_recycler);
        // The first page holds 20 of the 61 trips.
        Backend.waitUntil(() -> listed(list) == 20 && rows.getChildCount() > 0);
        Ui.click(list, R.id.btn_gotonext);
        // With no trip chosen, the tips toast shows and nothing is started.
        assertEquals(app.getString(R.string.tips), Ui.lastToast());

        // the user scrolls to the end until every page is there
        for (int pages = 2; pages <= 4; pages++) {
            // Pages 2, 3 and 4 bring the count to 40, 60 and then 61, the last page holding just
            // one trip.
            final int expected = Math.min(61, pages * 20);
            Ui.dragToEnd(rows);
            Backend.waitUntil(() -> listed(list) == expected);
        }
        // cb_amount selects every listed trip, all 61 of them.
        Ui.click(list, R.id.cb_amount);
        assertEquals("61", Ui.text(list, R.id.tv_number));
        Ui.click(list, R.id.btn_gotonext);
        assertEquals(app.getString(R.string.tips1), Ui.lastToast());
        // Sixty-one is over the limit: the tips1 toast shows and no screen is started.
        assertNull(shadowOf(list).getNextStartedActivityForResult());

        // one fewer and the invoice screen opens with all of them
        Ui.click(rows.getChildAt(0));
        Ui.click(list, R.id.btn_gotonext);
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        // Exactly sixty ids go through.
        assertEquals(60, next.getStringExtra("orderIds").split(",").length);
    }
}
