/*
 * Builds the ZXing hints from the mode bits. On start(), it prepares a looper, creates its
 * DecodeHandler and loops until QUIT stops the looper. The latch makes getHandler() wait until
 * run() has created the handler, so a caller on another thread does not get null merely because
 * the thread has not reached that point yet.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.util;

import android.os.Handler;
import android.os.Looper;

import cn.zaldarix.app.activity.h5lanzhou.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the main thread stays free.
 */
final class DecodeThread extends Thread {

    /** one-dimensional bar codes */
    public static final int BARCODE_MODE = 0x100;
    /** QR codes */
    public static final int QRCODE_MODE = 0x200;
    /** both */
    public static final int ALL_MODE = 0x300;

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch;
    private Handler handler;

    DecodeThread(CaptureActivity activity, int decodeMode) {
        this.activity = activity;
        handlerInitLatch = new CountDownLatch(1);
        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        Collection<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
        // The bits are tested separately. ALL_MODE 0x300 holds both 0x100 and 0x200, so it
        // collects the nine one-dimensional formats and QR_CODE. A mode with neither bit leaves
        // the format list empty.
        if ((decodeMode & BARCODE_MODE) != 0) {
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.UPC_E);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.CODABAR);
            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.CODE_93);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.ITF);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    Handler getHandler() {
        try {
            // If the wait is interrupted, it ends early and handler may still be null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created on this thread after Looper.prepare(), so the handler is bound to this thread's
        // looper and its messages run here.
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
