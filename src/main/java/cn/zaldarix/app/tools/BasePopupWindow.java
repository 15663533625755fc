/*
 * Wraps a PopupWindow built from an inflated layout resource that subclasses fill in through
 * initView. The window spans the full width with content height and is shown pinned to the bottom
 * of a parent view. The constructor does all setup, so a subclass only supplies the layout, the
 * background and whether outside touches close it.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.zaldarix.app.R;

public abstract class BasePopupWindow {

	private Activity activity;
	private PopupWindow popupWindow;

	public BasePopupWindow(Activity activity,int resource, boolean canOutsideTouchCancel, Drawable bg) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(resource, null);
		// initView runs from this constructor, before any subclass constructor body or field
		// initializer, so subclass fields are not yet set when it is called.
		initView(popupView);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		
		popupWindow.setFocusable(true); // 使其聚集
		popupWindow.setOutsideTouchable(canOutsideTouchCancel); // 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(bg);// 设置背景

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置键盘不遮挡
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {

			}
		});

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	protected abstract void initView(View popupView);
	
	public void showAtBottom(View parent) {
		// 显示窗口
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	
	/**
	 * Only dismisses when the window is showing, so repeated calls do nothing.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
