/*
 * Drives the rating panel that the pay screen shows once a rate-after trip is paid. The assertions
 * read the StandInServer's order, coupon and user objects and its recorded calls directly. Each
 * test builds a settled order through Orders and opens DividTimePayActivity with the payAfter
 * extra. It then waits for the panel's tags to arrive and works the stars, tags, text, photo grid
 * and the panel's own commit button. setUp must sign in before any screen opens, and tearDown
 * calls Orders.closeAll before it stops the server.
 */
package cn.zaldarix.app.activity.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.Orders;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluatePanelTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The photo step writes to an external-storage path, so storage must report mounted.
        // Backend.MediaScan is put behind the MediaStore authority so that calls to that provider
        // get an answer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Backend.MediaScan.class, MediaStore.AUTHORITY);
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        Orders.closeAll();
        server.stop();
    }

    /** The pay screen for a trip's balance, as OrderDetailPayAfterActivity opens it (type 9, rate after). */
    static Intent payAfter(State.Order o) {
        // The extra is the order as JSON. The total and the amount due are both 34.00, orderType 9
        // with isShowEvaluate true asks for the rating after payment, and the id and number tie it
        // to the server's order o.
        return new Intent().putExtra("order", "{\"orderAmount\":\"34.00\",\"orderId\":\"" + o.id + "\",\"orderNumber\":\""
                + o.number + "\",\"needPay\":\"34.00\",\"orderType\":9,\"isShowEvaluate\":true}");
    }

    @Test
    public void ratesThePaidTripWithTagsTextAndAPhoto() throws Exception {
        State.Order o = Orders.settledPayAfter(server);
        // a coupon of 5 chosen for the trip, as the coupon list leaves it on the order
        State.Coupon coupon = new State.Coupon();
        coupon.id = "k9";
        coupon.userId = "u1";
        coupon.type = "0";
        coupon.amount = 5;
        server.state.coupons.add(coupon);
        // Linking the coupon through couponId is what makes the payment take 29 (34 less 5) and
        // mark the coupon spent.
        o.couponId = coupon.id;
        // the balance pays the trip's 34 less the coupon; the success opens the rating
        DividTimePayActivity pay = Orders.payWithBalance(server, payAfter(o));
        // Both conditions are needed: the tag request shows the panel asked for its tags, and
        // rb_stars being found shows the panel is on the pay screen.
        Backend.waitUntil(() -> server.calls(ApiUrls.EVALUATE_TAGS).size() == 1 && pay.findViewById(R.id.rb_stars) != null);
        // 171 is the balance left once the 29 is taken. Status 6 and coupon status 1 show the
        // order settled and the coupon used.
        assertEquals(171.0, server.state.userByPhone(Backend.PHONE).balance, 0.001);
        assertEquals("6", o.status);
        assertEquals("1", coupon.status);
        // The tag request having gone out does not mean its reply has arrived, so awaitTags waits
        // for the reply to be stored.
        awaitTags(pay);

        RatingBar stars = pay.findViewById(R.id.rb_stars);
        stars.setRating(5f);
        ViewGroup tags = pay.findViewById(R.id.id_flowlayout);
        String shown = Orders.texts(tags);
        // With five stars the flow layout holds the praise tags and none of the complaints. The
        // shown texts are the assertion message if it fails.
        assertTrue(shown, shown.contains("车内干净") && !shown.contains("车内脏乱"));
        // The first tag is the praise tag checked above, and it later comes back at the front of
        // the submitted content.
        tags.getChildAt(0).performClick();
        ((EditText) pay.findViewById(R.id.et_content)).setText("很好");

        GridView grid = pay.findViewById(R.id.gv_pics);
        // Tapping the first cell builds its view through the adapter and starts the camera for a
        // result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent camera = shadowOf(pay).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT names the file the screen reads afterwards. The test therefore creates the
        // parent folder and writes a real 120x160 JPEG there before returning RESULT_OK.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(pay).receiveResult(camera, Activity.RESULT_OK, null);
        // After one photo the grid has two cells, and the server later counts one photo.
        assertEquals(2, grid.getAdapter().getCount());

        // the panel's own 提交, over the pay screen's
        android.view.View commit = pay.findViewById(R.id.prl_root_pay).findViewById(R.id.btn_commit);
        // Two views share the btn_commit id. Scoping the lookup to prl_root_pay picks the panel's,
        // and the shown and height checks prove it is laid out on screen.
        assertTrue(commit.isShown() && commit.getHeight() > 0);
        commit.performClick();
        // The wait ends when the screen finishes, and only then are the submitted values read from
        // the order.
        Backend.waitUntil(pay::isFinishing);
        assertEquals(5, o.evaluation.get("level"));
        // The content is the tapped tag and the typed text joined by a full-width comma, tag
        // first.
        assertEquals("车内干净，很好", o.evaluation.get("content"));
        assertEquals(1, o.evaluation.get("photos"));
        // then the order's detail
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(o.id, next.getStringExtra("orderId"));
    }

    /** The panel's tags have come: its reply fills them. */
    private static void awaitTags(DividTimePayActivity pay) {
        // Reads the private evaluates field of the activity's photoHelper by reflection. It stays
        // null until the tag reply is stored, so these field names must follow any rename in the
        // activity.
        Backend.waitUntil(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(pay, "photoHelper"), "evaluates") != null);
    }

    @Test
    public void ratingRules() {
        State.Order o = Orders.settledPayAfter(server);
        // Giving the order an evaluation beforehand is why the last commit is refused: the order
        // already counts as rated.
        o.evaluation = new java.util.HashMap<>();
        DividTimePayActivity pay = Orders.open(DividTimePayActivity.class, payAfter(o));
        // Calls the payment callback directly, skipping the balance payment, to bring up the
        // panel.
        ReflectionHelpers.callInstanceMethod(pay, "onPaySuccess");
        awaitTags(pay);
        // nothing is sent before a rating
        android.view.View commit = pay.findViewById(R.id.prl_root_pay).findViewById(R.id.btn_commit);
        commit.performClick();
        Backend.waitUntil(() -> true);
        assertEquals(0, server.calls(ApiUrls.SUBMIT_EVALUATE).size());
        // up to three stars offers the complaints
        RatingBar stars = pay.findViewById(R.id.rb_stars);
        stars.setRating(2f);
        String shown = Orders.texts(pay.findViewById(R.id.id_flowlayout));
        assertTrue(shown, shown.contains("车内脏乱") && !shown.contains("车内干净"));
        // a half star offers none, and leaves no earlier complaint to tap
        stars.setRating(2.5f);
        // Counting children rather than texts proves the two-star complaint views were removed,
        // not just hidden.
        assertEquals(0, ((android.view.ViewGroup) pay.findViewById(R.id.id_flowlayout)).getChildCount());
        // a trip is rated once
        commit.performClick();
        // The commit at 2.5 stars does reach the server, which answers with ec00111. The toast
        // shows that code and the message together, and the screen stays open.
        Backend.waitUntil(() -> "ec00111:该订单已评价".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!pay.isFinishing());
    }
}
