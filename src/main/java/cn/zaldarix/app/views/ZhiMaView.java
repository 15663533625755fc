/*
 * Draws a credit score gauge: a faint 240° track, a white arc over it sized by where the score
 * falls between 350 and 950, and the score with its level text in the centre. setValue stores the
 * score and invalidates the view. onDraw derives all sizes from the smaller content side, so the
 * gauge scales with the view.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Zhima credit gauge: an arc from 350 to 950 with the part up to the score filled, the score in
 * the middle and its credit level below it. A score of 0 (authorisation failed) shows an empty arc.
 */
public class ZhiMaView extends View {
    private static final int MIN_VALUE = 350;
    private static final int MAX_VALUE = 950;
    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc goes from lower left over the top to
     * lower right, leaving a 120° gap at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * The score is kept as given, not clamped; only the arc fill clamps it.
     */
    private int value;

    public ZhiMaView(Context context) {
        this(context, null);
    }

    public ZhiMaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhiMaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the score shown by the gauge and redraws it.
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * Credit level of a Zhima score.
     */
    private String getLevel(int score) {
        // Scores below 350, including 0, give no level, so onDraw skips the level line.
        if (score < MIN_VALUE) {
            return "";
        } else if (score < 550) {
            return "信用较差";
        } else if (score < 600) {
            return "信用中等";
        } else if (score < 650) {
            return "信用良好";
        } else if (score < 700) {
            return "信用优秀";
        }
        return "信用极好";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses a square 200 dp default when the parent does not fix the size.
        int defaultSize = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = size / 20f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Leaving a full stroke width between the arc and the edge keeps the half of the stroke
        // that lies outside the radius inside the view.
        float radius = size / 2f - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        int clamped = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        // Example: a score of 650 gives (650 − 350) / 600 = 0.5, a 120° fill. Scores up to 350
        // fill nothing, and scores above 950 fill the whole arc.
        float ratio = value <= 0 ? 0f : (clamped - MIN_VALUE) / (float) (MAX_VALUE - MIN_VALUE);
        if (ratio > 0) {
            arcPaint.setColor(Color.WHITE);
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        }

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(size / 5f);
        // The raw value is printed, so 0 or an out-of-range score appears as given. The offsets
        // below the centre are the baselines of the two text lines.
        canvas.drawText(String.valueOf(value), cx, cy + size / 15f, textPaint);
        String level = getLevel(value);
        if (level.length() > 0) {
            textPaint.setTextSize(size / 14f);
            canvas.drawText(level, cx, cy + size / 4f, textPaint);
        }
    }
}
