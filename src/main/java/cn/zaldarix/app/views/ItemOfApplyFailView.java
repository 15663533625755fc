/*
 * A RelativeLayout row for the apply-failure list. It inflates a fixed layout with a name label, a
 * value label, a flag image and a bottom divider, then styles them from the item_view XML
 * attributes. Every constructor inflates first. All but the context-only constructor then apply
 * attributes, so rows built in code keep the layout's defaults. setItemValue and
 * setShowDeadlineBottom change the value text and the divider afterwards.
 */
package cn.zaldarix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import feezu.wcz_lib.util.StringUtil;

/**
 * 申请失败页面列表item
 */
public class ItemOfApplyFailView extends RelativeLayout {
    private TextView nameView;
    private TextView valueView;
    private ImageView flagView;
    private View deadlineBottom;

    public ItemOfApplyFailView(Context context) {
        super(context);
        initView(context);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(context, attrs);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        applyAttributes(context, attrs);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to the row, so the lookups below
        // search its own hierarchy.
        View view = inflate(context, R.layout.layout_item_of_apply_fail, this);
        nameView = (TextView) view.findViewById(R.id.tv_item_name);
        valueView = (TextView) view.findViewById(R.id.tv_item_value);
        flagView = (ImageView) view.findViewById(R.id.iv_flag);
        deadlineBottom = view.findViewById(R.id.deadline_bottom);
    }

    public void setItemValue(String itemValue) {
        // Null or empty input clears the text rather than leaving an earlier value behind.
        if (!StringUtil.isEmpty(itemValue)) {
            valueView.setText(itemValue);
        } else {
            valueView.setText("");
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // ItemView reads the same styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_view);
        Drawable mSrc = typedArray.getDrawable(R.styleable.item_view_itemSrc);
        String itemName = typedArray.getString(R.styleable.item_view_itemName);
        String itemValue = typedArray.getString(R.styleable.item_view_itemValue);
        // When attributes are absent, the flag is hidden, the divider is shown and solid, and both
        // text colours fall back to color_black.
        boolean flagShow = typedArray.getBoolean(R.styleable.item_view_flagShow, false);
        boolean deadlineShow = typedArray.getBoolean(R.styleable.item_view_deadlineShow, true);
        boolean isdeadlinePots = typedArray.getBoolean(R.styleable.item_view_isdeadlinePots, false);
        int itemNameColor = typedArray.getColor(R.styleable.item_view_itemNameColor, getResources().getColor(R.color.color_black));
        int itemValueColor = typedArray.getColor(R.styleable.item_view_itemValueColor, getResources().getColor(R.color.color_black));
        nameView.setTextColor(itemNameColor);
        valueView.setTextColor(itemValueColor);
        // INVISIBLE keeps the flag's space in the layout, unlike GONE.
        if (flagShow) {
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setVisibility(INVISIBLE);
        }
        // Hiding the divider through XML keeps its space (INVISIBLE), whereas
        // setShowDeadlineBottom(false) removes it (GONE).
        if (deadlineShow) {
            deadlineBottom.setVisibility(VISIBLE);
        } else {
            deadlineBottom.setVisibility(INVISIBLE);
        }
        // With isdeadlinePots the divider gets a dashed drawable, chosen by API level because
        // setBackground needs Jelly Bean. Otherwise it gets a solid deadline_color background.
        if (isdeadlinePots) {
            deadlineBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                deadlineBottom.setBackground(getResources().getDrawable(R.drawable.dash_line));
            } else {
                deadlineBottom.setBackgroundResource(R.drawable.deadline_dash);
            }
        } else {
            deadlineBottom.setBackgroundColor(getResources().getColor(R.color.deadline_color));
        }
        // This runs after the flag's visibility is set, so itemSrc is applied only when flagShow
        // is true.
        if (mSrc != null && flagView.getVisibility() == View.VISIBLE) {
            flagView.setImageDrawable(mSrc);
        }
        // A missing itemName hides the label and zeroes the value's left margin, so the value
        // moves to the start. The cast needs the value view to carry RelativeLayout layout params.
        if (itemName == null) {
            nameView.setVisibility(View.GONE);
            LayoutParams lp = (LayoutParams) valueView.getLayoutParams();
            lp.leftMargin = 0;
            valueView.setLayoutParams(lp);
        } else {
            nameView.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(itemName) && nameView.getVisibility() == View.VISIBLE) {
                nameView.setText(itemName);
            } else {
                nameView.setText("");
            }
        }
        if (!StringUtil.isEmpty(itemValue) && valueView.getVisibility() == View.VISIBLE) {
            valueView.setText(itemValue);
        } else {
            valueView.setText("");
        }
        // Recycled only after every read, because the TypedArray must not be used once it is
        // returned.
        typedArray.recycle();
    }

    /**
     * 设置是否显示底部分割线
     */
    public void setShowDeadlineBottom(boolean isShow) {
        if (isShow) {
            deadlineBottom.setVisibility(VISIBLE);
        } else {
            deadlineBottom.setVisibility(GONE);
        }
    }

}
