/*
 * Checks the enterprise application detail screen, which loads one application by the id in its
 * intent extra and fills labelled rows from the answer. setUp signs in and primes the company
 * contact, so the screen starts as it would after launch. Tests seed applications straight into
 * the server state, open the screen through open and read each row through value.
 */
package cn.zaldarix.app.activity.enterprise;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyHistoryDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        // as after Splash: the company's contact fetched and held by the presenter
        Preferences.putString(RuntimeEnvironment.getApplication(), "companyContact", server.state.company.contact);
        // getInstance needs an activity, so UnderVerifyActivity is opened here only to reach the
        // presenter and load company info before any detail screen opens.
        CompanyContactPresenter.getInstance(Backend.open(UnderVerifyActivity.class, null)).getCompanyInfo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheApplicationWithItsApproverUnlessCancelled() {
        State.Apply refused = EnterpriseApplyActivityTest.apply("d1", "1");
        refused.approver = "李四";
        refused.approverPhone = "13900000000";
        refused.approverNote = "用车时间冲突";
        server.state.enterprise.applies.add(refused);
        server.state.enterprise.applies.add(EnterpriseApplyActivityTest.apply("d2", "3"));

        ApplyHistoryDetailActivity detail = open("d1");
        // The card number row stays empty until the detail answer arrives, so waiting for it to be
        // non-empty means the other rows can be read.
        Backend.waitUntil(() -> !value(detail, R.id.ioafv_card_num).isEmpty());
        assertTrue(server.calls(ApiUrls.APPLY_DETAIL_URL).get(0).contains("applyId=d1"));
        // Status "1" reads 未通过, and the approver phone and note set above appear in their rows.
        assertEquals("未通过", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("北汽EU260/京A12345", value(detail, R.id.ioafv_apply_car_name_type));
        assertEquals("天安门东站", value(detail, R.id.ioafv_pick_car_loc));
        assertEquals("2026-03-01 18:00", value(detail, R.id.ioafv_return_car_date_time));
        assertEquals("13900000000", value(detail, R.id.ioafv_appliedby_phone));
        assertEquals("用车时间冲突", value(detail, R.id.ioafv_appliedby_note));

        ApplyHistoryDetailActivity cancelled = open("d2");
        Backend.waitUntil(() -> "已取消".equals(((TextView) cancelled.findViewById(R.id.tv_status)).getText().toString()));
        // With status "3" the screen reads 已取消 and hides both approver rows rather than leaving
        // them blank.
        assertEquals(View.GONE, cancelled.findViewById(R.id.ioafv_appliedby).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.ioafv_appliedby_phone).getVisibility());
    }

    @Test
    public void anUnknownOrMissingIdIsReported() {
        open("nope");
        // An id the server does not know comes back as its error toast. With no extra at all, the
        // toast appears as soon as the screen opens, so it is checked without waiting.
        Backend.waitUntil(() -> "申请单不存在".equals(ShadowToast.getTextOfLatestToast()));
        Backend.open(ApplyHistoryDetailActivity.class, null);
        assertEquals("上一个页面传递来的id为空", ShadowToast.getTextOfLatestToast());
    }

    /** The detail screen with the extra it reads. */
    private static ApplyHistoryDetailActivity open(String applyId) {
        Intent intent = new Intent();
        intent.putExtra("grcm_apply_history_detail_id", applyId);
        return Backend.open(ApplyHistoryDetailActivity.class, intent);
    }

    /**
     * Every row holds its own tv_item_value, so scoping findViewById to the row picks that row's
     * value among views that share the id.
     */
    private static String value(ApplyHistoryDetailActivity detail, int row) {
        return ((TextView) detail.findViewById(row).findViewById(R.id.tv_item_value)).getText().toString();
    }
}
