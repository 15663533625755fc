/*
 * Builds the order confirmation dialog entirely in code: a white rounded card with a title, seven
 * label/value rows and two buttons, sized to a share of the screen width. The constructor keeps
 * the value TextViews of the rows, and show(CommitDialogBean) fills them before showing the
 * dialog, so the same instance can be filled and shown again. Button taps go only to the listener
 * set by setListener; neither button closes the dialog itself.
 */
package cn.zaldarix.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.bean.CommitDialogBean;

/**
 * Order confirmation sheet shown before an order is submitted: car, plate (time-share orders,
 * type "1"), pickup and return station and time, and the total. "取消" reports onCancel and
 * "确认下单" reports onConfirm to the LoadingListener; the caller dismisses the sheet.
 */
public class BookingTipsView extends Dialog {
    /**
     * Serves as the context for every view built here, for the dp conversion, and for the
     * isFinishing check before showing.
     */
    private final Activity activity;
    /**
     * May be null, in which case button taps are ignored.
     */
    private LoadingListener listener;
    private final TextView carNameText;
    private final TextView licenseText;
    private final TextView pickStationText;
    private final TextView returnStationText;
    private final TextView pickTimeText;
    private final TextView returnTimeText;
    private final TextView totalPriceText;

    public BookingTipsView(Activity activity, boolean cancelable) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The one flag controls both the back key and taps outside the card.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView title = new TextView(activity);
        title.setText("订单确认");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, dp(12));
        root.addView(title);

        // Rows appear in this order. Each addRow call returns the value TextView that show() fills
        // later.
        carNameText = addRow(root, "车型");
        licenseText = addRow(root, "车牌");
        pickStationText = addRow(root, "取车网点");
        returnStationText = addRow(root, "还车网点");
        pickTimeText = addRow(root, "取车时间");
        returnTimeText = addRow(root, "还车时间");
        totalPriceText = addRow(root, "费用合计");
        totalPriceText.setTextColor(Color.parseColor("#FF6600"));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dp(16), 0, 0);
        Button cancelButton = new Button(activity);
        cancelButton.setText("取消");
        Button confirmButton = new Button(activity);
        confirmButton.setText("确认下单");
        // Zero width with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The card takes five sixths of the screen width, for example 900 px on a 1080 px wide
            // screen; integer division rounds down.
            window.setLayout(activity.getResources().getDisplayMetrics().widthPixels * 5 / 6,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adds one row made of a fixed 80 dp grey label and a value that fills the rest of the row,
     * aligned to the end. The row is the value's parent, and show() relies on that to hide the
     * whole plate row.
     */
    private TextView addRow(LinearLayout root, String label) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(4), 0, dp(4));
        TextView labelText = new TextView(activity);
        labelText.setText(label);
        labelText.setTextColor(Color.parseColor("#999999"));
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        TextView valueText = new TextView(activity);
        valueText.setTextColor(Color.parseColor("#333333"));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueText.setGravity(Gravity.END);
        row.addView(labelText, new LinearLayout.LayoutParams(dp(80), ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(valueText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
        return valueText;
    }

    private int dp(int value) {
        // The result is truncated to whole pixels, so 20 dp at density 2.625 gives 52 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the sheet from the order and shows it. The plate row is shown only for time-share
     * orders (type "1") that have a plate.
     */
    public void show(CommitDialogBean bean) {
        carNameText.setText(bean.carName);
        // The plate text is always set, but its row stays visible only when type is "1" and the
        // plate is not empty. Calling "1".equals also copes with a null type.
        licenseText.setText(bean.license);
        ((View) licenseText.getParent()).setVisibility(
                "1".equals(bean.type) && !TextUtils.isEmpty(bean.license) ? View.VISIBLE : View.GONE);
        pickStationText.setText(bean.pickStationName);
        returnStationText.setText(bean.returnStationName);
        pickTimeText.setText(bean.pickCarTime);
        returnTimeText.setText(bean.returnCarTime);
        // The total is shown as given after a yen sign, so 128.5 becomes "¥128.5".
        totalPriceText.setText("¥" + bean.totalPrice);
        // Showing a dialog for an activity that is finishing can fail, so in that case the rows
        // are filled but nothing is shown.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * Receives the two buttons of the sheet.
     */
    public interface LoadingListener {
        void onCancel();

        void onConfirm();
    }
}
