/*
 * Tests the package list screen. It loads the packages and shows their names, time limits and
 * notice, and a tapped package opens the time-rental car list priced for that package. The second
 * test takes a package off sale on the server between listing and picking. It expects the server's
 * refusal dialog, the empty car-list warning, and the package missing when the list is loaded
 * again. pickFirst lays the list out by hand so the first row has a view holder to click.
 */
package cn.zaldarix.app.activity.discount;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.BookingFixtures;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.MealAdapter;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static cn.zaldarix.app.BookingFixtures.dialogWith;
import static cn.zaldarix.app.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivity2Test {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        BookingFixtures.freshProcess();
        // what Home stored from the server's charge type before opening the packages
        Preferences.putString(RuntimeEnvironment.getApplication(), "orderChargeType", "0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static MealAdapter meals(DiscountActivity2 screen) {
        return (MealAdapter) ((RecyclerView) screen.findViewById(R.id.my_recycler)).getAdapter();
    }

    static DividTimeRentalActivity2 pickFirst(DiscountActivity2 packages) {
        RecyclerView recycler = packages.findViewById(R.id.my_recycler);
        // Measuring and laying out at a fixed 480 by 2000 gives position 0 a bound view holder.
        // findViewHolderForAdapterPosition returns null for a position that has none.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returns the car list that the row click started.
        return Backend.follow(packages, DividTimeRentalActivity2.class);
    }

    @Test
    public void aPackageOpensTheCarListAtItsPrice() {
        DiscountActivity2 packages = Backend.open(DiscountActivity2.class, null);
        Backend.waitUntil(() -> meals(packages).getMeals().size() == 2);
        assertEquals("夜间套餐", meals(packages).getMeals().get(0).campaginName);
        assertEquals("20:00-次日08:00", meals(packages).getMeals().get(0).timeLimit);
        Backend.waitUntil(() -> text(packages, R.id.tv_notice1).startsWith("温馨提示：套餐按固定时段计费"));

        DividTimeRentalActivity2 list = pickFirst(packages);
        // Picking a package finishes the package screen.
        assertTrue(packages.isFinishing());
        DivideCarAdapter cars = (DivideCarAdapter) ((RecyclerView) list.findViewById(R.id.my_recycler)).getAdapter();
        Backend.waitUntil(() -> cars.getItems().size() == 3);
        // The car list asks the server for cars under the picked package's id, and the first car
        // shows the package price.
        assertTrue(server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(0).contains("comboId=m1"));
        assertEquals("68.00", cars.getItems().get(0).price);
    }

    @Test
    public void aPackageTakenOffSaleMeanwhileIsRefusedWithTheServersWord() {
        DiscountActivity2 packages = Backend.open(DiscountActivity2.class, null);
        Backend.waitUntil(() -> meals(packages).getMeals().size() == 2);
        // The first package's sale is ended after it was listed. The screen still shows it, but
        // the server refuses it when it is picked.
        server.state.combos.get(0).endDate = "2020-01-01";

        DividTimeRentalActivity2 list = pickFirst(packages);
        dialogWith("~该套餐已下架，请选择其他套餐");
        // After the refusal the car list loads nothing and shows its empty warning title.
        Backend.waitUntil(() -> list.findViewById(R.id.tv_warning_title).getVisibility() == View.VISIBLE);
        assertEquals("亲，对不起，未能找到可租车辆...", text(list, R.id.tv_warning_title));

        // and the list of packages no longer has it
        DiscountActivity2 again = Backend.open(DiscountActivity2.class, null);
        // A fresh load of the packages returns only the one still on sale.
        Backend.waitUntil(() -> meals(again).getMeals().size() == 1);
        assertEquals("午间套餐", meals(again).getMeals().get(0).campaginName);
    }
}
