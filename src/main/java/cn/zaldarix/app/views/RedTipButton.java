/*
 * Radio button that can paint a small filled dot near its top right corner, on top of its normal
 * drawing. The dot's radius, margins and color start from density-scaled defaults and can be
 * replaced by layout attributes at construction. The dot is drawn only after setmRedTipOn(true)
 * turns it on and triggers a redraw.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.zaldarix.app.R;

public class RedTipButton extends RadioButton {
    private Paint paint;
    private boolean redTipOn = false;
    /**
     * Dot radius in pixels; the default is 3.2 dp truncated, so density 2 gives (int)6.4 = 6.
     */
    int tipRadius;
    /**
     * Pixel gap between the top edge and the top of the dot; also used with rightMargin to place
     * the dot when there is no top drawable.
     */
    int topMargin;
    int rightMargin;
    int tipColor;
    private Context context;

    public RedTipButton(Context context) {
        this(context, null);
    }

    public RedTipButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedTipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initAttributes(attrs, defStyleAttr);
    }

    /**
     * Must run before the first onDraw, since onDraw reads all four fields it sets.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        float density = this.context.getResources().getDisplayMetrics().density;
        this.tipRadius = (int)(3.2D * (double)density);
        this.topMargin = (int)(2.0F * density);
        this.rightMargin = (int)(2.0F * density);
        tipColor = ((this.context.getResources())).getColor(R.color.orange);
        TypedArray a = null;

        try {
            // Attribute values come back as pixels from getDimension and are truncated to int,
            // like the defaults.
            a = this.context.obtainStyledAttributes(attrs, R.styleable.RedTipButton, defStyleAttr, 0);
            if(a != null) {
                // Each default above is replaced only when the attribute is set.
                if(a.hasValue(R.styleable.RedTipButton_tipColor)) {
                    this.tipColor = a.getColor(R.styleable.RedTipButton_tipColor, (this.context.getResources()).getColor(R.color.orange));
                }

                if(a.hasValue(R.styleable.RedTipButton_tipRadius)) {
                    this.tipRadius = (int)a.getDimension(R.styleable.RedTipButton_tipRadius, 3.2F);
                }

                if(a.hasValue(R.styleable.RedTipButton_tipTopMargin)) {
                    this.topMargin = (int)a.getDimension(R.styleable.RedTipButton_tipTopMargin, 2.0F);
                }

                if(a.hasValue(R.styleable.RedTipButton_tipRightMargin)) {
                    this.rightMargin = (int)a.getDimension(R.styleable.RedTipButton_tipRightMargin, 2.0F);
                }
            }
        } finally {
            if(a != null) {
                a.recycle();
            }

        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.redTipOn) {
            // Default placement hugs the top right corner: width 200, rightMargin 4 and tipRadius
            // 6 give cx = 190 and cy = 4 + 6 = 10.
            float cx = (float)(this.getWidth() - this.rightMargin - this.tipRadius);
            float cy = (float)(this.topMargin + this.tipRadius);
            // Index 1 of the compound drawables array is the top drawable (left, top, right,
            // bottom).
            Drawable drawableTop = this.getCompoundDrawables()[1];
            if(drawableTop != null) {
                int drawableTopWidth = drawableTop.getIntrinsicWidth();
                if(drawableTopWidth > 0) {
                    // Assuming the top drawable is centered horizontally, the dot sits just past
                    // its right edge: width 200 and drawable width 48 give dotLeft = 124 and cx =
                    // 130.
                    int dotLeft = this.getWidth() / 2 + drawableTopWidth / 2;
                    cx = (float)(dotLeft + this.tipRadius);
                }
            }

            this.paint = this.getPaint();
            this.paint.setColor(this.tipColor);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, (float)this.tipRadius, this.paint);
        }
    }

    /**
     * invalidate schedules onDraw so the change shows without waiting for another redraw.
     */
    public void setmRedTipOn(boolean mRedTipOn) {
        this.redTipOn = mRedTipOn;
        this.invalidate();
    }
}
