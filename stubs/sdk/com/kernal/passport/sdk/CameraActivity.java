// Stand-in for the Kernal ID-card OCR SDK (not served by any registry): the licence check refuses.
package com.kernal.passport.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Kernal ID-card scanning screen (camera plus licensed OCR engine). The licence
 * check stays in force: the scanner is started with a developer code ("devcode" extra) that must
 * match a licence for this app, and no licence exists here, so every code is refused. The screen
 * finishes at once with RESULT_CANCELED and no recognition result; callers take only result
 * code 1 (recognised, with "recogResult" and "fullPagePath") as success.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String devcode = getIntent().getStringExtra("devcode");
        if (!isLicensed(devcode)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** No developer code is valid: there is no licence to check it against. */
    private static boolean isLicensed(String devcode) {
        return false;
    }
}
