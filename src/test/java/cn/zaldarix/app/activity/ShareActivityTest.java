/*
 * Tests share campaigns as signed-in user u1 against a StandInServer. ShareActivity, opened with
 * the bundle GiftsFragment builds, shows the user's share code and reward text, and WeChat sharing
 * reports the missing client. A friend's seeded code redeemed on the coupon screen grants both
 * sides one coupon. A second redemption and redeeming one's own code are refused. An unknown
 * campaign shows a tip whose left button closes the screen. Coupon results are read from server
 * state rather than from the screen.
 */
package cn.zaldarix.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.Ui;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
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

    /** The intent GiftsFragment builds for a share campaign (type 3). */
    private static Intent campaign(String id) {
        Bundle bundle = new Bundle();
        // Bundle lookups match keys exactly, so this key must keep the spelling the app uses.
        bundle.putString("campaginId", id);
        return new Intent().putExtras(bundle);
    }

    @Test
    public void showsTheCodeToShareAndSaysWeChatIsNotInstalled() {
        ShareActivity share = Backend.open(ShareActivity.class, campaign("a2"));
        Backend.waitUntil(() -> !Ui.text(share, R.id.tv_share_code).isEmpty());
        // The request names the campaign as campaignId, spelled differently from the extra.
        assertTrue(server.calls(ApiUrls.shareDataUrl).get(0).contains("campaignId=a2"));
        // The first request makes the server store a code for u1, the only one in sharedCodes
        // here.
        String code = server.state.sharedCodes.get(0).code;
        assertEquals(code, Ui.text(share, R.id.tv_share_code));
        assertEquals("您得10元邀请奖励券,Ta得8.5折新人折扣券", Ui.text(share, R.id.tv_money));

        Ui.click(share, R.id.pll_share2wechat);
        assertEquals("您还未安装微信客户端", Ui.lastToast());
        // asking again keeps the user's code
        ShareActivity again = Backend.open(ShareActivity.class, campaign("a2"));
        Backend.waitUntil(() -> code.equals(Ui.text(again, R.id.tv_share_code)));
    }

    @Test
    public void aSharedCodeGivesBothTheirCouponsOnceAndNeverToTheSharer() {
        State.User friend = new State.User();
        friend.id = "u2";
        friend.phone = "13900000000";
        friend.password = "abc123";
        server.state.users.add(friend);
        State.SharedCode shared = new State.SharedCode();
        shared.code = "SA2U2FRIEND";
        shared.userId = "u2";
        shared.campaignId = "a2";
        server.state.sharedCodes.add(shared);

        CouponActivity coupons = Backend.open(CouponActivity.class, null);
        // The code is typed in lower case while the seed is upper case, and the exchange still
        // succeeds.
        Ui.type(coupons, R.id.et_coupon, "sa2u2friend");
        Ui.click(coupons, R.id.ll_exchange_commit);
        Ui.awaitAnswers();
        assertEquals("兑换成功，获得新人折扣券", Ui.tipsDialogText());
        // u1 gets the newcomer coupon and the friend u2 gets the invitation reward, each as the
        // latest coupon in their list.
        assertEquals("新人折扣券", last(server.state.couponsOf("u1")).name);
        assertEquals("邀请奖励券", last(server.state.couponsOf("u2")).name);

        // The same code again, now in the seed's own case, is refused as already used.
        Ui.type(coupons, R.id.et_coupon, "SA2U2FRIEND");
        Ui.click(coupons, R.id.ll_exchange_commit);
        Ui.awaitAnswers();
        assertEquals("每个优惠码只能兑换一次", Ui.tipsDialogText());

        ShareActivity share = Backend.open(ShareActivity.class, campaign("a2"));
        Backend.waitUntil(() -> !Ui.text(share, R.id.tv_share_code).isEmpty());
        // The coupon screen is still open, so u1's own code is typed there.
        Ui.type(coupons, R.id.et_coupon, Ui.text(share, R.id.tv_share_code));
        Ui.click(coupons, R.id.ll_exchange_commit);
        Ui.awaitAnswers();
        assertEquals("不能兑换自己分享的优惠码", Ui.tipsDialogText());
        // Neither refusal gave the friend another coupon.
        assertEquals(1, server.state.couponsOf("u2").size());
    }

    @Test
    public void anUnknownCampaignIsToldAndClosesTheScreen() {
        ShareActivity share = Backend.open(ShareActivity.class, campaign("nope"));
        Ui.awaitAnswers();
        assertEquals("活动不存在", Ui.tipsDialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tip dialog's left button finishes the share screen.
        Ui.click(dialog.findViewById(R.id.left_btn));
        assertTrue(share.isFinishing());
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static State.Coupon last(java.util.List<State.Coupon> list) {
        return list.get(list.size() - 1);
    }
}
