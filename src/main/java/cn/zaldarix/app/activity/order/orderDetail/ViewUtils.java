/*
 * Static helpers for looking up views with an inferred type, setting text with an empty fallback,
 * hiding the soft keyboard for an edit field, and appending a thin divider line to a layout.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.StringUtil;

public class ViewUtils {

    /**
     * Unchecked generic cast. Because of erasure, a wrong target type surfaces as a
     * ClassCastException at the caller's assignment, not inside this method.
     */
    public static <T> T findView(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }

    /**
     * Null or empty text is replaced by "" rather than skipped, so the view never keeps text from
     * an earlier setText.
     */
    public static void setTextOrEmpty(TextView tv, String txt) {
        if (!StringUtil.isEmpty(txt))
            tv.setText(txt);
        else
            tv.setText("");
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * viewGroup must generate LinearLayout.LayoutParams. addView without params gives the child
     * the parent's default params, and the cast below throws for any other parent type.
     */
    public static void addDivider(Activity activity, boolean addShortDeadline, ViewGroup viewGroup) {
        View lineView = new View(activity);
        lineView.setBackgroundColor(activity.getResources().getColor(R.color.deadline_color));
        viewGroup.addView(lineView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        // The line is 0.5dp tall, and the short variant is indented 12dp from the left.
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtil.getInstance(activity).dpToPx(0.5f);
        // Only the short variant gets a left margin. Otherwise the margin keeps the default of 0,
        // so the line spans the full width.
        if (addShortDeadline) {
            layoutParams.leftMargin = DisplayUtil.getInstance(activity).dpToPx(12f);
        }
        // The params were changed in place after addView, so they are set again to apply the new
        // size and margin to the next layout pass.
        lineView.setLayoutParams(layoutParams);
    }

}
