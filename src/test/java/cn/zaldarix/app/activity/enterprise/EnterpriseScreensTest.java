/*
 * Opens the remaining enterprise screens directly with hand-made intents and checks their dialogs,
 * their result fragment and the department choice. setUp signs in and stores the company contact
 * in Preferences, as the detail test does before opening its screens.
 */
package cn.zaldarix.app.activity.enterprise;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.Screens;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.fragment.enterprise.ApplyFailFragment;
import cn.zaldarix.app.fragment.enterprise.ApplySuccessFragment;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The enterprise screens the form does not open: under review, result, departments. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        Preferences.putString(RuntimeEnvironment.getApplication(), "companyContact", server.state.company.contact);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void underReviewAsksBeforeCancelling() {
        UnderVerifyActivity review = Backend.open(UnderVerifyActivity.class, null);
        review.findViewById(R.id.btn_cancel).performClick();
        // Cancelling asks for confirmation in a dialog first, and that dialog's own cancel button
        // just closes it.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void theResultShowsSuccessWithItsCancelMenuOrAFailureThatBackCannotLeave() {
        Intent ok = new Intent();
        // The grc_success extra picks which fragment fills ll_container and whether the top menu
        // shows.
        ok.putExtra("grc_success", true);
        ApplyResultActivity success = Backend.open(ApplyResultActivity.class, ok);
        assertTrue(success.getSupportFragmentManager().findFragmentById(R.id.ll_container) instanceof ApplySuccessFragment);
        assertEquals(View.VISIBLE, success.findViewById(R.id.tv_menu).getVisibility());
        success.findViewById(R.id.tv_menu).performClick();
        // On the success screen the menu opens a dialog explaining how to cancel the car use.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("取消用车说明"));

        Intent failed = new Intent();
        failed.putExtra("grc_success", false);
        ApplyResultActivity failure = Backend.open(ApplyResultActivity.class, failed);
        assertTrue(failure.getSupportFragmentManager().findFragmentById(R.id.ll_container) instanceof ApplyFailFragment);
        assertEquals(View.GONE, failure.findViewById(R.id.tv_menu).getVisibility());
        // The failure screen ignores back, so it finishes only through btn_comfirm.
        failure.onBackPressed();
        assertFalse(failure.isFinishing());
        failure.findViewById(R.id.btn_comfirm).performClick();
        assertTrue(failure.isFinishing());
    }

    @Test
    public void aDepartmentIsChosenFromTheList() {
        DepartmentActivity departments = Backend.open(DepartmentActivity.class, null);
        RecyclerView list = departments.findViewById(R.id.department_recyclerview);
        // Rows are reached by position. The third row is checked by name, and choosing it finishes
        // the department screen.
        View third = Screens.row(list, 2);
        assertEquals("宣传部22", ((TextView) third.findViewById(R.id.department_name)).getText().toString());
        third.findViewById(R.id.department_itemRl).performClick();
        assertTrue(departments.isFinishing());
        Backend.open(ModifyApplyActivity.class, null).findViewById(R.id.prl_take_time1).performClick();
    }
}
