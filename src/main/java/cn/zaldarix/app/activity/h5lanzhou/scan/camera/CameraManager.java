/*
 * Drives the back camera through a fixed life cycle. openDriver opens the camera and configures
 * it; startPreview starts the preview, and each requestPreviewFrame delivers at most one frame.
 * stopPreview stops it, and closeDriver releases the camera. The camera and previewing fields
 * guard every call, so calls made out of that order do nothing instead of failing. The public
 * methods that change the state are synchronized on the instance.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.camera;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the code scanner, shows its preview in portrait and hands single
 * preview frames to the decoder. The camera resolution is given in the camera's own (landscape)
 * orientation, so x is the long side.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /** The manager created last; the scanner screen makes a new one on every resume. */
    private static CameraManager cameraManager;

    /**
     * Used only to look up the window service in findPreviewSize.
     */
    private final Application context;
    private final Activity activity;
    private Camera camera;
    private Point cameraResolution;
    /**
     * True between startPreview and stopPreview. It gates frame requests and keeps startPreview
     * from starting the preview twice.
     */
    private boolean previewing;
    /**
     * Lets toggleFlashlight flip the torch; openDriver and closeDriver reset it to off.
     */
    private boolean torchOn;
    private final PreviewCallback previewCallback = new PreviewCallback();

    public CameraManager(Application context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Each construction replaces the static instance, so get returns the manager built last.
        cameraManager = this;
    }

    /**
     * Null until a manager has been constructed.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera and binds its preview to the given surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused, so calling again only rebinds the preview surface and
        // reapplies the parameters.
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() returns null when the device has no back-facing camera; that case
            // becomes an IOException.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        // The size is stored before it is applied, because onPreviewFrame reports cameraResolution
        // as each frame's width and height.
        cameraResolution = findPreviewSize(parameters);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred and auto focus is the fallback; if neither is
        // listed, the camera keeps its default focus mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // A rejected parameter set is logged rather than thrown, so opening still completes.
        try {
            theCamera.setParameters(parameters);
        } catch (RuntimeException re) {
            Log.w(TAG, "Camera rejected parameters: " + re.getMessage());
        }
        // The screen is portrait, the sensor landscape.
        theCamera.setDisplayOrientation(90);
        torchOn = false;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release, which also clears any pending frame handler.
            if (previewing) {
                stopPreview();
            }
            camera.release();
            camera = null;
            torchOn = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // A late callback then finds no handler and sends nothing, so no frame arrives after a
            // stop.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame; it is sent to the handler as message "message" with the frame
     * bytes in obj and the frame width and height in arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless the preview is running. The caller must ask again for every frame, since
        // the one-shot callback fires only once.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Switches the torch over.
     *
     * @return 1 when the torch is on now, 0 when it is off now, -1 when the camera has no torch
     * or is not open
     */
    public synchronized int toggleFlashlight() {
        if (camera == null) {
            return -1;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return -1;
            }
            // For example, with the torch off and supported, torchOn becomes true,
            // FLASH_MODE_TORCH is set and 1 is returned.
            torchOn = !torchOn;
            parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return torchOn ? 1 : 0;
        } catch (RuntimeException re) {
            Log.w(TAG, "Torch failed: " + re.getMessage());
            return -1;
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The supported preview size closest in pixel count to the screen, with the screen taken in
     * landscape (the camera's orientation).
     */
    private Point findPreviewSize(Camera.Parameters parameters) {
        WindowManager manager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        // The screen is taken in landscape to match the sensor: a 1080×1920 portrait screen
        // becomes 1920×1080, so the wanted pixel count is 2,073,600.
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);

        Camera.Size current = parameters.getPreviewSize();
        // The fallback when no listed size qualifies: the current preview size, or the screen
        // itself when that is unknown.
        Point best = current == null ? new Point(screenLong, screenShort) : new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return best;
        }
        // The products are computed in long so that large sizes cannot overflow int.
        long wanted = (long) screenLong * screenShort;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - wanted);
            // Only landscape or square sizes qualify, and the strict < keeps the first of equally
            // close sizes. For 2,073,600 wanted, 1920×1080 (difference 0) beats 1280×720
            // (difference 1,152,000).
            if (size.width >= size.height && diff < bestDiff) {
                bestDiff = diff;
                best = new Point(size.width, size.height);
            }
        }
        return best;
    }

    /**
     * Passes one preview frame to the handler that asked for it.
     */
    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler previewHandler;
        private int previewMessage;

        /**
         * Passing null, as stopPreview does, disables delivery until the next request.
         */
        void setHandler(Handler previewHandler, int previewMessage) {
            this.previewHandler = previewHandler;
            this.previewMessage = previewMessage;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Each field is read once into a local, so the null check and the send use the same
            // values.
            Point resolution = cameraResolution;
            Handler thePreviewHandler = previewHandler;
            if (resolution != null && thePreviewHandler != null) {
                // arg1 is the long side and arg2 the short side, because the frame bytes are in
                // the camera's landscape orientation.
                thePreviewHandler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
                // Clearing the handler makes each request yield at most one message.
                previewHandler = null;
            }
        }
    }
}
