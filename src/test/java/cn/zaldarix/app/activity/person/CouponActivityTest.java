/*
 * Robolectric tests of the coupon screen against the server's coupon list: listing coupons,
 * exchanging a code and refusing bad codes. listed() reads the adapter's item count, which the
 * tests wait on to know a load has finished. exchange() types a code, submits it and waits for the
 * answers before the tips dialog is read. coupon() looks a coupon up in the server state and fails
 * the test when it is missing.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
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

    private static int listed(CouponActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.my_recycler)).getAdapter().getItemCount();
    }

    private static State.Coupon coupon(StandInServer server, String id) {
        // A linear search; an unknown id fails the test with that id as the message.
        for (State.Coupon c : server.state.coupons) if (c.id.equals(id)) return c;
        throw new AssertionError(id);
    }

    private static void exchange(CouponActivity screen, String code) {
        Ui.type(screen, R.id.et_coupon, code);
        Ui.click(screen, R.id.ll_exchange_commit);
        // Waits for the exchange reply, so the tips dialog text and the server state are final
        // when read.
        Ui.awaitAnswers();
    }

    @Test
    public void listsTheCouponsAndExchangesACode() {
        MimeActivity mime = Backend.open(MimeActivity.class, null);
        Backend.waitUntil(() -> Backend.PHONE.equals(Ui.text(mime, R.id.tv_phone)));
        Ui.click(mime, R.id.itemview_coupon);
        CouponActivity coupons = Backend.follow(mime, CouponActivity.class);
        // Four coupons belong to the user at the start.
        Backend.waitUntil(() -> listed(coupons) == 4);

        // The spaces around the code are trimmed: the request carries GIFT2026 alone, and the
        // field is emptied after success.
        exchange(coupons, " GIFT2026 ");
        assertEquals("兑换成功，获得兑换券", Ui.tipsDialogText());
        assertEquals("", Ui.text(coupons, R.id.et_coupon));
        Backend.waitUntil(() -> listed(coupons) == 5);
        // The exchanged coupon k3 now belongs to u1, which makes five listed.
        assertEquals("u1", coupon(server, "k3").userId);
        assertTrue(server.calls(ApiUrls.COUPON_EXCHANGE).get(0).contains("sharedCode=GIFT2026&"));
    }

    @Test
    public void eachStatusAndTypeHasItsLookAndOnlyTheUsersOwnCouponsAreListed() {
        // A coupon of another user; the list still counts four, so it is filtered out.
        State.Coupon foreign = new State.Coupon();
        foreign.id = "kx";
        foreign.userId = "u2";
        foreign.name = "别人的券";
        foreign.endTime = "2099-12-31 23:59";
        server.state.coupons.add(foreign);
        // an unused coupon past its end is expired
        coupon(server, "k1").endTime = "2020-06-30 00:00";
        coupon(server, "k1").status = "0";

        CouponActivity coupons = Backend.open(CouponActivity.class, null);
        Backend.waitUntil(() -> listed(coupons) == 4);
        RecyclerView list = coupons.findViewById(R.id.my_recycler);
        View ride = Ui.row(list, 0);      // k5: void ride coupon
        View cash = Ui.row(list, 1);      // k4: used cash coupon
        View discount = Ui.row(list, 3);  // k1
        assertEquals("通乘券", Ui.text(ride, R.id.tv_coupon));
        assertEquals("抵2小时用车费", Ui.text(ride, R.id.tv_notice2));
        // Each status has its own stamp: void, used, and overdue for k1, which has status 0 but is
        // past its end.
        assertEquals(R.drawable.icon_blankout, icon(ride));
        assertEquals("现金券", Ui.text(cash, R.id.tv_coupon));
        assertEquals(R.drawable.icon_used, icon(cash));
        assertEquals("折扣券", Ui.text(discount, R.id.tv_coupon));
        assertEquals(R.drawable.icon_overdue, icon(discount));
        // The date line joins the coupon's name and its end time with a line break.
        assertEquals("新用户券\n有效期至2020-06-30 00:00", Ui.text(discount, R.id.tv_date));
    }

    private static int icon(View row) {
        // The stamp must be visible, and the resource id of its drawable is what gets compared.
        ImageView iv = row.findViewById(R.id.iv_used_or_overdue);
        assertEquals(View.VISIBLE, iv.getVisibility());
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anEmptyUsedOrUnknownCodeIsRefusedWithItsReason() {
        CouponActivity coupons = Backend.open(CouponActivity.class, null);
        Backend.waitUntil(() -> listed(coupons) == 4);

        // Input made only of spaces counts as empty.
        exchange(coupons, "   ");
        assertEquals("请输入兑换码", Ui.tipsDialogText());
        exchange(coupons, "NOPE");
        assertEquals("兑换码无效", Ui.tipsDialogText());
        exchange(coupons, "GIFT2026");
        // a code is good for one exchange
        exchange(coupons, "GIFT2026");
        assertEquals("兑换码无效", Ui.tipsDialogText());
        // Only the first GIFT2026 exchange added a coupon, giving four plus one, which is five.
        assertEquals(5, server.state.couponsOf("u1").size());
    }
}
