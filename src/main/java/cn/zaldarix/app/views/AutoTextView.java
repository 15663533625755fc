/*
 * A TextSwitcher that flips single-line text in and out like a rolling drum. The view is its own
 * factory and produces the TextViews that the switcher alternates between. initAnimations sets
 * FlipAnimation instances as the in and out animations; each rotates about the X axis while
 * sliding vertically over one second. Setting new text plays the out animation on the current
 * child and the in animation on the next.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.zaldarix.app.R;

/**
 * 带上下翻转动画的TextSwitcher
 */
public class AutoTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {


    private Context context;
    private FlipAnimation inAnimation;
    private FlipAnimation outAnimation;
    private FlipAnimation reverseInAnimation;
    private FlipAnimation reverseOutAnimation;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
        typedArray.recycle();
        // setFactory creates the switcher's children at once through makeView, which reads this
        // field, so it must be assigned before initAnimations runs.
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        setFactory(this);
        // 设置进入和出去时的动画
        inAnimation = createFlipAnimation(-90, 0, true, true);
        // Incoming text turns from -90 to 0 degrees and outgoing text from 0 to 90, so the pair
        // reads as one continuous turn. The reverse pair mirrors both the signs and the slide
        // direction.
        outAnimation = createFlipAnimation(0, 90, false, true);
        reverseInAnimation = createFlipAnimation(90, 0, true, false);
        reverseOutAnimation = createFlipAnimation(0, -90, false, false);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }


    /**
     * @param fromDegrees 起始角度
     * @param toDegrees   结束角度
     */
    private FlipAnimation createFlipAnimation(float fromDegrees,
                                              float toDegrees, boolean isZoomIn, boolean isZoomUp) {
        FlipAnimation rotation = new FlipAnimation(fromDegrees, toDegrees,
                isZoomIn, isZoomUp);
        rotation.setDuration(1000);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.LEFT);
        t.setTextSize(14);
        t.setTextColor(Color.BLACK);
        t.setMaxLines(1);
        t.setSingleLine();
        return t;
    }

    class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final boolean turnIn;
        private final boolean turnUp;
        private Camera camera;
        private float pivotX;
        private float pivotY;

        public FlipAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.turnIn = turnIn;
            this.turnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // The pivot comes from the whole switcher's size, not the animated child's. A 40 px
            // tall switcher gives pivotY 20, which is also the slide distance.
            pivotY = AutoTextView.this.getHeight() / 2;
            pivotX = AutoTextView.this.getWidth() / 2;

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = this.fromDegrees;
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            final float centerX = pivotX;
            final float centerY = pivotY;
            final Camera camera = this.camera;
            int derection = turnUp ? 1 : -1;
            final Matrix matrix = t.getMatrix();

            // save and restore stop the Camera from carrying this frame's translation and rotation
            // into the next frame.
            camera.save();
            // An incoming view slides from -pivotY times the direction to 0 as time runs from 0 to
            // 1, and an outgoing one from 0 to +pivotY times the direction. With pivotY 20 and
            // turnUp true, halfway gives -10 in and 10 out.
            if (turnIn) {
                camera.translate(0.0f, derection * pivotY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, derection * pivotY * (interpolatedTime), 0.0f);
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving to the origin before the camera matrix and back after it makes the rotation
            // happen about the switcher's centre instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
