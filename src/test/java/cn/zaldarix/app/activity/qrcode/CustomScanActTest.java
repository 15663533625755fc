/*
 * Robolectric tests of CustomScanAct, the scanning screen that also takes a typed code. setUp
 * registers one back camera at id 0 and grants the camera permission, so the embedded barcode view
 * can open a camera. The tests check four things: a typed code goes back to the caller with result
 * code 233 under "scanResult"; an empty code is refused with a toast; the torch checkbox follows
 * both its own clicks and the volume keys; the camera is opened on resume and released on pause.
 */
package cn.zaldarix.app.activity.qrcode;

import android.Manifest;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomScanActTest {

    @Before
    public void setUp() {
        // the device has a back camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera.CameraInfo.orientation is given in degrees and is one of 0, 90, 180 or 270.
        back.orientation = 90;
        // ShadowCamera answers camera id 0 with this info, so the camera the scanner opens is
        // back-facing.
        ShadowCamera.addCameraInfo(0, back);
        // granted when the app asked for it at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aTypedCodeGoesBackToTheCaller() {
        CustomScanAct scan = Backend.open(CustomScanAct.class, null);
        // Typed entry shows ll_input_area and makes the scan frame INVISIBLE rather than GONE, so
        // the frame keeps its space in the layout.
        scan.findViewById(R.id.tv_input_code).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_input_area).getVisibility());
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.rl_border).getVisibility());
        ((EditText) scan.findViewById(R.id.et_inputcode)).setText("ZL-10086");
        scan.findViewById(R.id.tv_commit).performClick();
        assertTrue(scan.isFinishing());
        // The activity finishes itself and hands back result code 233 with the typed text under
        // "scanResult".
        assertEquals(233, shadowOf(scan).getResultCode());
        assertEquals("ZL-10086", shadowOf(scan).getResultIntent().getStringExtra("scanResult"));
    }

    @Test
    public void anEmptyCodeIsRefusedAndTheTorchFollowsTheSwitchAndTheVolumeKey() {
        CustomScanAct scan = Backend.open(CustomScanAct.class, null);
        scan.findViewById(R.id.tv_input_code).performClick();
        // Committing with nothing typed gives the toast and leaves the screen open.
        scan.findViewById(R.id.tv_commit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        // Going back to scanning hides the input area with GONE, not INVISIBLE.
        scan.findViewById(R.id.tv_scan_code).performClick();
        assertEquals(View.GONE, scan.findViewById(R.id.ll_input_area).getVisibility());
        CheckBox light = scan.findViewById(R.id.cb_light);
        // The first click checks the box and turns its text green (#8fbe3d). The second click
        // unchecks it and turns the text white again, so the torch is off before the key presses
        // below.
        light.performClick();
        assertTrue(light.isChecked());
        assertEquals(Color.parseColor("#8fbe3d"), light.getCurrentTextColor());
        light.performClick();
        assertEquals(Color.parseColor("#ffffff"), light.getCurrentTextColor());
        // the scanner view's own torch key
        scan.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // From off, volume up turns the torch on and the box becomes checked; volume down then
        // turns it off and unchecks it.
        assertTrue(light.isChecked());
        scan.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(light.isChecked());
    }

    @Test
    public void theScannerHoldsTheCameraOnlyWhileShown() {
        // setup() runs create, start and resume, so the barcode view starts opening its camera as
        // it would on a device.
        ActivityController<CustomScanAct> screen = Robolectric.buildActivity(CustomScanAct.class).setup();
        BarcodeView barcode = ((DecoratedBarcodeView) screen.get().findViewById(R.id.dbv_custom)).getBarcodeView();
        // The camera is opened asynchronously, so the test polls until the reflective lookup finds
        // one.
        Backend.waitUntil(() -> camera(barcode) != null);
        Camera camera = camera(barcode);
        // While the screen is resumed, the opened camera is held and not released.
        assertFalse(shadowOf(camera).isReleased());
        // the preview itself needs the TextureView's GPU surface, which is not emulated here
        screen.pause();
        // Pausing releases that very Camera object.
        Backend.waitUntil(() -> shadowOf(camera).isReleased());
        screen.resume();
        // Resuming opens a new Camera, which is compared by identity with the released one.
        Backend.waitUntil(() -> camera(barcode) != null && camera(barcode) != camera);
    }

    /**
     * Reaches the Camera through the barcode view's camera instance and that instance's private
     * cameraManager and camera fields. It returns null until the instance exists. Any reflection
     * failure, such as a renamed field, becomes an AssertionError, so the test fails and shows the
     * cause.
     */
    private static Camera camera(BarcodeView barcode) {
        try {
            Object instance = barcode.getCameraInstance();
            if (instance == null) return null;
            Field m = instance.getClass().getDeclaredField("cameraManager");
            m.setAccessible(true);
            Object manager = m.get(instance);
            Field c = manager.getClass().getDeclaredField("camera");
            c.setAccessible(true);
            return (Camera) c.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
