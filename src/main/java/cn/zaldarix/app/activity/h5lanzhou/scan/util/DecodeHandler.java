/*
 * Runs on the decode thread's looper. Each DECODE message carries a preview frame as obj, with its
 * width in arg1 and its height in arg2. decode() rotates the frame, crops it to the framing
 * rectangle and feeds it to one reused MultiFormatReader. For each frame, exactly one
 * DECODE_SUCCEEDED or DECODE_FAILED goes back to the activity's handler when that handler exists,
 * and this keeps the one-frame loop going.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.util;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.zaldarix.app.activity.h5lanzhou.CaptureActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame on the decode thread, limited to the crop area of the screen, and
 * reports success or failure to the activity's handler.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    /**
     * Cleared by QUIT so that a DECODE still queued behind it is ignored rather than decoded.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                running = false;
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    /**
     * @param data   the preview frame (YUV, luminance first), in the camera's landscape orientation
     * @param width  frame width
     * @param height frame height
     */
    private void decode(byte[] data, int width, int height) {
        // The screen is portrait: turn the luminance plane by 90 degrees so the crop rectangle,
        // which is in portrait coordinates, fits it.
        byte[] rotatedData = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) goes to row x, column height − y − 1, which turns the image
                // clockwise. For a frame of width 4 and height 2, pixel (0, 0) lands at index 0·2
                // + 2 − 0 − 1 = 1, which is row 0, column 1. Only the first width·height bytes,
                // the luminance, are copied.
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = buildLuminanceSource(rotatedData, rotatedWidth, rotatedHeight);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // nothing found
            } finally {
                // reset() runs in finally so that the reader's per-decode state is cleared for the
                // next frame whether or not a code was found.
                multiFormatReader.reset();
            }
        }

        Handler handler = activity.getHandler();
        if (rawResult != null) {
            // With no handler the result is dropped and no further frame is requested from here.
            if (handler != null) {
                Message message = Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
                message.setData(new Bundle());
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED);
                message.sendToTarget();
            }
        }
    }

    /**
     * The crop area of the frame, or the whole frame while the crop area is not known yet.
     */
    private PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = activity.getFramingRect();
        if (rect == null) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        // Clamps the rectangle into the rotated frame. For example, left 600 and width 300 on a
        // frame 720 wide give cropWidth = min(300, 720 − 600) = 120. If the rectangle lies wholly
        // outside the frame, no source is built and the frame counts as a miss.
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int cropWidth = Math.min(rect.width(), width - left);
        int cropHeight = Math.min(rect.height(), height - top);
        if (cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
    }
}
