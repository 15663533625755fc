/*
 * Robolectric tests of the two account screens reached from the personal centre's account item.
 * Which screen opens depends on the orderChargeType preference written before the centre opens:
 * "0" leads to AccountInfoActivity and "1" to AccountInfoPayAfterActivity. The first test checks
 * the shown balances, and that recharging starts BalanceActivity only while the server's company
 * allows recharge. The second test checks the sub-account amounts, its list of movements and its
 * help screen.
 */
package cn.zaldarix.app.activity.person;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
    private StandInServer server;
    /**
     * The application context, used to write the preference before a screen opens.
     */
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

    /** The personal centre's "my account", with the charge type HomeActivity stored. */
    private MimeActivity centre(String chargeType) {
        // Written before MimeActivity opens, because the account item's click chooses its screen
        // from this value.
        Preferences.putString(app, "orderChargeType", chargeType);
        MimeActivity mime = Backend.open(MimeActivity.class, null);
        // Waiting for the phone number makes sure the user info has loaded before the account item
        // is clicked.
        Backend.waitUntil(() -> Backend.PHONE.equals(Ui.text(mime, R.id.tv_phone)));
        Ui.click(mime, R.id.itemview_my_account);
        return mime;
    }

    @Test
    public void prepaidAccountShowsBalanceAndDepositAndRechargesOnlyWhenTheServerAllows() {
        AccountInfoActivity account = Backend.follow(centre("0"), AccountInfoActivity.class);
        Backend.waitUntil(() -> "￥200.00".equals(Ui.text(account, R.id.tv_money_can_get_value)));
        assertEquals("￥0.00", Ui.text(account, R.id.tv_money_cannot_get_value));

        Ui.click(account, R.id.balance_ll);
        Ui.awaitStarted(account);
        assertEquals(BalanceActivity.class.getName(), Ui.started(account));

        // With recharge turned off on the server, the second click still asks the server (two
        // CHECK_RECHARGE calls in all) but starts nothing.
        server.state.company.recharge = false;
        Ui.click(account, R.id.balance_ll);
        Ui.awaitAnswers();
        assertEquals(2, server.calls(ApiUrls.CHECK_RECHARGE).size());
        assertNull(Ui.started(account));
    }

    @Test
    public void payAfterAccountShowsTheSubAccountItsMovementsAndItsHelp() {
        AccountInfoPayAfterActivity account = Backend.follow(centre("1"), AccountInfoPayAfterActivity.class);
        // tv_fu is the sub-account and tv_zhu the main account. The sub-account's two movements,
        // +50.00 and -12.50, add up to this 37.50.
        Backend.waitUntil(() -> "¥37.50".equals(Ui.text(account, R.id.tv_fu)));
        assertEquals("¥200.00", Ui.text(account, R.id.tv_zhu));
        assertEquals("¥0.00", Ui.text(account, R.id.tv_grant));

        Ui.click(account, R.id.ll_fu);
        SubsidiaryAccountActivity sub = Backend.follow(account, SubsidiaryAccountActivity.class);
        RecyclerView list = sub.findViewById(R.id.my_recycler);
        // Two movements, newest first: the car-use spending is at row 0 and the top-up at row 1.
        Backend.waitUntil(() -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("-12.50", ((TextView) newest.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("用车消费", ((TextView) newest.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("+50.00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());

        Ui.click(account, R.id.iv_notice);
        Direction4SubsidiaryAccountActivity help = Backend.follow(account, Direction4SubsidiaryAccountActivity.class);
        // The help text must state that the sub-account cannot be withdrawn.
        assertTrue(Ui.text(help, R.id.tv_distraction).contains("不可提现"));
    }
}
