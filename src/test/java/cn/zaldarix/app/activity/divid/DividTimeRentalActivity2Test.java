package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DividTimeRentalActivity2Test {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MyApplication.resetCurrentCity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home's "我要租车" with the time-share charge type. */
    static DividTimeRentalActivity2 openFromHome() {
        Bundle bundle = new Bundle();
        bundle.putString("orderChargeType", "0");
        return Backend.open(DividTimeRentalActivity2.class, new Intent().putExtras(bundle));
    }

    static DivideCarAdapter cars(DividTimeRentalActivity2 list) {
        return (DivideCarAdapter) ((RecyclerView) list.findViewById(R.id.my_recycler)).getAdapter();
    }

    @Test
    public void listsTheCarsAroundTheLocationAndOpensOneOfThem() {
        DividTimeRentalActivity2 list = openFromHome();
        Backend.waitUntil(() -> cars(list).getItems().size() == 3);

        String sent = server.calls(ApiUrls.DIVIDE_CAR_LIST_URL).get(0);
        assertEquals(true, sent.contains("latitude=39.915") && sent.contains("type=3") && sent.contains("pageNum=0"));
        assertEquals("京A12345", cars(list).getItems().get(0).license);
        assertEquals("12.00", cars(list).getItems().get(0).price);

        RecyclerView recycler = list.findViewById(R.id.my_recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DivideCarDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("carId"));
        assertEquals("3", detail.getStringExtra("businessType"));
    }
}
