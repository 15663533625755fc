/*
 * The tone generator is created on the first beep and reused until close() releases it. A later
 * onScanned() then simply creates a new one. Both methods are synchronized because they share that
 * field.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Scan feedback of the scanner screen: onScanned() sounds a short beep (unless the phone is in
 * silent or vibrate mode); close() frees the tone generator when the screen pauses.
 */
public final class InactivityTimer {

    private static final String TAG = InactivityTimer.class.getSimpleName();
    private static final int BEEP_VOLUME = 80;
    private static final int BEEP_DURATION_MS = 150;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // Makes the volume keys adjust the music stream, the same stream the beep plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void onScanned() {
        AudioManager audioService = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // Beeps only in normal ringer mode. If no AudioManager is returned, the beep is still
        // tried.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        } catch (RuntimeException e) {
            // A failure to create or play the tone is only logged, so the scan result is still
            // handled.
            Log.w(TAG, "No beep: " + e.getMessage());
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
