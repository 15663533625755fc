/*
 * Runs the partner company's ID upload screen for a signed-in user whose ID card passed and whose
 * licence was refused, as statuses 1 and 2 in the bundle say. The licence step is shown alone. Its
 * scan button opens the passport SDK's CameraActivity, which here ends cancelled, so no scanned
 * data is used. The licence is then photographed through the system camera, given a type and
 * expiry date, and submitted. The upload must reach UPLOAD_AUTH_PICS and never UPLOAD_ID_PICS,
 * leaving the picture and driveType on the server's user.
 */
package cn.zaldarix.app.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import com.kernal.passport.sdk.CameraActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner company's ID upload (AppHelper.isPartnerCompany picks it): the same job, its own endpoint. */
@RunWith(RobolectricTestRunner.class)
public class IDRegister4BeiQiActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // The photo step calls the media store, so Backend.MediaScan answers its authority.
        Robolectric.setupContentProvider(Backend.MediaScan.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theScannerRefusesAndARefusedLicenceGoesToTheAuthUpload() throws Exception {
        Backend.signIn();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComefromRegist", false);
        bundle.putString("otherPicType", "0");
        bundle.putString("userStatus", "4");
        bundle.putString("status_idpic", "1");
        bundle.putString("status_dcpic", "2");
        IDRegister4BeiQiActivity id = Backend.open(IDRegister4BeiQiActivity.class, new Intent().putExtras(bundle));
        // the refused licence's own step: its submit button, without the ID step or the back/next pair
        assertTrue(id.findViewById(R.id.btn_license_submit).isShown() && !id.findViewById(R.id.btn_license_back).isShown()
                && !id.findViewById(R.id.btn_idcard_next).isShown());

        // the scanner refuses its licence code: no ID result comes back
        id.findViewById(R.id.iv_idcard_re_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(id).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Building CameraActivity from the scan intent shows it ends with RESULT_CANCELED on
        // create, and that result is then handed to the screen.
        assertEquals(Activity.RESULT_CANCELED,
                shadowOf(Robolectric.buildActivity(CameraActivity.class, scan.intent).create().get()).getResultCode());
        shadowOf(id).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        // Removes the next recorded started intent so it is not mistaken for a later one.
        shadowOf(id).getNextStartedActivity();

        // the licence is photographed again, typed, dated and sent
        id.findViewById(R.id.iv_license_re_button).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(id).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen reads the picture from the EXTRA_OUTPUT path, so a real 64×48 JPEG is written
        // there before RESULT_OK.
        try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        shadowOf(id).receiveResult(shot.intent, Activity.RESULT_OK, null);
        id.findViewById(R.id.rl_license_touch1).performClick();
        // tv_sure1 confirms the first licence type. The positive button of the date dialog that
        // follows then sets the expiry, and idling the looper lets it apply before submitting.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        id.findViewById(R.id.btn_license_submit).performClick();
        Backend.waitUntil(id::isFinishing);

        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one call goes to the licence endpoint and none to the ID one.
        assertEquals(1, server.calls(ApiUrls.UPLOAD_AUTH_PICS).size());
        assertTrue(server.calls(ApiUrls.UPLOAD_ID_PICS).isEmpty());
        State.User user = server.state.userByPhone(Backend.PHONE);
        assertNotNull(user.pictures.get("dlPic"));
        // The first type in the picker is sent as driveType 1.
        assertEquals("1", user.idDocs.get("driveType"));
    }
}
