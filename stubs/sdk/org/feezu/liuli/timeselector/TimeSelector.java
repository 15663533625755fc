// Replacement for the Time-Selector library (the maker's own, never fetched), written from its callers.
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Replacement for the Time-Selector library, written from its callers: a dialog with year, month,
 * day, hour and minute wheels that lets the user pick a time between the start and end given as
 * "yyyy-MM-dd HH:mm" (both inclusive). Every wheel only offers values that keep the time inside
 * that range. The confirm button (labelled with setNextBtTip, "确定" by default) hands the picked
 * time, formatted "yyyy-MM-dd HH:mm", to the ResultHandler and closes the dialog; "取消" closes it
 * without a result. MODE.YMD hides the hour and minute wheels; disScrollUnit fixes the given units
 * at the start time's values; setIsLoop says whether the wheels wrap around.
 */
public class TimeSelector {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler resultHandler;
    private final Calendar startCal = Calendar.getInstance();
    private final Calendar endCal = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();

    private String title;
    private String nextBtTip = "确定";
    private boolean loop = true;
    private MODE mode = MODE.YMDHM;
    private boolean hourFixed;
    private boolean minuteFixed;

    private AlertDialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.resultHandler = resultHandler;
        startCal.setTime(parse(startDate, new Date()));
        endCal.setTime(parse(endDate, startCal.getTime()));
        if (endCal.before(startCal)) {
            endCal.setTime(startCal.getTime());
        }
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNextBtTip(String nextBtTip) {
        this.nextBtTip = nextBtTip;
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** The given units cannot be scrolled: they stay at the start time's values. */
    public void disScrollUnit(SCROLLTYPE... types) {
        for (SCROLLTYPE type : types) {
            if (type == SCROLLTYPE.HOUR) {
                hourFixed = true;
            } else if (type == SCROLLTYPE.MINUTE) {
                minuteFixed = true;
            }
        }
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        selected.setTime(startCal.getTime());

        // This stub builds the picker from platform NumberPickers in an AlertDialog, whereas the
        // library draws its own PickerView wheels in a custom dialog; only the selectable values
        // and the result string are imitated.
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = addWheel(wheels, "%d年");
        monthPicker = addWheel(wheels, "%02d月");
        dayPicker = addWheel(wheels, "%02d日");
        hourPicker = addWheel(wheels, "%02d时");
        minutePicker = addWheel(wheels, "%02d分");
        boolean withTime = mode != MODE.YMD;
        hourPicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
        hourPicker.setEnabled(!hourFixed);
        minutePicker.setEnabled(!minuteFixed);
        refreshWheels();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(nextBtTip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String time = new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime());
                        d.dismiss();
                        if (resultHandler != null) {
                            resultHandler.handle(time);
                        }
                    }
                })
                .setNegativeButton("取消", null);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private NumberPicker addWheel(LinearLayout parent, final String format) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, format, value);
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                readWheels();
                refreshWheels();
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Takes the wheels' values as the selection; a day past the month's end becomes its last day. */
    private void readWheels() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, yearPicker.getValue());
        cal.set(Calendar.MONTH, monthPicker.getValue() - 1);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        cal.set(Calendar.HOUR_OF_DAY, hourFixed ? startCal.get(Calendar.HOUR_OF_DAY) : hourPicker.getValue());
        cal.set(Calendar.MINUTE, minuteFixed ? startCal.get(Calendar.MINUTE) : minutePicker.getValue());
        selected.setTime(cal.getTime());
    }

    /** Clamps the selection to [start, end] and gives each wheel the range it allows. */
    private void refreshWheels() {
        if (selected.before(startCal)) {
            selected.setTime(startCal.getTime());
        } else if (selected.after(endCal)) {
            selected.setTime(endCal.getTime());
        }
        int y = selected.get(Calendar.YEAR);
        int m = selected.get(Calendar.MONTH) + 1;
        int d = selected.get(Calendar.DAY_OF_MONTH);
        int h = selected.get(Calendar.HOUR_OF_DAY);
        int min = selected.get(Calendar.MINUTE);
        int sy = startCal.get(Calendar.YEAR);
        int sm = startCal.get(Calendar.MONTH) + 1;
        int sd = startCal.get(Calendar.DAY_OF_MONTH);
        int sh = startCal.get(Calendar.HOUR_OF_DAY);
        int ey = endCal.get(Calendar.YEAR);
        int em = endCal.get(Calendar.MONTH) + 1;
        int ed = endCal.get(Calendar.DAY_OF_MONTH);
        int eh = endCal.get(Calendar.HOUR_OF_DAY);

        boolean startYear = y == sy;
        boolean endYear = y == ey;
        boolean startMonth = startYear && m == sm;
        boolean endMonth = endYear && m == em;
        boolean startDay = startMonth && d == sd;
        boolean endDay = endMonth && d == ed;
        boolean startHour = startDay && h == sh;
        boolean endHour = endDay && h == eh;

        setRange(yearPicker, sy, ey, y);
        setRange(monthPicker, startYear ? sm : 1, endYear ? em : 12, m);
        setRange(dayPicker, startMonth ? sd : 1, endMonth ? ed : selected.getActualMaximum(Calendar.DAY_OF_MONTH), d);
        setRange(hourPicker, startDay ? sh : 0, endDay ? eh : 23, h);
        setRange(minutePicker, startHour ? startCal.get(Calendar.MINUTE) : 0,
                endHour ? endCal.get(Calendar.MINUTE) : 59, min);
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
    }

    private static Date parse(String text, Date fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** Told the picked time, formatted "yyyy-MM-dd HH:mm". */
    public interface ResultHandler {
        void handle(String time);
    }

    /** YMD: date only (the time stays at the start's); YMDHM: date and time (the default). */
    public enum MODE {
        YMD,
        YMDHM
    }

    /** Units that disScrollUnit can fix. */
    public enum SCROLLTYPE {
        HOUR,
        MINUTE
    }
}
