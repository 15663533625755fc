/*
 * Checks the application history list, which pages through the user's applications ten at a time
 * with the newest first, and shows an empty panel when there are none. Both tests reach the list
 * the way a user does, through the history link on the application form.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.Screens;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyHistoryListActivityTest {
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
    public void pagesTenAtATimeNewestFirstWithTheirStatus() {
        // Apply days run from 1 to 12 and statuses follow i % 3. Application 12 gets "1", 11 gets
        // "3" and 10 gets "2", so the newest three rows read 未通过, 已取消 and 通过.
        String[] statuses = {"1", "2", "3"};
        for (int i = 1; i <= 12; i++) {
            State.Apply a = EnterpriseApplyActivityTest.apply("h" + i, statuses[i % 3]);
            a.applyDate = String.format("2026-02-%02d 09:00", i);
            server.state.enterprise.applies.add(a);
        }
        ApplyHistoryListActivity history = fromForm();
        RecyclerView list = history.findViewById(R.id.apply_history_recycler);
        // Eleven items are the first page of ten plus one trailing row, and that request asks for
        // page 0.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(server.calls(ApiUrls.APPLY_HISTORY_LIST).get(0).contains("pageNum=0"));
        View newest = Screens.row(list, 0);
        assertEquals("2026-02-12 09:00", text(newest, R.id.apply_car_time_title));
        assertEquals("未通过", text(newest, R.id.apply_status));
        assertEquals("已取消", text(Screens.row(list, 1), R.id.apply_status));
        assertEquals("通过", text(Screens.row(list, 2), R.id.apply_status));
        assertEquals("北汽EU260", text(newest, R.id.apply_car_name));
        assertEquals("京A12345", text(newest, R.id.apply_license_num));

        Screens.scrollToEnd(list);
        // Scrolling to the end asks for pageNum=1, which brings the last two: twelve rows plus the
        // trailing one. Row 11 is then the oldest application.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        List<String> sent = server.calls(ApiUrls.APPLY_HISTORY_LIST);
        assertTrue(sent.get(1).contains("pageNum=1"));
        assertEquals("2026-02-01 09:00", text(Screens.row(list, 11), R.id.apply_car_time_title));
        // a short page was the last one
        Screens.scrollToEnd(list);
        // The second page held fewer than ten, so scrolling again sends no third request.
        assertEquals(2, server.calls(ApiUrls.APPLY_HISTORY_LIST).size());
    }

    @Test
    public void noApplicationsShowsTheEmptyPanel() {
        ApplyHistoryListActivity history = fromForm();
        Backend.waitUntil(() -> history.findViewById(R.id.apply_history_ground).getVisibility() == View.VISIBLE);
        assertEquals("尚未有申请历史", ((TextView) history.findViewById(R.id.apply_history_tip)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.apply_history_recycler).getVisibility());
    }

    /**
     * Taps the form's history link, then follows the activity the form started.
     */
    private static ApplyHistoryListActivity fromForm() {
        EnterpriseApplyActivity form = Backend.open(EnterpriseApplyActivity.class, null);
        form.findViewById(R.id.tv_history).performClick();
        return Backend.follow(form, ApplyHistoryListActivity.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
