package cn.zaldarix.app.activity.order;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store order made and not paid: pay online or at the store (ShopOrderNoticeActivity). */
@RunWith(RobolectricTestRunner.class)
public class PreOrderSuccessActivityTest {
    /**
     * A fresh server per test, so the recorded calls counted in assertions only cover the current
     * test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before signIn, since signing in goes through this server.
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        // Runs before server.stop, so the screens are closed while the server is still up.
        Orders.closeAll();
        server.stop();
    }

    @Test
    public void aNewStoreOrderIsPaidOnlineOrAtTheStore() {
        // two days of car c3 at 180 a day, from the day after tomorrow
        State.Order o = Orders.storeOrder(server, "0", 2880, 5760);
        // The screen gets the whole order as detail JSON under the "data" extra.
        String data = Orders.detailJson(o);
        PreOrderSuccessActivity screen = Orders.open(PreOrderSuccessActivity.class, new Intent().putExtra("data", data));
        String text = Orders.texts(screen.getWindow().getDecorView());
        // The two days at 180 give 2 × 180 = 360, shown as ¥360.00. The whole screen text is the
        // failure message, so a miss shows what was actually rendered.
        assertTrue(text, text.contains(o.number) && text.contains("荣威Ei5") && text.contains("王府井站") && text.contains("¥360.00"));
        // Opening the screen leaves the order id in preferences under "longOrderId".
        assertEquals(o.id, Preferences.getString(screen, "longOrderId", ""));

        screen.findViewById(R.id.btn_shop_pay).performClick();
        // The store-pay click must have started ShopOrderNoticeActivity, which follow opens for
        // checking.
        ShopOrderNoticeActivity notice = Orders.follow(screen, ShopOrderNoticeActivity.class);
        String noticeText = Orders.texts(notice.getWindow().getDecorView());
        assertTrue(noticeText, noticeText.contains("王府井站") && noticeText.contains("北京市东城区王府井大街88号") && noticeText.contains("400-000-0000"));
        notice.findViewById(R.id.btn_sure).performClick();
        // The confirm button on the notice leads to HomeActivity.
        Intent home = shadowOf(notice).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // The first screen is still usable, so its online-pay path is checked after the store
        // path.
        screen.findViewById(R.id.btn_online_pay).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("comeFromPreOrderSuccessActivity", false));
        // The order handed to the pay screen carries orderType 7 and the same 360.00 total as
        // needPay.
        assertTrue(pay.getStringExtra("order").contains("\"orderType\":7") && pay.getStringExtra("order").contains("\"needPay\":\"360.00\""));
    }

    @Test
    public void theStoreNoticeFromThePayScreenLoadsTheOrderAndReminds() {
        State.Order o = Orders.storeOrder(server, "0", 2880, 5760);
        // as the pay screen opens it for a remembered store order left unpaid
        ShopOrderNoticeActivity notice = Orders.open(ShopOrderNoticeActivity.class, new Intent().putExtra("orderId", o.id));
        // Waits because the detail arrives asynchronously; the station name appears only once it
        // has loaded.
        Backend.waitUntil(() -> Orders.texts(notice.getWindow().getDecorView()).contains("王府井站"));
        // Exactly one detail request, so loading is not repeated.
        assertEquals(1, server.calls(ApiUrls.ORDER_DETAIL).size());
        // The reminder dialog, which says the unpaid order has been kept, is located by its
        // message text.
        String reminder = Orders.texts(Orders.dialogWith("订单未支付，但已为您保留了此订单").getWindow().getDecorView());
        assertTrue(reminder, reminder.contains("确定"));
        // The left button of that dialog closes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // the back key does nothing here
        notice.onBackPressed();
        assertTrue(!notice.isFinishing());
    }

    /**
     * The phone dialog is left open on purpose, and the confirm button must still go home.
     */
    @Test
    public void aRenewedStoreOrderStillLeavesByTheConfirmButton() {
        State.Order o = Orders.storeOrder(server, "0", 2880, 5760);
        // a paid renewal gives the price detail a second part
        o.delays.add(DelayOrderActivityTest.paidRenewal(o));
        // The order is passed as full JSON under "order", which is a different extra key from the
        // "data" key used by PreOrderSuccessActivity.
        ShopOrderNoticeActivity notice = Orders.open(ShopOrderNoticeActivity.class, new Intent().putExtra("order", Orders.detailJson(o)));
        notice.findViewById(R.id.rl_shop_phone).performClick();
        // Tapping the phone row must bring up a dialog offering to call now.
        Orders.dialogWith("现在联系");
        notice.findViewById(R.id.btn_sure).performClick();
        Intent home = shadowOf(notice).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
