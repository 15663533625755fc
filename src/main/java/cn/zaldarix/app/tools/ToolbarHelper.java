/*
 * Static helpers that install a Toolbar as an activity's support action bar and decorate it. They
 * add a centred white title, an optional back or home icon, and right-aligned buttons that open
 * map or car-list screens. Each init or set method does nothing for a null toolbar. Otherwise it
 * hides the default up arrow, adds the title through addTitleView and wires the navigation click
 * either to finish the activity or to a NavigationListener. The car-list button reads the static
 * carFilter, so a caller must set carFilter before building the map page's toolbar.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import feezu.wcz_lib.util.DebugLog;

public class ToolbarHelper {
	private static final Object TAG = "ToolbarHelper";
	/**
	 * Static and shared across activities, holding the car-list button most recently created by
	 * the listener variants.
	 */
	public static TextView titleView;
	/**
	 * Read to choose the car-list label and passed as "returnFilter" when that button is tapped,
	 * so it must be non-null on the map page.
	 */
	public static  CarListToMap carFilter;

	/**
	 * Returns the added title view, or null when toolbar is null. The back icon is set explicitly,
	 * and a tap finishes the activity.
	 */
	public static TextView initToolbar(BaseActivity activity, Toolbar toolbar, int title) {
		TextView v = null;
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			// The default up arrow is turned off because the navigation icon and click handling
			// are supplied by hand.
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationContentDescription(R.string.back);
			v = addTitleView(activity, toolbar, title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logInfo(TAG, "后退按钮被按下，在 ："+ activity.getLocalClassName() +"中");
					activity.finish();
				}
			});
		}
		return v;
	}
	/**
	 * Like initToolbarWithBackIcon but sets no navigation icon, so it relies on whatever icon the
	 * toolbar already has.
	 */
	public static void setBackNavigation(BaseActivity activity, Toolbar toolbar, int title) {
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logInfo(TAG, "后退按钮被按下，在 ："+ activity.getLocalClassName() +"中");
					activity.finish();
				}
			});
		}

	}

	/**
	 * A map button is added when orderChargeType is "0", or when it is "1" with an empty comboId.
	 * Any other value gets only the title. bean and its fields must be non-null, because equals is
	 * called on them.
	 */
	public static void initToolbarWithMap(BaseActivity activity, Toolbar toolbar, int title, int titleMap, final CarListToMap bean) {
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, title);
			if(bean.orderChargeType.equals("1")){//后付订单
				if(bean.comboId.equals("")){//非套餐后付订单
					addMapButton(activity, toolbar, titleMap, bean);
				}
			}else if(bean.orderChargeType.equals("0")){
				addMapButton(activity, toolbar, titleMap, bean);
			}

			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logInfo(TAG, "后退按钮被按下，在 ："+ activity.getLocalClassName() +"中");
					activity.finish();
				}
			});
		}

	}
	public static void initToolbarWithBackIcon(BaseActivity activity, Toolbar toolbar, int title) {
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logInfo(TAG, "后退按钮被按下，在 ："+ activity.getLocalClassName() +"中");
					activity.finish();
				}
			});
		}
	}

	public static TextView initToolbarWithListener(BaseActivity activity, Toolbar toolbar, final int title, final NavigationListener listener) {
		TextView v = null;
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			Resources mResources=activity.getResources();
			String page=mResources.getString(title);
			Drawable drawable;
			// The resolved title text is compared with a literal, so the match depends on the
			// resource's text in the current locale. A match gets the home icon and a car-list
			// button.
			if (page.equals("地图找车")) {
				drawable = activity.getResources().getDrawable(R.drawable.backtohome);
			}else{
				drawable = activity.getResources().getDrawable(R.drawable.back);
			}
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationContentDescription(R.string.back);
			if (page.equals("地图找车")) {
				String titleCarListView;
				// carFilter.book chooses the label: true gives the model list, false the vehicle
				// list.
				if (carFilter.book){
					titleCarListView="车型列表";
				}else {
					titleCarListView="车辆列表";
				}
				// The car-list button is added before the title view.
				titleView = ToolbarHelper.addCarListButton(activity , toolbar, titleCarListView);

			}
			v = addTitleView(activity, toolbar, title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logInfo(TAG, "后退按钮被按下，在 ："+ activity.getLocalClassName() +"中");
					// With a null listener the back tap only logs and does nothing else.
					if (listener != null) {
						listener.onNavigationBack();
					}
				}
			});
		}

		return v;
	}

	/**
	 * Same as initToolbarWithListener but sets no navigation icon on either path.
	 */
	public static TextView initToolbarWithListenerNoIcon(BaseActivity activity, Toolbar toolbar, final int title, final NavigationListener listener) {
		TextView v = null;
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			Resources mResources=activity.getResources();
			String page=mResources.getString(title);
			toolbar.setNavigationContentDescription(R.string.back);
			if (page.equals("地图找车")) {
				String titleCarListView;
				if (carFilter.book){
					titleCarListView="车型列表";
				}else {
					titleCarListView="车辆列表";
				}
				titleView = ToolbarHelper.addCarListButton(activity , toolbar, titleCarListView);
			}
			v = addTitleView(activity, toolbar, title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logInfo(TAG, "后退按钮被按下，在 ："+ activity.getLocalClassName() +"中");
					if (listener != null) {
						listener.onNavigationBack();
					}
				}
			});
		}

		return v;
	}


	/**
	 * Sets the support toolbar again, so it also works when called on its own. Text is 20 sp white
	 * and centred by the Toolbar.LayoutParams gravity.
	 */
	public static TextView addTitleView(BaseActivity activity, Toolbar toolbar, int title) {
		activity.setSupportToolbar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		final TextView subView = new TextView(activity);
		subView.setText(title);
		subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		int color = activity.getResources().getColor(R.color.white);
		subView.setTextColor(color);
		toolbar.addView(subView);
		// The layout params are applied after addView, and they replace the defaults given at
		// insertion.
		Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
				Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		subView.setLayoutParams(lp);
		return subView;

	}
	/**
	 * The label and left icon are styled as a right-aligned, full-height button. A tap disables it
	 * at once so repeated taps cannot open the next screen twice.
	 */
	public static TextView addMapButton(final BaseActivity activity, final Toolbar toolbar, int title, final CarListToMap bean) {
		activity.setSupportToolbar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		final TextView subView = new TextView(activity);
		subView.setText(title);
		subView.setPadding(0, 0, 20, 0);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_map);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
				.getMinimumHeight());
		subView.setCompoundDrawables(drawable, null, null, null);//只放左边
		subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		subView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
		subView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subView.setEnabled(false);
				subView.setClickable(false);

				// "0" opens DividTimeMapActivity2 with bean as "filter" and then finishes the
				// current activity through AppManager.
				if(bean.orderChargeType.equals("0")){//分时

					Intent intentDevid = new Intent();
						intentDevid.setClass(activity, DividTimeMapActivity2.class);
					intentDevid.putExtra("filter", bean);
					activity.startActivity(intentDevid);
					AppManager appManager = AppManager.getInstance();
					appManager.finishCurrentActivity();
				}else if(bean.orderChargeType.equals("1")){//后付
					// When AppHelper.isHwComCode is true, the intent gets no target class, so no
					// map page is opened.
					Intent intentPayAfter = new Intent();
					// Here no screen opens, so the button is re-enabled to allow another tap.
					if (AppHelper.isHwComCode(activity)) {
						subView.setEnabled(true);
						subView.setClickable(true);
					}else {
						intentPayAfter.setClass(activity, PayAfterMapActivity.class);

						activity.startActivity(intentPayAfter);
						AppManager appManager = AppManager.getInstance();
						appManager.finishCurrentActivity();
					}
				}

			}
		});
		int color = activity.getResources().getColor(R.color.white);
		subView.setTextColor(color);
		toolbar.addView(subView);
		Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
				Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		subView.setLayoutParams(lp);
		subView.setGravity(Gravity.CENTER);
		// Always returns null; callers get no handle to the button.
		return null;
	}
	/**
	 * Unlike addMapButton, this returns the button. It is styled the same way and opens
	 * DividTimeRentalActivity2.
	 */
	public static TextView addCarListButton(BaseActivity activity, Toolbar toolbar, String title) {
		activity.setSupportToolbar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		final TextView subView = new TextView(activity);
		subView.setText(title);
		subView.setPadding(0, 0, 20, 0);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_car_list);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
				.getMinimumHeight());
		subView.setCompoundDrawables(drawable, null, null, null);//只放左边
		subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		subView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
		subView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subView.setEnabled(false);
				subView.setClickable(false);
				Intent dividTimeRental = new Intent(activity,DividTimeRentalActivity2.class);
				// carFilter is read at tap time, so a change made after the button is built is
				// what gets sent.
				dividTimeRental.putExtra("returnFilter",carFilter);
				dividTimeRental.putExtra("activityName","DividTimeMapActivity2");
				activity.startActivity(dividTimeRental);
				AppManager.getInstance().finishCurrentActivity();
			}
		});
		int color = activity.getResources().getColor(R.color.white);
		subView.setTextColor(color);
		toolbar.addView(subView);
		Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
				Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		subView.setLayoutParams(lp);
		subView.setGravity(Gravity.CENTER);
		return subView;
	}

	/**
	 * Same as initToolbarWithBackIcon but uses the home icon.
	 */
	public static void setHomeNavigation(BaseActivity activity, Toolbar toolbar, int title) {
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.backtohome);
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationContentDescription(R.string.back);
			addTitleView(activity, toolbar, title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logInfo(TAG, "后退按钮被按下，在 ："+ activity.getLocalClassName() +"中");
					activity.finish();
				}
			});
		}

	}

	/**
	 * Adds only the title, with no navigation icon or click handling.
	 */
	public static void setTitleOnly(BaseActivity activity, Toolbar toolbar, int title) {
		if (toolbar != null) {
			activity.setSupportToolbar(toolbar);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			addTitleView(activity, toolbar, title);
		}

	}

	/**
	 * Gives initToolbarWithListener callers control of the back tap instead of the activity being
	 * finished automatically.
	 */
	public interface NavigationListener {
		void onNavigationBack();
	}
}
