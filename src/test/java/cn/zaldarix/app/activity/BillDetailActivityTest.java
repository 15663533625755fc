/*
 * Signs in against a StandInServer, then opens the bill detail screen directly with a tradeId
 * extra. It waits for the remark the screen fills from the server's answer and checks the fields
 * of two withdrawals, w1 and w2.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;

/** A withdrawal's timeline (no screen of the app opens it: it is started with the tradeId it reads). */
@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest {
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

    /**
     * tv_remark stays empty until the answer arrives, so it serves as the readiness signal. Every
     * field asserted afterwards is expected to have been filled in the same pass.
     */
    private BillDetailActivity open(String tradeId) {
        BillDetailActivity bill = Backend.open(BillDetailActivity.class, new Intent().putExtra("tradeId", tradeId));
        Backend.waitUntil(() -> !Ui.text(bill, R.id.tv_remark).isEmpty());
        return bill;
    }

    @Test
    public void aRefundedWithdrawalEndsTheTimelineAndAFailedOneStopsAtItsThirdStep() {
        BillDetailActivity done = open("w1");
        assertEquals("¥50.00", Ui.text(done, R.id.tv_amount));
        assertEquals("支付宝", Ui.text(done, R.id.tv_accountType));
        assertEquals("138****0000", Ui.text(done, R.id.tv_account));
        // w1 reaches the fourth timeline step, which carries the completion time.
        assertEquals("已完成", Ui.text(done, R.id.cl4));
        assertEquals("2026-01-18 10:00", Ui.text(done, R.id.time4));
        assertEquals("提现成功：50.00元已成功退至您的支付宝账户，请注意查收。", Ui.text(done, R.id.tv_remark));

        BillDetailActivity failed = open("w2");
        assertEquals("zha****.san@example.com", Ui.text(failed, R.id.tv_account));
        // For w2 the third step shows the failure and its reason, and layout4 is hidden, so the
        // timeline ends there.
        assertEquals("提现失败", Ui.text(failed, R.id.cl3));
        assertEquals(View.GONE, failed.findViewById(R.id.layout4).getVisibility());
        assertEquals("支付宝账户名与实名不符，提现失败", Ui.text(failed, R.id.info3));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.info3).getVisibility());
    }
}
