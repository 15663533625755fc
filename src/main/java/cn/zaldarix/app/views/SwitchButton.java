/*
 * Draws a CompoundButton as a pill-shaped track with a round thumb and animates the thumb when the
 * checked state changes. setChecked drives a ValueAnimator that moves thumbPosition from its
 * current value to 0 or 1, invalidating the view on each frame. onDraw reads thumbPosition both to
 * place the thumb and to blend the track colour. The animator field is non-null only while a slide
 * is running, which is what isAnimating reports.
 */
package cn.zaldarix.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb. Toggling slides the thumb to the
 * other end; isAnimating() tells whether that slide is still running, so callers can wait for the
 * final state.
 */
public class SwitchButton extends CompoundButton {
    /**
     * Slide duration in milliseconds.
     */
    private static final long ANIMATION_DURATION = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private int onColor = Color.parseColor("#4CD964");
    private int offColor = Color.parseColor("#E5E5E5");
    private int thumbColor = Color.WHITE;
    // 0 = thumb at the left (off), 1 = thumb at the right (on)
    private float thumbPosition;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // Matches the thumb to whatever checked state the superclass constructor left, so a switch
        // that starts checked shows its thumb at the right without sliding.
        thumbPosition = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // Must be read before super.setChecked, because after that call isChecked() already equals
        // checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // Setting the state the switch already has starts no slide.
        if (!changed) {
            return;
        }
        float target = checked ? 1f : 0f;
        if (animator != null) {
            // The old animator's cancel listener clears the field before the new animator is
            // stored.
            animator.cancel();
        }
        if (getWidth() == 0 || !isAttachedToWindow()) {
            // Not laid out yet: show the final state directly.
            thumbPosition = target;
            invalidate();
            return;
        }
        // The slide starts from the current thumbPosition, so reversing mid-slide turns back from
        // where the thumb is. For example, toggling off at 0.4 slides from 0.4 to 0 over the full
        // 250 ms.
        animator = ValueAnimator.ofFloat(thumbPosition, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field makes isAnimating return false once the slide is over.
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    /**
     * True while the thumb is still sliding after a toggle.
     */
    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 × 30 dp plus padding, for example 100 × 60 px at density 2.
        // resolveSize keeps an exact size and caps the result at an AT_MOST limit.
        int defaultWidth = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
        int defaultHeight = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        // Using half the height as the corner radius gives the track semicircular ends.
        float radius = height / 2f;
        trackRect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blendColor(offColor, onColor, thumbPosition));
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // Example: a height of 60 px gives a track radius of 30, an inset of 4.8 and a thumb
        // radius of 25.2.
        float inset = height * 0.08f;
        float thumbRadius = radius - inset;
        float minX = left + radius;
        float maxX = right - radius;
        // The thumb centre moves between the centres of the two rounded ends, so thumbPosition 0.5
        // puts it midway.
        float cx = minX + (maxX - minX) * thumbPosition;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /**
     * Blends each ARGB channel linearly and truncates the result. At ratio 0.5 between offColor
     * and onColor, red becomes (229 + 76) / 2 = 152.
     */
    private static int blendColor(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
