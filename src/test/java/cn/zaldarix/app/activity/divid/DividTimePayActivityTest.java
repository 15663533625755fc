package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import de.greenrobot.event.EventBus;
import feezu.wcz_lib.util.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DividTimePayActivityTest {
    private StandInServer server;
    private DividTimePayActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        UPPayAssistEx.setTestResult(null);
        if (screen != null && EventBus.getDefault().isRegistered(screen)) EventBus.getDefault().unregister(screen);
        server.stop();
    }

    /** An unpaid time-share order of the seeded user, as the booking's submit leaves it. */
    private State.Order unpaidOrder(double amount) {
        State.Order o = new State.Order();
        o.id = server.state.newId();
        o.userId = "u1";
        o.carId = "c1";
        o.amount = amount;
        server.state.orders.put(o.id, o);
        return o;
    }

    /** The pay screen as the car detail opens it after the submit answered needPay > 0. */
    private DividTimePayActivity openPay(State.Order o) {
        DividOrderBean order = new DividOrderBean();
        order.orderId = o.id;
        order.needPay = String.valueOf(o.amount);
        order.orderType = 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("newOrder", true);
        bundle.putString("order", JsonUtil.toJson(order));
        screen = Backend.open(DividTimePayActivity.class, new Intent().putExtras(bundle));
        return screen;
    }

    private void choose(int row) {
        Backend.waitUntil(() -> !server.calls(ApiUrls.PAY_TYPES_URL).isEmpty());
        screen.findViewById(row).performClick();
        screen.findViewById(R.id.btn_commit).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The text of the newest tips dialog shown. */
    private static String tips() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            TextView t = d.findViewById(R.id.tv_content_tips);
            if (t != null && d.isShowing()) return t.getText().toString().trim();
        }
        return "";
    }

    @Test
    public void balancePayDeductsTheBalanceAndTheOrderShowsPaid() {
        State.Order o = unpaidOrder(120);
        openPay(o);
        assertEquals("￥120.00", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());
        choose(R.id.rl_balance_pay);
        Backend.waitUntil(() -> "1".equals(o.status));

        Backend.waitUntil(() -> "支付成功！".equals(toast()));
        assertEquals(120.0, o.paid, 0.001);
        assertEquals("5", o.payType);
        assertEquals(80.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
        // the prefixed order id of a rent order, after the documents and the payable check
        assertTrue(server.calls(ApiUrls.BALANCE_PAY_URL).get(0).contains("orderId=A" + o.id));
        assertEquals(1, server.calls(ApiUrls.PAY_CHECK_URL).size());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(o.id, next.getStringExtra("orderId"));
        assertTrue(screen.isFinishing());
    }
}
