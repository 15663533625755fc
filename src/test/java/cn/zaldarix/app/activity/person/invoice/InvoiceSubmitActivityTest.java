/*
 * Drives InvoiceSubmitActivity, opened directly with the extras that InvoiceListActivity passes
 * for two seeded trips. The first test taps submit after each field to walk the validation order:
 * each tap stops at the first missing field and shows its hint as a toast. It then switches to a
 * person and checks that only that type's fields are sent. The second test sends a company VAT
 * invoice with every field filled, then opens the same intent again and checks that the server
 * refuses the already invoiced trips while the screen stays open.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InvoiceSubmitActivityTest {
    private StandInServer server;
    private Application app;
    private InvoiceSubmitActivity submit;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.signIn();
        // Seeds t1 and t2 so that the ids in the intent refer to stored trips.
        InvoiceListActivityTest.finishedTrips(server, 2);
        // what InvoiceListActivity hands over for trips t2 and t1 (11.50 + 10.50)
        submit = Backend.open(InvoiceSubmitActivity.class, new Intent()
                .putExtra("orderIds", "t2,t1").putExtra("orderNumbers", "t2,t1").putExtra("totalMoney", 22f));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps submit and returns the toast that answered, "" when none did. */
    private String commit() {
        // Counting toasts tells a new toast apart from an older one that has the same text.
        int before = org.robolectric.shadows.ShadowToast.shownToastCount();
        Ui.click(submit, R.id.btn_commit);
        return org.robolectric.shadows.ShadowToast.shownToastCount() == before ? "" : Ui.lastToast();
    }

    @Test
    public void eachInvoiceTypeAsksItsOwnFieldsAndSendsOnlyThem() {
        // a company (the default) needs its taxpayer number; a VAT invoice also address/phone and bank
        assertEquals(app.getString(R.string.hint_header), commit());
        Ui.type(submit, R.id.et_invoiceheader, "某某科技有限公司");
        assertEquals(app.getString(R.string.hint_taxpayer_number), commit());
        Ui.type(submit, R.id.et_taxpayer_number, "91110000MA0000000X");
        // cb_value switches to a VAT invoice, which puts the address/phone and bank checks before
        // the contact checks.
        Ui.click(submit, R.id.cb_value);
        assertEquals(app.getString(R.string.hint_add_phone), commit());
        Ui.type(submit, R.id.et_add_num, "北京市东城区 010-12345678");
        assertEquals(app.getString(R.string.hint_bank1), commit());
        Ui.type(submit, R.id.et_bank, "工商银行 6222000000000000");
        assertEquals(app.getString(R.string.hint_linkman), commit());
        Ui.type(submit, R.id.et_linkman, "张三");
        assertEquals(app.getString(R.string.hint_phone_number), commit());
        Ui.type(submit, R.id.et_phone_number, "13800000000");
        assertEquals(app.getString(R.string.hint_mail_add), commit());
        Ui.type(submit, R.id.et_email_add, "北京市东城区东长安街1号");
        // A malformed email is refused with a fixed message, while an empty one passes, since the
        // email is cleared below and the invoice is still sent.
        Ui.type(submit, R.id.et_email, "zhangsan@");
        assertEquals("邮箱格式错误", commit());
        // Every failed check stopped the submit before any request was made.
        assertTrue(server.calls(ApiUrls.INVOICE_SUBMIT).isEmpty());

        // a person: the company sections go, and the VAT box no longer counts
        Ui.click(submit, R.id.rb2);
        assertEquals(View.GONE, submit.findViewById(R.id.ll1).getVisibility());
        Ui.type(submit, R.id.et_email, "");
        // The taxpayer number and bank are still typed, but for a person they are not sent; the
        // empty email drops its parameter too.
        assertEquals(app.getString(R.string.commit_success), waitForAnswer());
        String sent = server.calls(ApiUrls.INVOICE_SUBMIT).get(0);
        assertTrue(sent, sent.contains("taxpayerType=2") && sent.contains("invoiceType=1"));
        assertFalse(sent, sent.contains("invoiceTaxpayerNo") || sent.contains("bankNameNumber") || sent.contains("email="));
        State.Invoice made = server.state.invoices.get(server.state.invoices.size() - 1);
        // The amount comes from the totalMoney extra: 22.
        assertEquals(22.0, made.amount, 0.001);
        // The typed header is kept in Preferences under INVOICE_HEADER.
        assertEquals("某某科技有限公司", Preferences.getString(app, "INVOICE_HEADER", ""));
    }

    /**
     * Taps submit and returns once the success toast has shown.
     */
    private String waitForAnswer() {
        Ui.click(submit, R.id.btn_commit);
        Backend.waitUntil(() -> app.getString(R.string.commit_success).equals(Ui.lastToast()));
        return Ui.lastToast();
    }

    @Test
    public void aCompanyVatInvoiceCarriesItsFieldsAndTripsAreInvoicedOnce() {
        Ui.type(submit, R.id.et_invoiceheader, "某某科技有限公司");
        Ui.type(submit, R.id.et_taxpayer_number, "91110000MA0000000X");
        Ui.click(submit, R.id.cb_value);
        Ui.type(submit, R.id.et_add_num, "北京市东城区 010-12345678");
        Ui.type(submit, R.id.et_bank, "工商银行 6222000000000000");
        Ui.type(submit, R.id.et_linkman, "张三");
        Ui.type(submit, R.id.et_phone_number, "13800000000");
        Ui.type(submit, R.id.et_email_add, "北京市东城区东长安街1号");
        Ui.type(submit, R.id.et_email, "zhangsan@example.com");
        waitForAnswer();
        State.Invoice made = server.state.invoices.get(server.state.invoices.size() - 1);
        // The VAT box makes invoiceType 2, where the plain invoice in the other test was sent as
        // 1.
        assertEquals("2", made.invoiceType);
        assertEquals("91110000MA0000000X", made.invoiceTaxpayerNo);
        assertEquals("工商银行 6222000000000000", made.bankNameNumber);
        assertEquals("zhangsan@example.com", made.email);

        // the same trips again: the server refuses, and the screen stays open
        InvoiceSubmitActivity again = Backend.open(InvoiceSubmitActivity.class, submit.getIntent());
        Ui.type(again, R.id.et_taxpayer_number, "91110000MA0000000X");
        Ui.click(again, R.id.btn_commit);
        Ui.awaitAnswers();
        // The second request reached the server, but no second invoice was stored.
        assertEquals(2, server.calls(ApiUrls.INVOICE_SUBMIT).size());
        assertEquals(2, server.state.invoices.size());
        // The refusal leaves the screen open, unlike a success, which finishes it.
        assertFalse(again.isFinishing());
    }
}
