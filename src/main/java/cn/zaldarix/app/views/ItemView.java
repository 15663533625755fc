/*
 * A RelativeLayout row with an icon, a text label and a divider, inflated from the item_view
 * layout. When it is built from XML, the itemSrc and itemText attributes override the icon and
 * text; the context-only constructor skips that step. hideDivider removes the divider.
 */
package cn.zaldarix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

public class ItemView extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;
    private View deadlineView;

    public ItemView(Context context) {
        super(context);
        initView(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        applyAttributes(context, attrs);
    }

    private void initView(Context context) {
        // Using this as the root attaches the children directly, so the lookups below search this
        // row only.
        View view = inflate(context, R.layout.item_view, this);
        textView = (TextView) view.findViewById(R.id.tv);
        imageView = (ImageView) view.findViewById(R.id.iv);
        deadlineView = view.findViewById(R.id.view_deadline);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_view);
        // Shares itemSrc with ItemOfApplyFailView. Attributes that are absent keep the layout's
        // defaults.
        Drawable mSrc = typedArray.getDrawable(R.styleable.item_view_itemSrc);
        String mText = typedArray.getString(R.styleable.item_view_itemText);
        if (mSrc != null)
            imageView.setImageDrawable(mSrc);
        if (mText != null)
            textView.setText(mText);
        // Recycled after both reads; the attributes must not be read after this point.
        typedArray.recycle();
    }

    public void hideDivider() {
        // GONE rather than INVISIBLE, so the divider's space collapses as well. Nothing in this
        // class shows it again.
        deadlineView.setVisibility(View.GONE);
    }
}
