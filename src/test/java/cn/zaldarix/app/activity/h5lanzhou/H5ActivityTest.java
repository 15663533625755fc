/*
 * Runs the charging brand's web screen, H5Activity, against the StandInServer. The company setting
 * is written to CacheDataStore and AppHelper's cached company code is cleared, so the app reads
 * LZNT001 afresh. The first test follows the home button into the web view and checks the
 * tokenised home page and the JavaScript bridge. It then asks for a scan, shows CaptureActivity a
 * camera frame holding a QR code, and feeds the result back so the charger's page loads. The
 * second test takes the typed-number path through InputCodeActivity.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.Screens;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.h5lanzhou.scan.camera.CameraManager;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.CacheDataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    /**
     * Every loaded URL is this prefix followed by the token the server issued for user u1.
     */
    private static final String HOME_PAGE = "https://charging.example/home/map?token=";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // the app as the charging brand runs it: its environment setting names that company
        new CacheDataStore(RuntimeEnvironment.getApplication()).put("ENV_SERVICE_ADDRESS-ENV_COMCODE",
                "{\"service\":\"" + server.baseUrl() + "\",\"comCode\":\"LZNT001\"}");
        // Cleared after writing the setting and before signing in, so the next read takes the new
        // company code instead of one left by an earlier test.
        forgetComCode();
        Backend.signIn();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Cleared again so later tests do not inherit LZNT001.
        forgetComCode();
    }

    @Test
    public void homeOpensTheChargingPageWithItsTokenAndAScannedChargerOpensItsPage() throws Exception {
        HomeActivity home = Backend.open(HomeActivity.class, null);
        home.findViewById(R.id.book).performClick();
        H5Activity h5 = Backend.follow(home, H5Activity.class);
        WebView webView = h5.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        Backend.waitUntil(() -> web.getLastLoadedUrl() != null);
        String token = server.state.h5Tokens.get("u1");
        assertEquals(HOME_PAGE + token, web.getLastLoadedUrl());
        // The page's script interface is the activity itself, registered under
        // WebViewAppInterface.
        assertSame(h5, web.getJavascriptInterface("WebViewAppInterface"));

        // the page asks for a scan; the camera sees a charger's code
        h5.getScanResult();
        // Robolectric does not launch started activities, so the capture screen is built by hand
        // from a copy of the intent the bridge call started.
        Intent asked = shadowOf(h5).getNextStartedActivity();
        CaptureActivity capture = Backend.open(CaptureActivity.class, new Intent(asked));
        showCodeToCamera(capture, "LZ 0001/A");
        Backend.waitUntil(capture::isFinishing);
        // The capture screen returns result code 1 rather than RESULT_OK, and that same code is
        // handed back to h5.
        assertEquals(1, shadowOf(capture).getResultCode());
        shadowOf(h5).receiveResult(asked, 1, shadowOf(capture).getResultIntent());
        // The wait needs both a second H5_CONFIG_URL call and a charger URL, so the earlier
        // home-page load cannot satisfy it.
        Backend.waitUntil(() -> server.calls(ApiUrls.H5_CONFIG_URL).size() == 2
                && web.getLastLoadedUrl().startsWith("https://charging.example/chargers/"));
        // The code is path-encoded: "LZ 0001/A" becomes LZ%200001%2FA, with the space as %20 and
        // the slash as %2F, and the same token follows.
        assertEquals("https://charging.example/chargers/LZ%200001%2FA?token=" + token, web.getLastLoadedUrl());
    }

    @Test
    public void aTypedChargerNumberGoesBackAsTheScanResult() {
        H5Activity h5 = Backend.open(H5Activity.class, null);
        h5.getScanResult();
        Intent asked = shadowOf(h5).getNextStartedActivity();
        CaptureActivity capture = Backend.open(CaptureActivity.class, new Intent(asked));
        capture.findViewById(R.id.tv_input).performClick();
        Intent input = shadowOf(capture).getNextStartedActivity();
        InputCodeActivity typing = Backend.open(InputCodeActivity.class, new Intent(input));
        // The first Button and the first EditText in the decor view are the confirm button and the
        // number field. Confirming while the field is empty keeps the screen open.
        Button confirm = Screens.all(typing.getWindow().getDecorView(), Button.class).get(0);
        confirm.performClick();
        assertTrue(!typing.isFinishing());
        Screens.all(typing.getWindow().getDecorView(), EditText.class).get(0).setText(" 0002 ");
        confirm.performClick();
        assertTrue(typing.isFinishing());
        // The typing screen's result is handed to the capture screen by hand, and the capture
        // screen then finishes with it.
        shadowOf(capture).receiveResult(input, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
        assertTrue(capture.isFinishing());
        assertEquals(1, shadowOf(capture).getResultCode());
        // The typed " 0002 " arrives trimmed to 0002 in the Data extra, with result code 1.
        assertEquals("0002", shadowOf(capture).getResultIntent().getStringExtra("Data"));
    }

    /** The preview surface appears, the camera starts, and its frames show the code. */
    private static void showCodeToCamera(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Iterates over a copy so callbacks that add or remove holder callbacks during
        // surfaceCreated cannot disturb the loop. surfaceCreated is what starts the camera.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        Camera camera = openedCamera();
        // The frame is sized from the preview size the opened camera reports, because the frame is
        // read as that width and height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = frameWithCode(text, size.width, size.height);
        // Offers the same frame up to 100 times, with a 20 ms sleep and a 20 ms main-looper idle
        // each round. It stops as soon as the capture screen finishes on a decode.
        for (int i = 0; i < 100 && !capture.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static Camera openedCamera() throws Exception {
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        // The camera lives in a private field named camera on the CameraManager.get() instance,
        // read by reflection.
        return (Camera) f.get(CameraManager.get());
    }

    /** A camera frame (NV21) with the code in its middle. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        // The code takes half the shorter side. For a 640×480 preview, side is 240 and the offsets
        // (640−240)/2 = 200 and (480−240)/2 = 120 centre it.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at half the rows,
        // width·height·3/2 bytes in all. Filling with 128 makes the chroma neutral, and the loop
        // then overwrites only the luma.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - (width - side) / 2;
                int cy = y - (height - side) / 2;
                // Dark QR modules become luma 0, and everything else, the border included, becomes
                // 255.
                frame[y * width + x] = (byte) (cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy) ? 0 : 255);
            }
        }
        return frame;
    }

    /** The company code is read once per process: a new process reads the setting again. */
    private static void forgetComCode() throws Exception {
        Field f = AppHelper.class.getDeclaredField("comCode");
        f.setAccessible(true);
        // The field is static, so null is passed as the instance.
        f.set(null, null);
    }
}
