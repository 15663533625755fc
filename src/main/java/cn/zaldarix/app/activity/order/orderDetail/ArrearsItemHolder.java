/*
 * Inflates one arrears fee row into a given LinearLayout and fills its three text views from an
 * OrderDetailBean.ExtraFees entry. create inflates the row, attaches it and binds the fields, so
 * bindData must only run after create or bindViews has set them.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.OrderDetailBean;

import feezu.wcz_lib.util.StringUtil;

public class ArrearsItemHolder {

    public TextView payLabel;
    public TextView payValue;
    public TextView payDescription;

    /**
     * The row is added to the container before its views are bound, so it is already visible,
     * showing the layout's default text, until bindData runs.
     */
    public static ArrearsItemHolder create(Context context,
                                           LinearLayout container) {

        View inflate = View.inflate(context, R.layout.layout_item_arrears, null);
        ArrearsItemHolder holder = new ArrearsItemHolder();
        container.addView(inflate);
        holder.bindViews(inflate);
        return holder;
    }

    public void bindViews(View inflate) {
        payLabel = ViewUtils.findView(inflate, R.id.tv_other_pay);
        payValue = ViewUtils.findView(inflate, R.id.tv_other_pay_value);
        payDescription = ViewUtils.findView(inflate, R.id.tv_other_pay_description);
    }

    public void bindData(OrderDetailBean.ExtraFees fee) {
        // Only status "0" or "1" changes the label. Any other value, including null, leaves the
        // layout's own label text in place, because the constant is on the left of equals.
        if ("0".equals(fee.status)) {
            payLabel.setText("需补缴");
        } else if ("1".equals(fee.status)) {
            payLabel.setText("已补缴");
        }

        // The amount is shown exactly as given, with no number formatting. For example "12.5"
        // becomes "¥12.5", and a null or empty amount falls back to "¥0.00".
        if (!StringUtil.isEmpty(fee.amount)) {
            payValue.setText("¥" + fee.amount);
        } else {
            payValue.setText("¥0.00");
        }

        // long remarks are cut to 30 characters
        if (!StringUtil.isEmpty(fee.remarks) && fee.remarks.length() > 30) {
            // A 45-character remark shows its first 30 characters plus "..." (33 in all). A remark
            // of exactly 30 characters fails the length test and is shown whole by the next
            // branch.
            ViewUtils.setTextOrEmpty(payDescription, fee.remarks.substring(0, 30) + "...");
        } else if (!StringUtil.isEmpty(fee.remarks)) {
            ViewUtils.setTextOrEmpty(payDescription, fee.remarks);
        } else {
            // Null or empty remarks get a fixed placeholder instead of a blank line.
            ViewUtils.setTextOrEmpty(payDescription, "未知");
        }
    }
}
