/*
 * Shows a full-screen popup with editor, other and cancel choices and forwards the tapped choice
 * to a GuideStrategyListener. The popup is built once, on the first show, and reused afterward.
 * Each tap closes it first and then calls the listener. The listener is read at tap time, so
 * setListener can be called before or after show.
 */
package cn.zaldarix.app.tools;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;

public class GuideStrategyPopup {
    private PopupWindow popupWindow;
    /**
     * May be null; taps then only close the popup.
     */
    private GuideStrategyListener listener;
    private BaseActivity activity;

    public interface GuideStrategyListener {
        public void onEditorClick(View parent);

        public void onOtherClick(View parent);

        public void onCancel();
    }

    public GuideStrategyPopup(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(GuideStrategyListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        // Building only when null means later calls reuse the same views and handlers and only
        // show the window again.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.activity_guidestrategy_new_2_pop, null);
            RelativeLayout editor = (RelativeLayout) contentView.findViewById(R.id.new_03_pop_editor);
            RelativeLayout other = (RelativeLayout) contentView.findViewById(R.id.new_03_pop_other);
            Button cancel = (Button) contentView.findViewById(R.id.new_03_pop_cancel);
            editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowing check avoids dismissing an already closed window before
                    // notifying.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (listener != null) {
                        listener.onEditorClick(v);
                    }
                }
            });
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (listener != null) {
                        listener.onOtherClick(v);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            popupWindow = new PopupWindow(activity);
            // Focusable and outside-touchable, so the popup takes input and outside taps can close
            // it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(contentView);
            // Both dimensions match the parent, so the content layout covers the whole window.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // 显示窗口
        popupWindow.showAtLocation(parent, Gravity.END, 0, 0); // 设置layout在PopupWindow中显示的位置
        // update applies the current settings to the window now on screen, including on a reused
        // popup.
        popupWindow.update();
    }
}
