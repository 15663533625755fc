/*
 * Adds a second invoice to the server, then opens the invoice list and its history screen through
 * shownBeforeAnswers so that the lists' footers exist. It then checks the history rows, newest
 * first. An invoice that was only asked for opens nothing. One that was sent opens
 * InvoiceDetailActivity with its title, delivery company, tracking number and address.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InvoiceHistoryActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheInvoicesAndOpensOneThatWasSent() {
        // one just asked for (not yet handled), after the seeded one that was sent
        State.Invoice asked = new State.Invoice();
        // Only id, user, amount, title and time are set, with no logistics, as fits an invoice
        // that has not been handled yet.
        asked.id = "i2";
        asked.userId = "u1";
        asked.amount = 22;
        asked.invoiceTitle = "张三";
        // A createTime later than the seeded invoice's puts this one first in the newest-first
        // list.
        asked.createTime = "2026-02-10 09:00";
        server.state.invoices.add(asked);

        // The list is opened first so that the history screen is started by a real tap on
        // tv_record.
        InvoiceListActivity list = Ui.shownBeforeAnswers(server, () -> Backend.open(InvoiceListActivity.class, null));
        Ui.click(list, R.id.tv_record);
        InvoiceHistoryActivity history = Ui.shownBeforeAnswers(server, () -> Backend.follow(list, InvoiceHistoryActivity.class));
        RecyclerView rows = history.findViewById(R.id.my_recycler);
        // Three items: the two invoices and the footer, with at least two rows attached for
        // getChildAt.
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() >= 2);
        View newest = rows.getChildAt(0);
        assertEquals("已提交", Ui.text(newest, R.id.tv_status));
        // The amount 22 is shown with two decimals and the ¥ sign.
        assertEquals("¥22.00", Ui.text(newest, R.id.tv_money));
        Ui.click(newest);
        // Tapping a submitted invoice starts no screen.
        assertNull(Ui.started(history));

        View sent = rows.getChildAt(1);
        assertEquals("处理中", Ui.text(sent, R.id.tv_status));
        Ui.click(sent);
        InvoiceDetailActivity detail = Backend.follow(history, InvoiceDetailActivity.class);
        assertEquals("张三", Ui.text(detail, R.id.tv_invoice_header));
        // This invoice's detail keeps the payer section hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_payer).getVisibility());
        assertEquals("顺丰速运", Ui.text(detail, R.id.tv_logistic_com));
        assertEquals("SF1000000001", Ui.text(detail, R.id.tv_logistic_num));
        assertEquals("北京市东城区东长安街1号", Ui.text(detail, R.id.tv_emil));
    }
}
