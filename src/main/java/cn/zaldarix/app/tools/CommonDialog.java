/*
 * Builds and shows app dialogs in two forms. show() inflates a title, a message and up to two text
 * buttons and reports clicks to a DialogListener. showTips() hosts either a caller-supplied view
 * or the message text in a tips layout, with buttons driven by separate LeftListener and
 * RightListener objects. Setters only store texts, views and listeners in fields, and nothing is
 * read until show() or showTips() builds a fresh Dialog from them, so setters must be called
 * first. Each show call cancels the dialog left by the previous one, and dismiss() closes it and
 * clears the reference.
 */
package cn.zaldarix.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.StringUtil;

/**
 * 自定义对话框
 **/
public class CommonDialog {

    /**
     * Single-callback interface used by showTips for the right button; setCustomView clears it to
     * hide that button.
     */
    public interface RightListener {
        public void onRightClick();
    }

    public interface LeftListener {
        public void onLeftClick();
    }

    /**
     * Callback for both buttons; show() calls it directly, and setListener also wraps it into the
     * left and right listeners used by showTips.
     */
    public interface DialogListener {
        public void onLeftClick();

        public void onRightClick();
    }

    /**
     * Holds only the dialog currently shown, or null after dismiss(); show and showTips cancel it
     * before replacing it.
     */
    private Dialog dialog;
    private View centerLine;
    private TextView leftBtn;
    private TextView rightBtn;
    private LeftListener leftListener;
    private RightListener rightListener;
    private TextView titleView;
    /**
     * An empty title or content hides its view in both show methods.
     */
    private String title = "";

    private TextView tipsTitle;
    private TextView contentView;
    private String content = "";
    /**
     * Applied to each new Dialog; when false, back presses and outside touches do not close it,
     * and show() also swallows the Home and Search keys.
     */
    private boolean cancelable;

    private String leftText = "";
    private String rightText = "";
    private String spareTextA = "";
    private String spareTextB = "";
    private String spareTextC = "";
    private String spareTextD = "";

    private LinearLayout buttonLayout;

    private TextView leftView;
    private TextView rightView;

    private RelativeLayout tipsContainer;
    /**
     * View hosted by showTips; it is replaced by an inflated text view whenever content is
     * non-empty.
     */
    private View customView;

    private Context context;

    private DialogListener listener;

    /**
     * Drawable resource shown left of the title in show(); -1, or any other non-positive value,
     * means no icon.
     */
    private int iconResId = -1;

    public CommonDialog(Context ctx, boolean cancelable) {
        super();
        context = ctx;
        this.cancelable = cancelable;
    }

    public CommonDialog(Context ctx, boolean cancelable, DialogListener listener) {
        super();
        context = ctx;
        this.cancelable = cancelable;
        this.listener = listener;
    }

    /**
     * Stores the listener for show(). Only when no left or right listener is set yet, it also
     * creates wrappers for showTips that dismiss the dialog and then forward to this listener. The
     * wrappers hold the listener given in the call that created them, so a later call changes only
     * what show() uses, and calling setCustomView after this replaces the wrappers.
     */
    public void setListener(final DialogListener listener) {
        this.listener = listener;

        if (rightListener == null) {
            rightListener = new RightListener() {

                @Override
                public void onRightClick() {
                    dismiss();
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            };

        }

        if (leftListener == null) {
            leftListener = new LeftListener() {

                @Override
                public void onLeftClick() {
                    dismiss();
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            };

        }
    }

    public void setTexts(String title, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public void setTextsWithIcon(String title, int iconResId, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.iconResId = iconResId;
    }

    /**
     * Clearing rightListener makes showTips hide the right button and the centre divider, leaving
     * one button.
     */
    public void setCustomView(String title, View view, LeftListener listener) {
        leftListener = listener;
        this.title = title;
        customView = view;
        rightListener = null;
    }

    public void setCustomViewWithButtons(String title, View view, LeftListener leftListener, RightListener rightListenter) {
        this.leftListener = leftListener;
        this.title = title;
        customView = view;
        this.rightListener = rightListenter;
    }

    public void setContentWithListeners(String title, String content, String leftText, String rightText, LeftListener leftListener, RightListener rightListenter) {
        this.leftListener = leftListener;
        this.title = title;
        this.content = content;
        this.rightListener = rightListenter;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public void setButtonTexts(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * Cancelling the previous dialog first keeps only one on screen; errors there are printed and
     * the new dialog is still built.
     */
    public void show() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached only when the dialog is not cancelable; returning true consumes Home and Search
        // so they cannot leave the dialog, while every other key falls through to normal handling.
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截 Home 键(3)和搜索键(84)

                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        try {
            View v = View.inflate(context, R.layout.common_dialog, null);

            buttonLayout = (LinearLayout) v.findViewById(R.id.dialog_layout_button); // 底部的两个按钮的布局，有一个按钮也能显示
            titleView = (TextView) v.findViewById(R.id.dialog_textView_title); // 标题

            contentView = (TextView) v.findViewById(R.id.dialog_textView_content); // 内容

            leftView = (TextView) v.findViewById(R.id.dialog_textView_left); // 左边按钮
            rightView = (TextView) v.findViewById(R.id.dialog_textView_right); // 右边按钮

            // The icon is added only when a title is shown; it is sized to its minimum dimensions
            // and spaced 4 dp from the text, converted to pixels for this screen.
            if (!StringUtil.isEmpty(title)) {
                titleView.setText(title);
                if (iconResId > 0) {
                    Resources res = context.getResources();
                    if (res != null) {
                        Drawable iconDrawable = res.getDrawable(iconResId);
                        if (iconDrawable != null) {
                            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                            titleView.setCompoundDrawables(iconDrawable, null, null, null);
                            int dp4 = DisplayUtil.getInstance(context).dpToPx(4.0F);
                            titleView.setCompoundDrawablePadding(dp4);
                        }
                    }
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (content == null || "".equals(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
            }

            // With both button texts empty, the whole button row is hidden, so no button shows.
            if ((leftText == null || "".equals(leftText)) && (rightText == null || "".equals(rightText))) {
                buttonLayout.setVisibility(View.GONE); // 隐藏按钮的布局
            }

            if (leftText == null || "".equals(leftText)) {
                leftView.setVisibility(View.GONE);
            } else {
                leftView.setText(leftText);
            }

            if (rightText == null || "".equals(rightText)) {
                rightView.setVisibility(View.GONE);
            } else {
                rightView.setText(rightText);
            }

            // Each button first removes the other button's click handler, so a quick second tap
            // cannot fire both callbacks. The left button notifies before dismissing, and the
            // right one dismisses before notifying.
            leftView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    rightView.setOnClickListener(null);
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                    dismiss();
                }
            });

            rightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    leftView.setOnClickListener(null);

                    dismiss();

                    if (listener != null) {
                        listener.onRightClick();
                    }
                }

            });

            dialog = new Dialog(context, R.style.dialog_background_dimEnabled);

            dialog.setContentView(v);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager m = dialogWindow.getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // The dialog takes 70% of the display width, e.g. a 1080 px display gives (int)(1080 *
            // 0.7) = 756 px.
            p.width = (int) (d.getWidth() * 0.7);
            dialogWindow.setAttributes(p);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            if (!cancelable) {
                dialog.setOnKeyListener(onKeyListener);
            }

            // Any exception while inflating, configuring or showing is printed rather than thrown
            // to the caller.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike show(), this builds from customView or content and uses leftListener and
     * rightListener rather than listener; the right button appears only when rightListener is set.
     */
    public void showTips() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View v = View.inflate(context, R.layout.common_tips_dialog, null);
        tipsContainer = (RelativeLayout) v.findViewById(R.id.dialog_content_rl);
        // A view can have only one parent, so customView is detached from the container of a
        // previous showTips before it is added again; removeAllViews clears that whole old
        // container.
        if (customView != null) {
            ViewGroup parent = (ViewGroup) customView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        // Non-empty content takes priority over any custom view: it is shown in a freshly inflated
        // text layout, indented with eight leading spaces.
        if (!StringUtil.isEmpty(content)) {
            customView = View.inflate(context, R.layout.dialog_common_tips, null);
            TextView tv_content = (TextView) customView.findViewById(R.id.tv_content_tips);
            tv_content.setText("        " + content);
        }
        tipsContainer.addView(customView);

        tipsTitle = (TextView) v.findViewById(R.id.dialog_tips_title);
        if (!StringUtil.isEmpty(title)) {
            tipsTitle.setText(title);
        } else {
            tipsTitle.setVisibility(View.GONE);
        }
        centerLine = v.findViewById(R.id.center_line);

        rightBtn = (TextView) v.findViewById(R.id.right_btn);
        // The right button and divider are shown only when a right listener exists; the button
        // text is replaced only when rightText is non-empty, otherwise the layout's own text
        // stays.
        if (rightListener != null) {
            if (!StringUtil.isEmpty(rightText)) {
                rightBtn.setText(rightText);
            }
            centerLine.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    rightListener.onRightClick();
                }
            });
        } else {
            centerLine.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        }

        leftBtn = (TextView) v.findViewById(R.id.left_btn);
        if (!StringUtil.isEmpty(leftText)) {
            leftBtn.setText(leftText);
        }
        // With no left listener, the left button just closes the dialog; a listener created by
        // setListener also dismisses before forwarding.
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (leftListener == null) {
                    dialog.dismiss();
                } else {
                    leftListener.onLeftClick();
                }
            }
        });

        dialog = new Dialog(context, R.style.dialog_background_dimEnabled);

        dialog.setCancelable(cancelable);

        dialog.setContentView(v);

        dialog.show();

    }

    /**
     * Nulling the reference lets the next show skip cancelling; if dismiss throws, the reference
     * is kept.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
