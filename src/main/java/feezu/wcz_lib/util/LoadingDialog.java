/*
 * Shows a modal dialog with a spinning image and a message over an Activity. show builds a new
 * Dialog through createDialog whenever none is on screen. dismiss closes it only while the
 * Activity is still alive. The message and cancel flag are kept in fields, so setMessage reaches a
 * visible dialog through tvLoading, and both settings also apply to later dialogs.
 */
package feezu.wcz_lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import feezu.wcz_lib.R;

/**
 * 加载进度条
 * 
 * 
 */
public class LoadingDialog 
{
	private boolean enabled = true;
	private boolean canCancel = true;
	/**
	 * This class has no setter for it, so its dialogs never close on an outside touch.
	 */
	private boolean canceledOnTouchOutside = false;
	private Activity activity;
	private Dialog dialog;
	private String title;
	private ImageView loadingImage;
	private TextView tvLoading;
	// constructor
	public LoadingDialog(Activity activity, String title) 
	{
		this.activity = activity;
		this.title = title;
	}
	public LoadingDialog(Activity activity, String title ,boolean canCancel) 
	{
		this.activity = activity;
		this.title = title;
		this.canCancel = canCancel;
	}
	public LoadingDialog(Activity activity) 
	{
		// Uses the loading string resource as the message.
		this(activity, activity.getResources().getString(R.string.loading));
	}
	public void show()
	{
		// Does nothing once the Activity is finishing, and a dialog that is already showing is not
		// replaced.
		if(!activity.isFinishing())
		{
			if (this.enabled && this.activity != null)
			{
				if (this.dialog == null || !this.dialog.isShowing()) 
				{
					this.dialog = createDialog();
					this.dialog.show();
				}
			} 
			else
			{
				this.dialog = null;
			}
		}	
	}
	public boolean isShowing()
	{
		return this.dialog != null && this.dialog.isShowing();
	}
	public void dismiss()
	{
		if (this.dialog != null && this.dialog.isShowing() && this.activity != null && !this.activity.isFinishing()) 
		{
			try 
			{
				this.dialog.dismiss();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
	}
	private Dialog createDialog() 
	{
		// Finds the image and text views in the loading layout; the rotation from R.anim.tip runs
		// at constant speed because of the LinearInterpolator.
		View view = View.inflate(activity, R.layout.layout_loading, null);
		loadingImage = (ImageView) view.findViewById(R.id.loading);
		tvLoading = (TextView) view.findViewById(R.id.tv_loading);
		if(tvLoading!=null){
			tvLoading.setText(title);
		}
		Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadingImage.setAnimation(operatingAnim);
		Dialog dialog = new Dialog(activity, R.style.update_dialog1);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(canCancel);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		/* 设置window透明度 */
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Alpha 0.6 makes the whole dialog window partly transparent.
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		return dialog;
	}
	public void setCancelable(boolean isCancel){
		// Affects only dialogs created after this call.
		canCancel = isCancel;
	}
	public void setMessage(String title){
		this.title = title;
		// tvLoading stays null until the first dialog is built; until then the stored title is
		// used by createDialog.
		if(tvLoading != null){
			tvLoading.setText(title);
		}
	}
}
