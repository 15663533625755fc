package cn.zaldarix.app.activity.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {
    public LinearGradient mLinearGradient;
    public int offset = 0;
    public float[] position = {0, 0.5f, 1};
    /**
     * The same green at all three stops with alpha 0x00, 0x40, 0x00, so the line fades in to its
     * strongest in the middle and out again.
     */
    public int[] color = {0x008fbe3d, 0x408fbe3d, 0x008fbe3d};

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes();//拿到了扫描框
        // Nothing is drawn until the base class has supplied both rectangles.
        if (framingRect == null || previewFramingRect == null) {
            return;
        }

        Rect frame = framingRect;
        Rect previewFrame = previewFramingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(0xFF8fbe3d);
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        //top
        canvas.drawRect(0, 0, width, frame.top, paint);
        //left
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        //right
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        //bottom
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // Example: with a 300 px frame the line sits at 5, 10, …, 300; the next step to 305
            // exceeds the height and resets to 0. The line is 10 px tall, so near the end it
            // extends up to 10 px past the frame bottom.
            offset += 5;
            if (offset > frame.height()) {
                offset = 0;
            }

            mLinearGradient = new LinearGradient(frame.left + 1, frame.top + offset, frame.right - 1, frame.top + 10 + offset, color, position, Shader.TileMode.CLAMP);

            paint.setShader(mLinearGradient);

            // Draw the moving gradient scan line inside the frame
            canvas.drawRect(frame.left + 1, frame.top + offset, frame.right - 1, frame.top + 10 + offset, paint);

            paint.setShader(null);

            // Points are in preview-frame coordinates; a 600 px frame over a 300 px preview frame
            // gives scaleX 2.0, so x 50 lands 100 px right of frame.left.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // New points are drawn with radius 6 and then become the last batch, to be redrawn
            // once more at radius 3; an empty list clears that batch.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                float radius = 3.0f;
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            radius, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the scanning frame,
            // not the entire viewfinder mask.
            postInvalidateDelayed(4L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
