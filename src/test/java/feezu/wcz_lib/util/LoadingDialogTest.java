/*
 * Shows a LoadingDialog over a bare activity and checks it through the layout ids tv_loading and
 * loading. It checks the default loading text and an animation on the image. It also checks that
 * repeated calls to show give one dialog, that setMessage changes the same text view, and that
 * dismiss hides the dialog.
 */
package feezu.wcz_lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import feezu.wcz_lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsLayoutLoadingWithTheTipAnimationThroughThePinnedIds() {
        // setup() takes the activity through create, start and resume, so it has a window a dialog
        // can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TextView text = dialog.findViewById(R.id.tv_loading);
        assertEquals(activity.getString(R.string.loading), text.getText().toString());
        ImageView image = dialog.findViewById(R.id.loading);
        // show has already set an animation on the image.
        assertNotNull(image.getAnimation());

        // a second show while showing builds no second dialog; the title changes in place
        loading.show();
        // The same Dialog object is still the latest, so the repeated show built no new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        loading.setMessage("提交中");
        // The view fetched before setMessage has changed, so the message is written into the
        // layout already shown.
        assertEquals("提交中", text.getText().toString());

        loading.dismiss();
        assertFalse(loading.isShowing());
    }
}
