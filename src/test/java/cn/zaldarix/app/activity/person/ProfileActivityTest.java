/*
 * Opens the profile from MimeActivity, checks the user shown, then runs the head-picture flow. The
 * flow taps the head image, picks the camera option in the popup, and plays the camera's part by
 * writing a JPEG to the Uri the intent asked for and handing back RESULT_OK. The server's recorded
 * upload call and stored picture show what the app sent. setUp mounts external storage and
 * installs a media store provider so that a camera intent carrying a file Uri can be started.
 */
package cn.zaldarix.app.activity.person;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // a device with its storage mounted (before the environment setting is saved there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Ui.installMediaStore();
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Stores orderChargeType as "1" in Preferences before any screen opens; this test never
        // reads it back.
        Preferences.putString(app, "orderChargeType", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheUserAndUploadsAPhotoFromTheCameraAsTheHeadPicture() throws Exception {
        Backend.signIn();
        MimeActivity mime = Backend.open(MimeActivity.class, null);
        Backend.waitUntil(() -> Backend.PHONE.equals(Ui.text(mime, R.id.tv_phone)));
        Ui.click(mime, R.id.rl_head2);
        ProfileActivity profile = Backend.follow(mime, ProfileActivity.class);
        Backend.waitUntil(() -> "张三".equals(Ui.text(profile, R.id.tv_username_value)));
        // The phone is shown masked, with its middle four digits replaced by asterisks.
        assertEquals("138****0000", Ui.text(profile, R.id.tv_phone_value));
        assertEquals(app.getString(R.string.apply_success), Ui.text(profile, R.id.tv_idcard_status));

        Ui.click(profile, R.id.civ_head);
        // The popup is its own window, so its camera option is found through Ui.topWindow rather
        // than through the activity.
        Ui.click(Ui.topWindow().findViewById(R.id.new_03_pop_other));
        // Taking the intent here also removes it from the shadow's queue; receiveResult below
        // finds the request code by this same intent.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where it was asked to
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // out.getPath() is used as a file path, so this only works while the camera Uri is a file
        // Uri.
        try (FileOutputStream os = new FileOutputStream(new File(out.getPath()))) {
            // Any image will do: 640 by 480, filled with one colour, compressed to JPEG at quality
            // 90.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        Backend.waitUntil(() -> app.getString(R.string.success_upload_head_image).equals(Ui.lastToast()));
        String upload = server.calls(ApiUrls.uploadHeadUrl).get(0);
        // The upload carries picType=3 and one file part called pic with the file name head.png,
        // whatever format the camera wrote.
        assertTrue(upload, upload.contains("picType=3") && upload.contains("files=[pic:head.png]"));
        State.User user = server.state.users.get(0);
        // The picture bytes are stored under the user's id and must not be empty.
        assertTrue(server.state.headPics.get(user.id).length > 0);
        assertTrue(user.headPic.startsWith("/user/headPic/"));
    }
}
