/*
 * Runs IDRegisterActivity, the ID and licence upload, in three situations against the
 * StandInServer. Straight after registering, the ID step is shown and the SDK scan is cancelled;
 * next then does nothing, and ignore goes home with nothing uploaded. From the profile with a
 * refused licence, openRefusedLicence opens the licence step, takeLicencePhoto supplies a real
 * picture and chooseTypeAndDate picks the first type and answers the date dialog. Submitting then
 * stores the licence on the server's user. The last test shows that a missing expiry date is
 * caught locally and that a signed-out upload leads to LoginActivity.
 */
package cn.zaldarix.app.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import com.kernal.passport.sdk.CameraActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDRegisterActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Robolectric.setupContentProvider(Backend.MediaScan.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void afterRegisterTheIdScannerRefusesItsLicenceAndTheUserSkips() {
        // the bundle RegistStepOneActivity and ProtocolFragment build after registering
        Bundle bundle = new Bundle();
        // isComefromRegist true opens the ID step first, with the licence back button and the
        // second ID area hidden.
        bundle.putBoolean("isComefromRegist", true);
        bundle.putString("otherPicType", "0");
        IDRegisterActivity id = Backend.open(IDRegisterActivity.class, new Intent().putExtras(bundle));
        assertEquals(View.VISIBLE, id.findViewById(R.id.in_id).getVisibility());
        assertTrue(!id.findViewById(R.id.btn_license_back).isShown() && !id.findViewById(R.id.ll_idcard_area2).isShown());

        id.findViewById(R.id.tv_idcard_show_example).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(id).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2, scan.intent.getIntExtra("nMainId", 0));
        // Created from the scan intent, CameraActivity finishes at once with RESULT_CANCELED, and
        // that result is handed to the screen by hand.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).create();
        assertTrue(camera.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera.get()).getResultCode());
        shadowOf(id).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);

        // nothing recognised: the next step stays closed and nothing is uploaded
        id.findViewById(R.id.btn_idcard_next).performClick();
        assertEquals(View.VISIBLE, id.findViewById(R.id.in_id).getVisibility());
        assertEquals(View.GONE, id.findViewById(R.id.in_license).getVisibility());
        // Ignoring the step goes to HomeActivity without any UPLOAD_ID_PICS call.
        id.findViewById(R.id.tv_ignore).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(id).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.calls(ApiUrls.UPLOAD_ID_PICS).isEmpty());
    }

    /** Profile's ID item for a user whose ID card passed and whose licence was refused. */
    private IDRegisterActivity openRefusedLicence() {
        Bundle bundle = new Bundle();
        // Empty picture URLs, status 1 for the ID card, status 2 for the licence and userStatus 4
        // make the screen open on the licence step alone.
        bundle.putString("url_idpic", "");
        bundle.putString("url_dcpic", "");
        bundle.putString("status_idpic", "1");
        bundle.putString("status_dcpic", "2");
        bundle.putBoolean("isComefromRegist", false);
        bundle.putString("otherPicType", "0");
        bundle.putString("userStatus", "4");
        return Backend.open(IDRegisterActivity.class, new Intent().putExtras(bundle));
    }

    /** The system camera writes its picture where the screen asked. */
    private static void takeLicencePhoto(IDRegisterActivity id) throws Exception {
        id.findViewById(R.id.iv_license_re_button).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(id).getNextStartedActivityForResult();
        // The licence picture comes from the system camera's ACTION_IMAGE_CAPTURE, not the SDK
        // scanner.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real 64×48 JPEG is written at EXTRA_OUTPUT because the screen reads that file after
        // RESULT_OK.
        try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        shadowOf(id).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Removes the next recorded started intent so later lookups see only newer starts.
        shadowOf(id).getNextStartedActivity();
    }

    /** Picks the licence type (the first, C1) and answers the expiry date picker that follows. */
    private static void chooseTypeAndDate(IDRegisterActivity id, int dateButton) {
        id.findViewById(R.id.rl_license_touch1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure1).performClick();
        // dateButton chooses the date dialog's answer: positive sets the date and negative leaves
        // it unset. Idling the looper lets the answer take effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(dateButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRefusedLicenceIsPhotographedTypedDatedAndUploadedAgain() throws Exception {
        Backend.signIn();
        IDRegisterActivity id = openRefusedLicence();
        assertEquals(View.VISIBLE, id.findViewById(R.id.in_license).getVisibility());
        takeLicencePhoto(id);

        // confirming the type opens the expiry date: the first day offered is today
        chooseTypeAndDate(id, AlertDialog.BUTTON_POSITIVE);
        assertEquals("C1", ((TextView) id.findViewById(R.id.tv_license_model)).getText().toString());
        // The picker offers today, so the expected text is today's date in the yyyy-MM-dd form the
        // screen shows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) id.findViewById(R.id.tv_license_data)).getText().toString());

        id.findViewById(R.id.btn_license_submit).performClick();
        Backend.waitUntil(id::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        State.User user = server.state.userByPhone(Backend.PHONE);
        assertNotNull(user.pictures.get("dlPic"));
        // The upload stores the picture, driveType 1 for C1 and the expiry date, and sets the
        // user's status to 1. idCardPic is left out because the ID card had already passed.
        assertEquals("1", user.idDocs.get("driveType"));
        assertEquals(today, user.idDocs.get("effective"));
        assertEquals("1", user.status);
        assertTrue(!user.pictures.containsKey("idCardPic"));
    }

    @Test
    public void theLicenceNeedsItsExpiryDateAndTheUploadNeedsALogin() throws Exception {
        // No sign-in in this test, so the upload reaches the server without a session.
        IDRegisterActivity id = openRefusedLicence();
        takeLicencePhoto(id);
        chooseTypeAndDate(id, AlertDialog.BUTTON_NEGATIVE);
        id.findViewById(R.id.btn_license_submit).performClick();
        assertEquals("请选择驾照到期日期！", ShadowToast.getTextOfLatestToast());
        // The missing date is refused before any request, so the server log stays empty.
        assertTrue(server.log.isEmpty());

        // not logged in: the server refuses and the app asks for a login (as in a fresh process,
        // where no password login has switched that redirect off)
        NetHelper.loginRedirectEnabled = true;
        // Answering positive this time gives a date, so the form passes and the request goes out.
        chooseTypeAndDate(id, AlertDialog.BUTTON_POSITIVE);
        id.findViewById(R.id.btn_license_submit).performClick();
        Backend.waitUntil(() -> shadowOf(id).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(id).getNextStartedActivity().getComponent().getClassName());
        // The refused upload leaves the user with no pictures.
        assertTrue(server.state.userByPhone(Backend.PHONE).pictures.isEmpty());
    }
}
