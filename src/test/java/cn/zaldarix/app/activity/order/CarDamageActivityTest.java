/*
 * Tests CarDamageActivity, where a signed-in user reports damage to an order's car with photos
 * kept under rentapp/damage on external storage. setUp mounts storage, registers Backend.MediaScan
 * for the media-store authority, starts the server and signs in; tearDown closes orders through
 * Orders.closeAll. takePhoto acts as both the user and the camera. It taps the add cell, picks the
 * camera item, writes a real JPEG where the app asked, and returns RESULT_OK. The tests check what
 * the server records in the order's damages list and how the folder and grid change.
 */
package cn.zaldarix.app.activity.order;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarDamageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // the phone's storage is in (before the app's settings are written, which go there then)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Points media-store calls at Backend.MediaScan; without a provider for that authority,
        // the app's media calls would find nothing.
        Robolectric.setupContentProvider(Backend.MediaScan.class, MediaStore.AUTHORITY);
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        Orders.closeAll();
        server.stop();
    }

    /** The user taps the grid's add cell and takes a photo with the camera app. */
    static void takePhoto(CarDamageActivity screen) throws Exception {
        GridView grid = screen.findViewById(R.id.gv_pics);
        // The add cell is the last item, so its index is count minus one; an empty grid has count
        // 1 and the add cell at index 0.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View camera0 = menu.getContentView().findViewById(R.id.pll_cam);
        // The camera item must be visible and laid out, with a non-zero height, before the click
        // means anything.
        assertTrue(camera0.isShown() && camera0.getHeight() > 0);
        camera0.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file path comes from the EXTRA_OUTPUT uri the app placed in the capture intent.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // ImageIO.write fails if the folder is missing, so the parents are created first.
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivers the camera result straight to the screen, as a camera app would after saving to
        // that path.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void reportsDamageWithPhotosFromTheVehicleControlScreen() throws Exception {
        State.Order o = Orders.shortOrder(server, "1", -5, 120);
        VehicleControlActivity2 control = Orders.open(VehicleControlActivity2.class, VehicleControlActivity2Test.useCar(o));
        // Waits for the order detail to load before trying the damage link.
        Backend.waitUntil(() -> server.calls(ApiUrls.ORDER_DETAIL).size() == 1);
        // Clicks on every check until a start is recorded, since a single early click may start
        // nothing.
        Backend.waitUntil(() -> { control.findViewById(R.id.tv_car_damage).performClick(); return shadowOf(control).peekNextStartedActivity() != null; });
        CarDamageActivity screen = Orders.follow(control, CarDamageActivity.class);

        // the damage folder also holds files that are not photos
        File folder = new File(Environment.getExternalStorageDirectory(), "rentapp/damage");
        folder.mkdirs();
        // Five text files that the screen must not count as photos.
        for (int i = 0; i < 5; i++) {
            new File(folder, "note" + i + ".txt").createNewFile();
        }
        takePhoto(screen);
        GridView grid = screen.findViewById(R.id.gv_pics);
        // Two items are one photo plus the add cell; the five text files are ignored.
        Backend.waitUntil(() -> grid.getAdapter().getCount() == 2);
        ((EditText) screen.findViewById(R.id.et_text_content)).setText("左后门有划痕");
        screen.findViewById(R.id.btn_commit_feedback).performClick();
        // off Wi-Fi (the host's network is mobile data) the upload waits for the user's consent
        Orders.dialogWith("当前使用移动网络").findViewById(R.id.left_btn).performClick();

        Orders.dialogWith("上传成功");
        // The server stores one report on the order, with the photo count and the typed
        // description.
        Map<String, Object> report = o.damages.get(0);
        assertEquals(1, report.get("photos"));
        assertEquals("左后门有划痕", report.get("description"));
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        // Closing the success dialog finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void photoRules() throws Exception {
        State.Order o = Orders.shortOrder(server, "2", -5, 120);
        // Opened directly with the carId and orderId extras instead of through the control screen.
        Intent intent = new Intent().putExtra("carId", o.carId).putExtra("orderId", o.id);
        // nothing to send without a photo
        CarDamageActivity empty = Orders.open(CarDamageActivity.class, intent);
        empty.findViewById(R.id.btn_commit_feedback).performClick();
        Backend.waitUntil(() -> true);
        // With no photo, committing sends no upload.
        assertEquals(0, server.calls(ApiUrls.CAR_DAMAGE_UPLOAD).size());

        // seven photos kept from an earlier visit, and one more: eight, and no cell to add another
        File folder = new File(Environment.getExternalStorageDirectory(), "rentapp/damage");
        folder.mkdirs();
        for (int i = 0; i < 7; i++) {
            ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "damageIMG_2026010100000" + i + ".jpg"));
        }
        CarDamageActivity screen = Orders.open(CarDamageActivity.class, intent);
        GridView grid = screen.findViewById(R.id.gv_pics);
        // Seven photos plus the add cell make eight items.
        assertEquals(8, grid.getAdapter().getCount());
        takePhoto(screen);
        Backend.waitUntil(() -> folder.list().length == 8);
        // With eight photos the add cell is gone, so the count stays at eight: eight photos and no
        // add cell.
        assertEquals(8, grid.getAdapter().getCount());
        // Index 7 is the last photo. Tapping it shows the preview, from which it is deleted.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        Backend.waitUntil(() -> screen.findViewById(R.id.iv_show_damage).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_delete).performClick();
        assertEquals(8, grid.getAdapter().getCount());
        // Deleting removes the file, leaving seven photos; the add cell returns, so the grid still
        // shows eight items.
        assertEquals(7, folder.list().length);

        // leaving without sending drops the photos
        screen.onBackPressed();
        // Leaving the screen empties the folder, and the order has no damage report.
        assertEquals(0, folder.list().length);
        assertTrue(o.damages.isEmpty());
    }
}
