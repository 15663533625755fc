/*
 * Runs one frame at a time between the main thread and DecodeThread. PREVIEW means a frame request
 * is out. SUCCESS means the last result was handed on, and no new frame is asked for until
 * restartPreviewAndDecode() runs. DONE ends the loop. The constructor starts the decode thread and
 * the preview and makes the first request. quitSynchronously() stops the preview, ends the decode
 * thread and drops late replies.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.zaldarix.app.activity.h5lanzhou.CaptureActivity;
import cn.zaldarix.app.activity.h5lanzhou.scan.camera.CameraManager;

import com.google.zxing.Result;

/**
 * Runs the scan loop of CaptureActivity on the main thread: starts the preview, hands frames to
 * the decode thread, asks for the next frame after a miss and passes a decoded result back to the
 * activity.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * These what codes are shared with DecodeHandler, which reads DECODE and QUIT and sends
     * DECODE_SUCCEEDED and DECODE_FAILED back here.
     */
    static final int DECODE = 1;
    static final int QUIT = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int RESTART_PREVIEW = 5;

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    /**
     * @param decodeMode DecodeThread.BARCODE_MODE, QRCODE_MODE or ALL_MODE
     */
    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity, decodeMode);
        decodeThread.start();
        // Starts in SUCCESS so that the restartPreviewAndDecode() call below passes its check and
        // asks for the first frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // The loop pauses here: no new frame is requested until RESTART_PREVIEW arrives or
                // restartPreviewAndDecode() is called directly.
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                activity.handleDecode((Result) message.obj, bundle);
                break;
            case DECODE_FAILED:
                // Nothing found in this frame: decode the next one.
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // getHandler() blocks until the decode thread has created its handler, so QUIT always has
        // a target.
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            // Wait at most half a second; the decode thread should finish well before that.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Be absolutely sure no queued message is delivered after this point.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    public void restartPreviewAndDecode() {
        // Acts only from SUCCESS, so a restart while a request is already out (PREVIEW) or after
        // quitting (DONE) does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }
}
