/*
 * Follows the account screen to the refund list and then into one refund's detail, checking the
 * rows against what the StandInServer serves for the signed-in user. The list is a RecyclerView
 * whose adapter counts a footer after the refunds. The detail is a ListView whose first row is a
 * header, followed by one row per account the money went back to.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyBillAvtivityTest {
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
     * Reads a row's TextView text, and throws ClassCastException if the id names a view of another
     * kind.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRefundsAndOpensOneWithItsPartsPerAccount() {
        AccountInfoActivity account = Backend.open(AccountInfoActivity.class, null);
        // The withdrawable amount appearing shows that the account answer was applied before trade
        // detail is tapped.
        Backend.waitUntil(() -> "￥200.00".equals(Ui.text(account, R.id.tv_money_can_get_value)));
        Ui.click(account, R.id.tv_trade_detail);
        MyBillAvtivity bills = Backend.follow(account, MyBillAvtivity.class);
        RecyclerView list = bills.findViewById(R.id.recycler);
        // two refunds and the footer
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2);
        // The first page is requested as pageNum=0, so pages are counted from zero.
        assertTrue(server.calls(ApiUrls.REFUND_LIST).get(0).contains("pageNum=0"));
        View newest = list.getChildAt(0);
        assertEquals("订单取消退款", text(newest, R.id.tradeName));
        // A refund row shows its amount as negative, with a leading minus and the ¥ sign.
        assertEquals("-¥36.50", text(newest, R.id.amount));
        assertEquals("o-r2", text(newest, R.id.tradeNumber));
        // The older refund's row has its R.id.ddh view hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ddh).getVisibility());

        // The tap goes to the row's R.id.main view, not to the row view itself.
        Ui.click(newest.findViewById(R.id.main));
        WithDrawActivity refund = Backend.follow(bills, WithDrawActivity.class);
        ListView parts = refund.findViewById(R.id.listview);
        // Three entries: the header plus one row each for the balance and the WeChat part.
        Backend.waitUntil(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 3);
        ListAdapter rows = parts.getAdapter();
        // A null convertView makes the adapter inflate a fresh row, so rows can be read without
        // the ListView laying them out.
        View header = rows.getView(0, null, parts);
        assertEquals("￥36.50", text(header, R.id.tv_amount));
        assertEquals("北汽EU260", text(header, R.id.tv_accountType));
        View balance = rows.getView(1, null, parts);
        assertEquals("余额支付", text(balance, R.id.yinhang));
        assertEquals("退款成功", text(balance, R.id.state));
        View wechat = rows.getView(2, null, parts);
        assertEquals("微信支付", text(wechat, R.id.yinhang));
        // Of the 36.50 total, 16.50 went to WeChat, which leaves 20.00 for the balance row; that
        // amount is not asserted.
        assertEquals("￥16.50", text(wechat, R.id.price));
        assertEquals("已申请", text(wechat, R.id.state));
        // The pending WeChat part shows the fifteen_need string resource in its suctime field.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fifteen_need), text(wechat, R.id.suctime));
    }
}
