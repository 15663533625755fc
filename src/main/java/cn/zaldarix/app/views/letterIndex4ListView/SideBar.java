/*
 * Draws 27 index letters in equal vertical slots and turns a touch position into a slot index.
 * onDraw and dispatchTouchEvent share the choose field. A touch sets it to the slot under the
 * finger and invalidates, and the next draw paints that letter in the highlight colour. Lifting or
 * cancelling sets it back to -1.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical strip of the letters A-Z and "#" beside a list. Touching or sliding over it reports
 * the letter under the finger to the TouchingLetterListener and shows that letter in the text
 * view given with setTextView; the text view is hidden again when the finger lifts.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private TouchingLetterListener listener;
    /**
     * Slot index of the highlighted letter, -1 while no finger is on the strip.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slot height: a 540 px view gives each of the 27 letters 20 px, and any remainder
        // stays blank at the bottom.
        int singleHeight = height / LETTERS.length;
        float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(textSize);
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the bottom of slot i, so with 20 px slots letter 2 ("C") is
            // drawn on y = 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        // Maps the finger to a slot: y = 45 on a 540 px strip gives 45 / 540 * 27 = 2.25,
        // truncated to 2, which is "C".
        int c = (int) (y / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (oldChoose != c && c >= 0 && c < LETTERS.length) {
            // Reached only when the slot changed and lies inside the letters. Sliding within one
            // slot reports it once, and a finger dragged past the ends reports nothing.
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Consumes every event, the down included, so the strip keeps receiving the moves of the
        // gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(TouchingLetterListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the letter under the finger each time it changes.
     */
    public interface TouchingLetterListener {
        void onTouchingLetterChanged(String s);
    }
}
