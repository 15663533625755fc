/*
 * Shows a paged, filterable list of rental cars in one of two modes, chosen by the "book" extra:
 * individual cars through DivideCarAdapter, or reservable car types through ReserveCarAdapter.
 * initViews reads the extras, binds views and then listeners, and loads page zero either at once
 * with the current city's coordinates or after a location fix arrives. Tabs, the sort popup, the
 * filter popup and the rent-period popup all write shared fields (rentType, orderBy, price,
 * transmission, carType), clear the list and reload page zero. Scrolling to the last item fetches
 * the next page. At most one list request is in flight at a time, tracked by pendingRequest, and
 * the CarListToMap object carries the filter state to the map screen through the toolbar.
 */
package cn.zaldarix.app.activity.divid;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.ReserveCarAdapter;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationTracker;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.FilterPopup;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//分时租赁汽车列表
public class DividTimeRentalActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

	private Toolbar toolbar;
	/**
	 * Coordinates sent with every list request, kept as strings. They are set from a location fix,
	 * from the current city, or from the coordinates in a filter handed back through the extras.
	 */
	private String longitude = "";
	private String latitude = "";
	private TextView tvOrderby, tvTitle1, tvTitle2;
	private RecyclerView recyclerView;
	/**
	 * After each next-page load, currentCount takes the size of the de-duplicated set and is
	 * compared with previousCount to pick the footer state.
	 */
	private int currentCount = 0;
	private int previousCount = 0;
	/**
	 * Reset to 0 whenever a load has tag "0". Incremented only after a non-empty page arrives, so
	 * a failed or empty response leaves it on the same page.
	 */
	private int pageNum = 0;// 抓取数据的页数
	/**
	 * In list mode "3" selects the first tab and "2" the second. In book mode "2" is the first tab
	 * and "3" to "6" come from the rent-period popup.
	 */
	private String rentType = "3";// 列表过滤条件
	private LayoutInflater inflater;
	private FilterPopup filterPopup;
	/**
	 * Written in onScrolled and read in onScrollStateChanged to decide whether the user stopped on
	 * the last adapter item.
	 */
	private Integer lastVisiblePosition = 0;
	private PercentLinearLayout layoutTitle1, layoutTitle2;
	private LinearLayout layoutColligate, layoutFilter;// 综合、筛选
	private LinearLayout layoutColligateNoon, layoutFilterNoon;// 综合、筛选
	private TextView tvBackToHome, tvOrderbyNoon, tvWarningTitle, tvOpenCity;// 没数据时的提示
	/**
	 * Matches the "rows" value of 15 sent with each request. A page that returns fewer items than
	 * this marks the end of the data.
	 */
	private int pageSize = 15;
	private SwipeRefreshLayout refreshLayout;
	private ImageView ivWarningPic;
	private Button btnWarningSure;// 没数据时重试按钮
	private PercentLinearLayout layoutSure;
	private CheckBox cbTitle1, cbTitle2;
	private CheckBox cbColligate, cbFilter;// 综合、筛选
	private CheckBox cbColligateNoon, cbFilterNoon;// 综合、筛选
	private CheckBox cbRent;
	private PercentLinearLayout mrl1, mrl2, mrl3, mrl4;
	private PercentLinearLayout mrl11, mrl22;
	private CheckBox cbPrice1, cbColligate1, cbDistance1;// 综合
	private CheckBox cbMonth, cbQuarter, cbHalfYear, cbYear;// 月租
	private CheckBox cbPriceRange1, cbPriceRange2, cbPriceRange3, cbPriceRange4;// 筛选
	private EditText etMinPrice, etMaxPrice;//筛选
	private CheckBox cbAuto, cbHand, cbAutoE;//筛选
	private CheckBox cbEconomic, cbComfortable, cbBusiness, cbSuv, cbLuxury, cbMpv;//筛选
	/**
	 * The position in this list decides the car-type code written on confirm. Index 0 gives "1", 1
	 * gives "3", 2 gives "2", 3 gives "5", 4 gives "4" and 5 gives "6", so reordering the adds
	 * changes the request.
	 */
	private List<CheckBox> carTypeBoxes;
	/**
	 * Reused across filter confirmations. It is emptied after a confirmed filter, so codes from
	 * earlier confirmations do not pile up.
	 */
	private StringBuilder carTypeBuilder;
	private TextView tvPrice1, tvColligate1, tvDistance1;// 综合
	private TextView tvMonth, tvQuarter, tvHalfYear, tvYear;// 月租

	private View viewLine, viewDivider1, viewDivider2, viewDivider3, viewNoon;

	/**
	 * Each list is rebuilt from its LinkedHashSet after every page, so items equal by the bean's
	 * own equality appear once, in the order they first arrived.
	 */
	private List<DivideCarBean> divideCarList;
	private List<ReserveCarBean> reserveCarList;

	private Set<DivideCarBean> divideCarSet;
	private Set<ReserveCarBean> reserveCarSet;

	/**
	 * Only one of the two adapters is created, chosen by isBook in bindViews. Code that touches
	 * the other one runs only in the other mode.
	 */
	private DivideCarAdapter divideAdapter;
	private ReserveCarAdapter reserveAdapter;

	private String pickCarDate = "";
	private String returnCarDate = "";

	private LinearLayoutManager layoutManager;
	private CommonDialog dialogUtils;
	/**
	 * "0" and "1" are the values the code branches on. "1", like a non-empty comboId, switches to
	 * the alternate sort/filter bar and changes which detail screen an item opens.
	 */
	private String orderChargeType;
	private String comboId = "";
	private boolean pendingReset = false;

	/**
	 * Non-null from the moment a request is built until one of its callbacks runs. Both loaders
	 * and onRefresh return early while it is set, which keeps pages from being fetched twice or
	 * out of order.
	 */
	private SimpleCallback pendingRequest;
	/**
	 * Sort key sent with requests: "0" for the 综合 (overall) row, "2" for price and "1" for
	 * distance, as set by selectOrderBy.
	 */
	private String orderBy = "0";
	/**
	 * Request values. When the upper bound is 不限 (no limit), maxPrice is empty while maxPriceText
	 * keeps the label, so the filter popup can restore the preset chip.
	 */
	private String minPrice = "";
	private String maxPrice = "";
	private String transmission = "";
	private String carType = "";

	private boolean isBook = false;// 是否是订车
	private String minPriceText = "";
	private String maxPriceText = "";
	/**
	 * Holds the filter state handed to the toolbar's map button. bindViews, saveFilterState and
	 * the tab handlers keep its type, price, transmission, car type and combo id in step with the
	 * fields above.
	 */
	private CarListToMap carFilter = null;
	private String activityName = "";
	/**
	 * True until the first load. That load posts the refresh spinner instead of setting it
	 * directly.
	 */
	private boolean firstLoad = true;
	/**
	 * Set when a page comes back shorter than pageSize or empty. It blocks next-page loads until a
	 * tag "0" load clears it.
	 */
	private boolean noMoreData = false;// 没有更多数据
	private LoadingDialog waitDialog = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_divid_time_rental_activity2;
	}

	@Override
	public void initViews() {

		// The order matters. bindViews reads comboId, orderChargeType, isBook and rentType set by
		// readIntentExtras. Listeners are bound only after bindViews, so the setChecked calls made
		// there do not trigger loads.
		readIntentExtras();

		bindViews();

		bindListeners();

		// With no known city, a loading dialog is shown and the first load waits for
		// requestLocation. Otherwise page zero loads at once with the city's coordinates,
		// replacing any coordinates bindViews took from the filter.
		if (StringUtil.isEmpty(MyApplication.currentCity.cityId)) {
			waitDialog = new LoadingDialog(this);
			waitDialog.setMessage(getResources().getString(R.string.loc_loading));
			waitDialog.show();
			requestLocation();
		} else {
			clearList();
			loadByLocation(MyApplication.currentCity.latitude, MyApplication.currentCity.longitude);
		}
	}

	/**
	 * Stores the coordinates as strings for the request map and starts a page-zero load in
	 * whichever mode is active.
	 */
	private void loadByLocation(double dlatitude, double dlongitude) {
		latitude = String.valueOf(dlatitude);
		longitude = String.valueOf(dlongitude);
		if (isBook) {
			loadReserveCars("0");
		} else {
			loadDivideCars("0");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registers a one-off callback on the shared LocationTracker. Both outcomes dismiss the dialog
	 * and stop the refresh spinner. Only a usable fix starts a load.
	 */
	private void requestLocation() {
		LocationTracker.getDefault(getApplication()).setLocCallback(new LocationTracker.LocationCallback() {
			@Override
			public void onLocationReceived(BDLocation bdLocation) {
				waitDialog.dismiss();
				refreshLayout.setRefreshing(false);
				// Both coordinates must be above zero. A fix at 0 or below on either axis is
				// treated like no fix: nothing loads and no message is shown.
				if (bdLocation != null && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0) {
					loadByLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
				}
			}

			@Override
			public void onLocationFailed() {
				waitDialog.dismiss();
				refreshLayout.setRefreshing(false);
				ToastUtil.showToast(getApplicationContext(), "定位失败！", 0);
			}
		});
	}

	/**
	 * 读取Activity传过来的Extras
	 */
	private void readIntentExtras() {
		// Without extras the mode, combo id and filter all keep their field defaults.
		Intent intent = this.getIntent();
		if (null != intent) {
			Bundle extras = intent.getExtras();
			if (null != extras) {
				orderChargeType = extras.getString("orderChargeType", "0");
				comboId = extras.getString("comboId", "");
				activityName = extras.getString("activityName", "");
				isBook = extras.getBoolean("book", false);

				// A "returnFilter" extra overrides the separate extras, including the book flag,
				// combo id and charge type. For example, a filter of type "4" with book true opens
				// in book mode with the quarter-rent period selected.
				carFilter = (CarListToMap) extras.getSerializable("returnFilter");// 返回查询信息
				if(carFilter != null){
					rentType = carFilter.getType();
					minPriceText = carFilter.getMinPrice();
					minPrice = minPriceText;
					maxPriceText = carFilter.getMaxPrice();
					maxPrice = maxPriceText;
					transmission = carFilter.getTransmission();
					carType = carFilter.getCarType();
					isBook = carFilter.getBook();
					comboId = carFilter.getComboId();
					orderChargeType = carFilter.getOrderChargeType();
				}else{
					// Without a returned filter, a fresh one is created so the later calls in
					// bindViews and the tab handlers always have an object to write to. Only the
					// book flag is copied in.
					carFilter = new CarListToMap();
					if(isBook){
						carFilter.setBook(true);
					}
				}

				dialogUtils = new CommonDialog(this, true, new CommonDialog.DialogListener() {
					@Override
					public void onLeftClick() { // 左按钮单击事件
					}

					@Override
					public void onRightClick() { // 右按钮单击事件
					}
				});

			}
		}
	}

	// 绑定监听
	private void bindListeners() {
		tvBackToHome.setOnClickListener(this);
		layoutTitle1.setOnClickListener(this);
		layoutTitle2.setOnClickListener(this);
		layoutColligate.setOnClickListener(this);
		layoutFilter.setOnClickListener(this);
		cbTitle1.setOnCheckedChangeListener(this);
		cbTitle2.setOnCheckedChangeListener(this);
		cbColligate.setOnCheckedChangeListener(this);
		cbFilter.setOnCheckedChangeListener(this);
		cbRent.setOnCheckedChangeListener(this);
		// A next page is requested only when scrolling stops and the last visible index is the
		// adapter's final position. For example, if the adapter reports 16 items and index 15 is
		// visible, 15 + 1 == 16 and a tag "1" load starts.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (isBook) {
					// 加载下一页
					if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == reserveAdapter.getItemCount()) {
						loadReserveCars("1");
					}
				} else {
					if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == divideAdapter.getItemCount()) {
						loadDivideCars("1");
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();// 获取最后一个可见view的位置
			}
		});
	}

	/**
	 * Inflates the layout on each call but builds and shows a popup only when none is showing, so
	 * a second tap while one is open does nothing. type 1 is the rent-period list, 2 the sort list
	 * and 3 the filter form. The popup's view fields are rebound to the new inflation each time.
	 */
	private void showPopup(int id, final CheckBox checkBox, int type, boolean touchin) {
		final View view = inflater.inflate(id, null);
		if (filterPopup == null || !filterPopup.isShowing()) {
			filterPopup = new FilterPopup();
			filterPopup.setContentView(view);
			filterPopup.setHeight(LayoutParams.MATCH_PARENT);
			filterPopup.setWidth(LayoutParams.MATCH_PARENT);
			filterPopup.setFocusable(touchin);
			filterPopup.setOutsideTouchable(true);
			filterPopup.setTouchable(true);
			filterPopup.setBackgroundDrawable(new BitmapDrawable());
			filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			filterPopup.showAsDropDown(viewLine);
			// Unchecking the checkbox that opened the popup lets the same checkbox open it again.
			// onCheckedChanged ignores the unchecked state, so this does not reopen the popup.
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					checkBox.setChecked(false);
				}
			});

			if (type == 2) {
				LinearLayout ll_touch2 = (LinearLayout) view.findViewById(R.id.ll_touch2);
				ll_touch2.setOnClickListener(this);

				PercentRelativeLayout mrl_price = (PercentRelativeLayout) view.findViewById(R.id.prl_price);
				mrl_price.setOnClickListener(this);
				tvPrice1 = (TextView) view.findViewById(R.id.tv_price1);
				cbPrice1 = (CheckBox) view.findViewById(R.id.cb_price1);
				cbPrice1.setOnCheckedChangeListener(this);

				PercentRelativeLayout mrl_colligate = (PercentRelativeLayout) view.findViewById(R.id.prl_colligate);
				mrl_colligate.setOnClickListener(this);
				tvColligate1 = (TextView) view.findViewById(R.id.tv_colligate1);
				cbColligate1 = (CheckBox) view.findViewById(R.id.cb_colligate1);
				cbColligate1.setOnCheckedChangeListener(this);

				PercentRelativeLayout mrl_distance = (PercentRelativeLayout) view.findViewById(R.id.prl_distance);
				mrl_distance.setOnClickListener(this);
				tvDistance1 = (TextView) view.findViewById(R.id.tv_distance1);
				cbDistance1 = (CheckBox) view.findViewById(R.id.cb_distance1);
				cbDistance1.setOnCheckedChangeListener(this);

				// 设置勾选
				if (orderBy.equals("0")) {
					setColligateChecks(false, true, false);
				} else if (orderBy.equals("2")) {
					setColligateChecks(true, false, false);
				} else if (orderBy.equals("1")) {
					setColligateChecks(false, false, true);
				}
			} else if (type == 3) {
				LinearLayout ll_touch = (LinearLayout) view.findViewById(R.id.ll_touch3);
				ll_touch.setOnClickListener(this);

				TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
				tv_cancel.setOnClickListener(this);

				cbAuto = (CheckBox) view.findViewById(R.id.cb_auto);
				cbAuto.setOnCheckedChangeListener(this);
				cbHand = (CheckBox) view.findViewById(R.id.cb_hand);
				cbHand.setOnCheckedChangeListener(this);
				cbAutoE = (CheckBox) view.findViewById(R.id.cb_auto_e);
				cbAutoE.setOnCheckedChangeListener(this);

				cbPriceRange1 = (CheckBox) view.findViewById(R.id.cb_price11);
				cbPriceRange2 = (CheckBox) view.findViewById(R.id.cb_price22);
				cbPriceRange3 = (CheckBox) view.findViewById(R.id.cb_price33);
				cbPriceRange4 = (CheckBox) view.findViewById(R.id.cb_price44);
				cbPriceRange1.setOnCheckedChangeListener(this);
				cbPriceRange2.setOnCheckedChangeListener(this);
				cbPriceRange3.setOnCheckedChangeListener(this);
				cbPriceRange4.setOnCheckedChangeListener(this);

				etMinPrice = (EditText) view.findViewById(R.id.et_min_price);
				etMaxPrice = (EditText) view.findViewById(R.id.et_max_price);

				cbEconomic = (CheckBox) view.findViewById(R.id.cb_economic);
				cbEconomic.setOnCheckedChangeListener(this);
				cbComfortable = (CheckBox) view.findViewById(R.id.cb_comfortable);
				cbComfortable.setOnCheckedChangeListener(this);
				cbBusiness = (CheckBox) view.findViewById(R.id.cb_business);
				cbBusiness.setOnCheckedChangeListener(this);
				cbSuv = (CheckBox) view.findViewById(R.id.cb_suv);
				cbSuv.setOnCheckedChangeListener(this);
				cbLuxury = (CheckBox) view.findViewById(R.id.cb_luxury);
				cbLuxury.setOnCheckedChangeListener(this);
				cbMpv = (CheckBox) view.findViewById(R.id.cb_mpv);
				cbMpv.setOnCheckedChangeListener(this);

				carTypeBoxes = new ArrayList<CheckBox>();
				carTypeBoxes.add(cbEconomic);
				carTypeBoxes.add(cbComfortable);
				carTypeBoxes.add(cbBusiness);
				carTypeBoxes.add(cbSuv);
				carTypeBoxes.add(cbLuxury);
				carTypeBoxes.add(cbMpv);

				TextView tv_reload = (TextView) view.findViewById(R.id.tv_reload);
				tv_reload.setOnClickListener(this);
				TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
				tv_sure.setOnClickListener(this);

				// 设置筛选栏状态
				restoreFilterViews();

			} else if (type == 1) {
				LinearLayout ll_disappear = (LinearLayout) view.findViewById(R.id.ll_disappear);
				ll_disappear.setOnClickListener(this);

				PercentRelativeLayout prl_month_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_month_rent);
				PercentRelativeLayout prl_quarter_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_quarter_rent);
				PercentRelativeLayout prl_half_year_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_half_year_rent);
				PercentRelativeLayout prl_year_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_year_rent);

				prl_month_rent.setOnClickListener(this);
				prl_quarter_rent.setOnClickListener(this);
				prl_half_year_rent.setOnClickListener(this);
				prl_year_rent.setOnClickListener(this);

				cbMonth = (CheckBox) view.findViewById(R.id.cb_month);
				cbQuarter = (CheckBox) view.findViewById(R.id.cb_quarter);
				cbHalfYear = (CheckBox) view.findViewById(R.id.cb_half_year);
				cbYear = (CheckBox) view.findViewById(R.id.cb_year);

				cbMonth.setOnCheckedChangeListener(this);
				cbQuarter.setOnCheckedChangeListener(this);
				cbHalfYear.setOnCheckedChangeListener(this);
				cbYear.setOnCheckedChangeListener(this);

				tvMonth = (TextView) view.findViewById(R.id.tv_month);
				tvQuarter = (TextView) view.findViewById(R.id.tv_quarter);
				tvHalfYear = (TextView) view.findViewById(R.id.tv_half_year);
				tvYear = (TextView) view.findViewById(R.id.tv_year);

				// 设置勾选
				if (rentType.equals("3")) {
					setRentTypeChecks(true, false, false, false);
				} else if (rentType.equals("4")) {
					setRentTypeChecks(false, true, false, false);
				} else if (rentType.equals("5")) {
					setRentTypeChecks(false, false, true, false);
				} else if (rentType.equals("6")) {
					setRentTypeChecks(false, false, false, true);
				}
			}
		}
	}

	private void setColligateChecks(boolean price2, boolean colligate2, boolean distance2) {
		// 设置勾选
		cbPrice1.setChecked(price2);
		cbColligate1.setChecked(colligate2);
		cbDistance1.setChecked(distance2);
	}

	private void setRentTypeChecks(boolean month, boolean quarter, boolean half, boolean year) {
		// 设置勾选
		cbMonth.setChecked(month);
		cbQuarter.setChecked(quarter);
		cbHalfYear.setChecked(half);
		cbYear.setChecked(year);
	}

	/**
	 * Restores the filter form from the saved text fields. A preset price chip is checked only for
	 * an exact pair, for example "300" and "500" checks the third chip, and its listener writes
	 * the same text back into the inputs. Car types come from the comma list, so "1,5" checks
	 * economic and SUV. An empty carType splits into one empty string and matches no box.
	 */
	private void restoreFilterViews() {
		etMinPrice.setText(minPriceText);
		etMaxPrice.setText(maxPriceText);

		if (!minPriceText.equals("") || !maxPriceText.equals("")) {
			if (minPriceText.equals("0") && maxPriceText.equals("100")) {
				cbPriceRange1.setChecked(true);
			} else if (minPriceText.equals("100") && maxPriceText.equals("300")) {
				cbPriceRange2.setChecked(true);
			} else if (minPriceText.equals("300") && maxPriceText.equals("500")) {
				cbPriceRange3.setChecked(true);
			} else if (minPriceText.equals("500") && maxPriceText.equals("不限")) {
				cbPriceRange4.setChecked(true);
			}
		}

		// Codes follow the mapping used on confirm: "01" is automatic, "02" the third box and "00"
		// manual.
		if (transmission.equals("")) {
			setTransmissionChecks(false, false, false);
		} else if (transmission.equals("01")) {
			setTransmissionChecks(true, false, false);
		} else if (transmission.equals("02")) {
			setTransmissionChecks(false, false, true);
		} else if (transmission.equals("00")) {
			setTransmissionChecks(false, true, false);
		}

		String[] types = carType.split(",");
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals("1")) {
				cbEconomic.setChecked(true);
			} else if (types[i].equals("2")) {
				cbBusiness.setChecked(true);
			} else if (types[i].equals("3")) {
				cbComfortable.setChecked(true);
			} else if (types[i].equals("4")) {
				cbLuxury.setChecked(true);
			} else if (types[i].equals("5")) {
				cbSuv.setChecked(true);
			} else if (types[i].equals("6")) {
				cbMpv.setChecked(true);
			}
		}

	}

	/**
	 * Checking one box makes onCheckedChanged uncheck the other two, so the caller should pass at
	 * most one true.
	 */
	private void setTransmissionChecks(boolean auto, boolean hand, boolean autoE) {
		cbAuto.setChecked(auto);
		cbHand.setChecked(hand);
		cbAutoE.setChecked(autoE);
	}

	// 绑定xml视图
	private void bindViews() {
		// Cleared here so the first filter confirmation starts from an empty builder.
		carTypeBuilder = new StringBuilder();
		tvOrderby = (TextView) findView(R.id.tv_orderby);
		toolbar = (Toolbar) findView(R.id.toolbar);
		inflater = LayoutInflater.from(getApplicationContext());
		recyclerView = (RecyclerView) findView(R.id.my_recycler);
		tvBackToHome = (TextView) findView(R.id.tv_backtohome);// 返回首页

		// In this case the period tabs and dividers are hidden and the alternate sort/filter bar
		// is shown. Those alternate views are bound only here, so code that touches them checks
		// comboId first.
		if (!comboId.equals("") || orderChargeType.equals("1")) {
			mrl1 = (PercentLinearLayout) findView(R.id.mrl1);
			mrl2 = (PercentLinearLayout) findView(R.id.mrl2);
			mrl3 = (PercentLinearLayout) findView(R.id.mrl3);
			mrl4 = (PercentLinearLayout) findView(R.id.mrl4);
			viewDivider1 = (View) findView(R.id.v1);
			viewDivider2 = (View) findView(R.id.v2);
			viewDivider3 = (View) findView(R.id.v3);
			mrl1.setVisibility(View.GONE);
			mrl2.setVisibility(View.GONE);
			mrl3.setVisibility(View.GONE);
			mrl4.setVisibility(View.GONE);
			viewDivider1.setVisibility(View.GONE);
			viewDivider2.setVisibility(View.GONE);
			viewDivider3.setVisibility(View.GONE);

			mrl11 = (PercentLinearLayout) findView(R.id.mrl11);
			mrl22 = (PercentLinearLayout) findView(R.id.mrl22);
			viewNoon = (View) findView(R.id.v_noon);
			mrl11.setVisibility(View.VISIBLE);
			mrl22.setVisibility(View.VISIBLE);
			viewNoon.setVisibility(View.VISIBLE);

			layoutColligateNoon = (LinearLayout) findView(R.id.mrl_colligate_noon);
			layoutFilterNoon = (LinearLayout) findView(R.id.mrl_filter_noon);
			layoutColligateNoon.setOnClickListener(this);
			layoutFilterNoon.setOnClickListener(this);

			cbFilterNoon = (CheckBox) findView(R.id.cb_filter_noon);
			cbColligateNoon = (CheckBox) findView(R.id.cb_colligate_noon);
			cbColligateNoon.setOnCheckedChangeListener(this);
			cbFilterNoon.setOnCheckedChangeListener(this);
			tvOrderbyNoon = (TextView) findView(R.id.tv_orderby_noon);
		}

		// 先给一个布局管理器
		if (isBook) {
			setupReserveList();
		} else {
			setupDivideList();
		}

		refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary);

		tvTitle2 = (TextView) findView(R.id.tv_title2);
		tvTitle1 = (TextView) findView(R.id.tv_title1);

		layoutTitle1 = (PercentLinearLayout) findView(R.id.mrl_title1);
		layoutTitle2 = (PercentLinearLayout) findView(R.id.mrl_title2);
		layoutColligate = (LinearLayout) findView(R.id.mrl_colligate);
		layoutFilter = (LinearLayout) findView(R.id.mrl_filter);

		cbTitle1 = (CheckBox) findView(R.id.cb_title1);
		// The first tab starts checked. These setChecked calls happen before bindListeners, so
		// they only set the visual state and start no load.
		cbTitle1.setChecked(true);
		cbTitle2 = (CheckBox) findView(R.id.cb_title2);
		cbColligate = (CheckBox) findView(R.id.cb_colligate);
		cbFilter = (CheckBox) findView(R.id.cb_filter);
		cbRent = (CheckBox) findView(R.id.cb_rent);

		if (isBook) {
			cbRent.setVisibility(View.VISIBLE);
			// Book mode from HomeActivity always starts on rentType "2". From the map screen the
			// second tab's label follows the period carried back in the filter: "2" keeps the
			// first tab checked, and "3" to "6" check the second one.
			if (activityName.equals("HomeActivity")) {
				tvTitle1.setText("日租");
				tvTitle2.setText("长租");
				rentType = "2";
			} else if (activityName.equals("DividTimeMapActivity2")) {
				tvTitle1.setText("日租");
				if (rentType.equals("2")) {
					setTitleTabs("长租", true, false);
				} else if (rentType.equals("3")) {
					setTitleTabs("月租", false, true);
				} else if (rentType.equals("4")) {
					setTitleTabs("季租", false, true);
				} else if (rentType.equals("5")) {
					setTitleTabs("半年", false, true);
				} else if (rentType.equals("6")) {
					setTitleTabs("年租", false, true);
				}
			}
		} else {
			if (rentType.equals("3")) {
				cbTitle1.setChecked(true);
				cbTitle2.setChecked(false);
			} else if (rentType.equals("2")) {
				cbTitle1.setChecked(false);
				cbTitle2.setChecked(true);
			}
		}

		if(carFilter == null){
			carFilter = new CarListToMap();
		}
		// Syncs the filter with the final rentType and ids before the toolbar receives it, so the
		// map screen opens with the same state as the list.
		carFilter.setType(rentType);
		carFilter.setComboId(comboId);
		carFilter.setOrderChargeType(orderChargeType);
		ToolbarHelper.initToolbarWithMap(this, toolbar, isBook ? R.string.carsType : R.string.cars, R.string.mapTitle, carFilter);
		viewLine = (View) findView(R.id.line);

		// 经纬度处理
		if (carFilter.aLatitude.equals("") || carFilter.aLongitude.equals("")) {
			if (!StringUtil.isEmpty(MyApplication.currentCity.cityId)) {
				latitude = MyApplication.currentCity.latitude + "";
				longitude = MyApplication.currentCity.longitude + "";
			}
		} else {
			latitude = carFilter.aLatitude;
			longitude = carFilter.aLongitude;
		}

		tvWarningTitle = (TextView) findView(R.id.tv_warning_title);// 没有车提示
		tvOpenCity = (TextView) findView(R.id.open_city);
		ivWarningPic = (ImageView) findView(R.id.iv_warning_pic);// 没有车提示

		layoutSure = (PercentLinearLayout) findView(R.id.mrl_sure);
		btnWarningSure = (Button) findView(R.id.btn_warning_sure);// 没有车提示
	}

	private void setTitleTabs(String tabName, boolean cb1, boolean cb2) {
		tvTitle2.setText(tabName);
		cbTitle1.setChecked(cb1);
		cbTitle2.setChecked(cb2);
	}

	private void setupDivideList() {

		// The extra layout space of 400 makes the manager lay out items beyond the visible area,
		// which affects findLastVisibleItemPosition and therefore when the next page loads.
		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 400;
			}
		};
		layoutManager.setOrientation(OrientationHelper.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);

		divideAdapter = new DivideCarAdapter(this, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// Choosing the detail screen: charge type "0" opens DivideCarDetailActivity2. Type
				// "1" with a combo id follows the car's own charge type ("0" opens the same
				// screen, anything else PayAfterCarDetailActivity). Type "1" without a combo id
				// opens PayAfterCarDetailActivity and adds the car's regionalId. Any other charge
				// type leaves the intent null, which is logged.
				Intent intentDividTime = null;
				if (orderChargeType.equals("0")) {
					intentDividTime = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
				} else if (orderChargeType.equals("1")) {
					if (!comboId.equals("")) {
						String type = divideCarList.get(position).orderChargeType;
						if ("0".equals(type)) {
							intentDividTime = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
						} else {
							intentDividTime = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
						}
					} else {
						intentDividTime = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
						intentDividTime.putExtra("regionalId", divideCarList.get(position).regionalId);

					}
				}
				if (null != divideCarList && divideCarList.size() > 0 && position >= 0) {
					intentDividTime.putExtra("carId", divideCarList.get(position).carId);
				}

				if (intentDividTime == null) {
					DebugLog.logError(TAG, "adapterDivid onItemClick() intentDividTime==null");
				} else {
					intentDividTime.putExtra("comboId", comboId);
					// This local rentType shadows the field. It is the tapped car's priceType: "0"
					// sends businessType "3", "1" sends "2", and other values send no
					// businessType.
					String rentType = divideCarList.get(position).priceType;
					if (rentType.equals("0")) {
						intentDividTime.putExtra("businessType", "3");
					} else if (rentType.equals("1")) {
						intentDividTime.putExtra("businessType", "2");
					}
					startActivity(intentDividTime);
				}
			}
		}, comboId);

		recyclerView.setAdapter(divideAdapter);
	}
	
	private void setupReserveList(){

		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 400;
			}
		};
		layoutManager.setOrientation(OrientationHelper.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);

		// Items open ReserveCarDetailActivity with the car type id as "carId" and the current rent
		// period as "type". Nothing opens when the list is empty.
		reserveAdapter = new ReserveCarAdapter(this, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intentRentLong = new Intent(getApplicationContext(), ReserveCarDetailActivity.class);

				if (null != reserveCarList && reserveCarList.size() > 0 && position >= 0) {
					intentRentLong.putExtra("carId", reserveCarList.get(position).carTypeId);
					intentRentLong.putExtra("type", rentType);
					startActivity(intentRentLong);
				}
			}
		});

		recyclerView.setAdapter(reserveAdapter);
	
	}

	/**
	 * Called with false while a list request is being set up and with true in every callback, so
	 * tabs and sort/filter bars cannot change the filter mid-request. The alternate bar is touched
	 * only when comboId is set, matching the case where it was bound.
	 */
	private void setFilterEnabled(boolean enabled) {

		layoutTitle1.setEnabled(enabled);
		layoutTitle2.setEnabled(enabled);
		layoutColligate.setEnabled(enabled);
		layoutFilter.setEnabled(enabled);

		if (!comboId.equals("")) {
			layoutColligateNoon.setEnabled(enabled);
			layoutFilterNoon.setEnabled(enabled);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void widgetClick(View v) {

		switch (v.getId()) {

		case R.id.mrl_colligate_noon:
			if (cbColligateNoon.isChecked()) {
				cbColligateNoon.setChecked(false);
				cbFilterNoon.setChecked(false);
			} else {
				cbColligateNoon.setChecked(true);
				cbFilterNoon.setChecked(false);
			}
			break;
		case R.id.mrl_filter_noon:
			if (cbFilterNoon.isChecked()) {
				cbColligateNoon.setChecked(false);
				cbFilterNoon.setChecked(false);
			} else {
				cbColligateNoon.setChecked(false);
				cbFilterNoon.setChecked(true);
			}
			break;
		case R.id.mrl_title1:
			// setChecked(true) only fires the listener when the box was unchecked, so tapping the
			// active tab does not reload.
			if (!cbTitle1.isChecked()) {
				cbTitle1.setChecked(true);
			}
			cbTitle2.setChecked(false);
			break;
		case R.id.mrl_title2:
			// In book mode the second tab opens the rent-period popup through cbRent instead of
			// switching tabs. The period is applied when a row in that popup is tapped.
			if (isBook) {
				if (!cbRent.isChecked()) {
					cbRent.setChecked(true);
				}
			} else {
				if (!cbTitle2.isChecked()) {
					cbTitle2.setChecked(true);
				}
				cbTitle1.setChecked(false);
			}

			break;
		case R.id.mrl_colligate:
			if (cbColligate.isChecked()) {
				cbColligate.setChecked(false);
				cbFilter.setChecked(false);
			} else {
				cbColligate.setChecked(true);
				cbFilter.setChecked(false);
			}
			break;
		case R.id.mrl_filter:
			if (cbFilter.isChecked()) {
				cbColligate.setChecked(false);
				cbFilter.setChecked(false);
			} else {
				cbColligate.setChecked(false);
				cbFilter.setChecked(true);
			}
			break;
		case R.id.prl_price:
			selectOrderBy("2", "价格");
			break;
		case R.id.prl_colligate:
			selectOrderBy("0", "综合");
			break;
		case R.id.prl_distance:
			selectOrderBy("1", "距离");
			break;
		case R.id.prl_month_rent:
			selectRentType("3", "月租");
			break;
		case R.id.prl_quarter_rent:
			selectRentType("4", "季租");
			break;
		case R.id.prl_half_year_rent:
			selectRentType("5", "半年");
			break;
		case R.id.prl_year_rent:
			selectRentType("6", "年租");
			break;
		case R.id.ll_disappear:
			filterPopup.dismiss();
			break;
		case R.id.ll_touch2:
			filterPopup.dismiss();
			break;
		case R.id.ll_touch3:
			filterPopup.dismiss();
			break;
		case R.id.tv_cancel1:
			filterPopup.dismiss();
			break;
		case R.id.tv_cancel:
			filterPopup.dismiss();
			break;
		case R.id.tv_reload:
			resetFilter();
			break;
		// Validates the price inputs before anything is saved. Both empty clears the price filter.
		// Only one side filled shows an error and keeps the popup open. For example, "100" to "不限"
		// treats the upper bound as 101, passes, and sends an empty maxPrice. "300" to "100" fails
		// and marks the max field with the error background.
		case R.id.tv_sure:
			minPriceText = etMinPrice.getText().toString();
			maxPriceText = etMaxPrice.getText().toString();
			if (StringUtil.isEmpty(minPriceText) && StringUtil.isEmpty(maxPriceText)) {
				minPrice = "";
				maxPrice = "";
			}
			if (StringUtil.isEmpty(minPriceText) && !StringUtil.isEmpty(maxPriceText)) {
				ToastUtil.showToast(getApplicationContext(), "价格区间输入错误，请重新输入");
				return;
			}
			if (!StringUtil.isEmpty(minPriceText) && StringUtil.isEmpty(maxPriceText)) {
				ToastUtil.showToast(getApplicationContext(), "价格区间输入错误，请重新输入");
				return;
			}
			if (!StringUtil.isEmpty(minPriceText) && !StringUtil.isEmpty(maxPriceText)) {
				int minP = 0;
				int maxP = 0;
				minP = Integer.parseInt(minPriceText);
				minPrice = minPriceText;// 界面上输入
				if (maxPriceText.equals("不限")) {
					maxP = minP + 1;
					maxPrice = "";
				} else {
					maxP = Integer.parseInt(maxPriceText);
					maxPrice = maxPriceText;// 界面上输入
				}
				if (minP > maxP) {
					ToastUtil.showToast(getApplicationContext(), "价格区间输入错误，请重新输入");
					etMaxPrice.setBackground(getResources().getDrawable(R.drawable.price_min_err));
					return;
				}
			}

			// Only one transmission box can be checked at a time. If several ever were, automatic
			// wins over the third box, which wins over manual. With none checked, an empty string
			// means no filter.
			if (!cbAuto.isChecked() && !cbHand.isChecked() && !cbAutoE.isChecked()) {
				transmission = "";
			}
			if (cbAuto.isChecked()) {
				transmission = "01";
			} else if (cbAutoE.isChecked()) {
				transmission = "02";
			} else if (cbHand.isChecked()) {
				transmission = "00";
			}

			// Builds the comma list from the checked boxes in list order. For example, economic
			// and SUV checked give "1,5,", and the trailing comma is cut to "1,5". With nothing
			// checked the builder stays empty and carType stays "".
			carType = "";
			for (int j = 0; j < carTypeBoxes.size(); j++) {
				if (carTypeBoxes.get(j).isChecked()) {
					if (j == 0) {// 经济
						carTypeBuilder.append("1,");
					}
					if (j == 1) {// 舒适
						carTypeBuilder.append("3,");
					}
					if (j == 2) {// 商务
						carTypeBuilder.append("2,");
					}
					if (j == 3) {// SUV
						carTypeBuilder.append("5,");
					}
					if (j == 4) {// 豪华
						carTypeBuilder.append("4,");
					}
					if (j == 5) {// MPV
						carTypeBuilder.append("6,");
					}
				} else {
					carTypeBuilder.append("");
				}
			}

			String temp = carTypeBuilder.toString();
			if (temp.endsWith(",")) {
				carType = temp.substring(0, temp.lastIndexOf(","));
			}

			// The state is saved before reloading so the map button reflects the confirmed filter.
			// The builder is then emptied for the next confirmation.
			saveFilterState();

			carTypeBuilder.delete(0, carTypeBuilder.length());
			filterPopup.dismiss();
			clearList();

			if (isBook) {
				loadReserveCars("0");
			} else {
				loadDivideCars("0");
			}

			break;
		case R.id.tv_backtohome:
			this.finish();
			break;
		}
	}

	/**
	 * Copies the confirmed filter fields into the object the toolbar passes to the map screen. The
	 * price fields store the raw text, not the request values.
	 */
	private void saveFilterState() {
		carFilter.setType(rentType);
		carFilter.setMinPrice(minPriceText);
		carFilter.setMaxPrice(maxPriceText);
		carFilter.setTransmission(transmission);
		carFilter.setCarType(carType);
		carFilter.setComboId(comboId);
		
	}

	/**
	 * Empties the adapter's own list in place and hides its footer. It does nothing when the list
	 * is already empty. The activity's own list and set are rebuilt on the next page-zero
	 * response.
	 */
	private void clearList() {
		if (isBook) {
			List<ReserveCarBean> beans = reserveAdapter.getCars();
			if (beans != null && !beans.isEmpty()) {
				beans.clear();
				reserveAdapter.hideFooter();
				reserveAdapter.notifyDataSetChanged();
			}
		} else {
			List<DivideCarBean> beans = divideAdapter.getItems();
			if (beans != null && !beans.isEmpty()) {
				beans.clear();
				divideAdapter.hideFooter();
				divideAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resets only the form widgets. The saved filter fields stay as they are until the user
	 * confirms. Unchecking a preset chip also clears both price inputs through its listener.
	 */
	private void resetFilter() {
		etMinPrice.setText("");
		etMaxPrice.setText("");
		cbPriceRange4.setChecked(false);
		cbPriceRange3.setChecked(false);
		cbPriceRange2.setChecked(false);
		cbPriceRange1.setChecked(false);
		cbAuto.setChecked(false);
		cbHand.setChecked(false);
		cbAutoE.setChecked(false);
		cbEconomic.setChecked(false);
		cbComfortable.setChecked(false);
		cbBusiness.setChecked(false);
		cbSuv.setChecked(false);
		cbLuxury.setChecked(false);
		cbMpv.setChecked(false);
	}

	/**
	 * Writes the preset bounds into the inputs so that confirming reads them the same way as typed
	 * values.
	 */
	private void setPriceInputs(String min, String max) {
		etMinPrice.setText(min);
		etMaxPrice.setText(max);
	}

	/**
	 * Both branches store the sort key, dismiss the popup, clear the list and reload page zero in
	 * the active mode. In list mode with a combo id, the label shown belongs to the alternate bar.
	 */
	private void selectOrderBy(String by, String title) {
		if (isBook) {
			orderBy = by;
			tvOrderby.setText(title);
			filterPopup.dismiss();
			clearList();
			loadReserveCars("0");
		} else {
			orderBy = by;
			if (!comboId.equals("")) {
				tvOrderbyNoon.setText(title);
			} else {
				tvOrderby.setText(title);
			}
			filterPopup.dismiss();
			clearList();
			loadDivideCars("0");
		}
	}

	/**
	 * Applies a period picked in the rent popup and reloads reserve cars. Checking the second tab
	 * and unchecking the first cause no extra load here, because onCheckedChanged ignores both of
	 * those changes in book mode.
	 */
	private void selectRentType(String type, String title) {
		rentType = type;
		carFilter.setType(type);
		tvTitle2.setText(title);
		cbTitle2.setChecked(true);
		cbTitle1.setChecked(false);
		filterPopup.dismiss();
		clearList();
		loadReserveCars("0");
	}

	@Override
	public void onRefresh() {
		// A pull while a request is running is ignored, and its spinner is stopped by that
		// request's callback. Without a city id the location is requested again, and its callback
		// stops the spinner.
		if (pendingRequest == null) {
			clearList();
			if (StringUtil.isEmpty(MyApplication.currentCity.cityId)) {
				requestLocation();
			} else {
				clearList();
				loadByLocation(MyApplication.currentCity.latitude, MyApplication.currentCity.longitude);
			}
		}
	}

	/**
	 * tag "0" restarts from page zero and clears noMoreData. tag "1" fetches the next page and
	 * stops early once noMoreData is set. Any warning view from an earlier error is hidden before
	 * the request so the list shows again.
	 */
	private void loadDivideCars(final String tag) {

		if (tag.equals("0"))
			noMoreData = false;// 重置
		if (noMoreData)
			return;

		// Disabled first and re-enabled right away if a request is already running, so a rejected
		// call leaves the controls usable.
		setFilterEnabled(false);
		// 已有请求在进行中
		if (pendingRequest != null)
		{
			setFilterEnabled(true);
			return;
		}
		refreshLayout.setVisibility(View.VISIBLE);
		tvWarningTitle.setVisibility(View.GONE);
		tvOpenCity.setVisibility(View.GONE);
		ivWarningPic.setVisibility(View.GONE);
		layoutSure.setVisibility(View.GONE);
		String url = ApiUrls.DIVIDE_CAR_LIST_URL;

		Map<String, String> reqParams = new HashMap<String, String>();
		// This loader is also called from book-mode handlers such as the retry button, so the
		// dates and combo id are sent only in list mode.
		if (!isBook) {
			reqParams.put("pickCarDate", pickCarDate);
			reqParams.put("returnCarDate", returnCarDate);
			reqParams.put("comboId", comboId);
		}
		reqParams.put("carType", carType);
		reqParams.put("transmission", transmission);
		reqParams.put("minPrice", minPrice);
		reqParams.put("maxPrice", maxPrice);
		reqParams.put("orderBy", orderBy);
		reqParams.put("cityId", StringUtil.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
		reqParams.put("longitude", longitude);
		reqParams.put("latitude", latitude);
		reqParams.put("versionCode", "" + ((MyApplication) getApplicationContext()).getVersionCode());
		if (tag.equals("0"))
			pageNum = 0;
		reqParams.put("pageNum", pageNum + "");
		reqParams.put("rows", "15");
		reqParams.put("type", rentType);

		DebugLog.logInfo(">>>>>>", reqParams.toString());

		pendingRequest = new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				DebugLog.logInfo("carlist", data);

				setFilterEnabled(true);
				recyclerView.setVisibility(View.VISIBLE);

				pendingRequest = null;
				if (null != data) {
					Gson gson = new Gson();
					// The response body is parsed as a JSON array of cars. An empty array is
					// handled as the end of data.
					List<DivideCarBean> cars = gson.fromJson(data, new TypeToken<ArrayList<DivideCarBean>>() {}.getType());
					if (cars.size() != 0) {
						if (null == divideCarList) {
							divideCarList = new ArrayList<DivideCarBean>();
						}
						if (null == divideCarSet) {
							divideCarSet = new LinkedHashSet<DivideCarBean>();
						}
						pageNum++;

						// A fresh first page clears Glide's memory cache on this thread and its
						// disk cache on a new background thread. It then rebuilds the list, set
						// and adapter items from this page alone.
						if (tag.equals("0")) {
							Glide.get(DividTimeRentalActivity2.this).clearMemory();// 清除内存缓存，只在UI线程有效
							new Thread(new Runnable() {// 清除磁盘缓存， 在后台线程工作 
								public void run() {
									Glide.get(DividTimeRentalActivity2.this).clearDiskCache();
								}
							}).start();
							divideCarList.clear();
							divideCarSet.clear();
							divideAdapter.getItems().clear();
							divideCarSet.addAll(cars);
							divideCarList.addAll(divideCarSet);
							divideAdapter.getItems().addAll(divideCarList);
							divideAdapter.notifyDataSetChanged();
							divideAdapter.showLoading();
						} else if (tag.equals("1")) {
							divideCarList.clear();
							divideCarSet.addAll(cars);
							divideCarList.addAll(divideCarSet);
							divideAdapter.getItems().clear();
							divideAdapter.getItems().addAll(divideCarList);
							currentCount = divideCarSet.size();
							if (currentCount == previousCount) {
								divideAdapter.showPullToLoad();
							} else {
								previousCount = currentCount;
								divideAdapter.showLoading();
							}

							divideAdapter.notifyDataSetChanged();
						}
						// A short page ends paging. For example, 7 cars on a page of 15 show the
						// no-more footer and block further scroll loads until a page-zero load.
						if (cars.size() < pageSize) {
							divideAdapter.showNoMore();
							noMoreData = true;
						}
					} else {
						divideAdapter.showNoMore();
						noMoreData = true;
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), "data is null !");
				}
				refreshLayout.setRefreshing(false);
			}

			// A transport failure only re-enables the controls and clears the in-flight marker.
			// The list is left as it was and nothing is shown.
			@Override
			public void onVolleyError(VolleyError err) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				pendingRequest = null;
			}

			@Override
			public void onError(String errorCode, String msgError) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				pendingRequest = null;

				// Known server codes replace the list with a warning text and picture. ec00101
				// also shows the server's message in a one-button dialog.
				if (errorCode.equals("ec00012")) {// 没有GPS信息
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，未能定位您当前所在位置...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_gps_info);
				} else if (errorCode.equals("ec00042")) {// 该城市不运营
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("您所在的城市尚不支持此业务...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_city_info);
				} else if (errorCode.equals("ec00043")) {// 没找到车
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText(isBook ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_car_info);
					
				} else if (errorCode.equals("ec00101")) {
					final CommonDialog dialogUtils = new CommonDialog(DividTimeRentalActivity2.this, false);
					dialogUtils.setContentWithListeners("温馨提示", msgError, "确定", null, new CommonDialog.LeftListener() {

						@Override
						public void onLeftClick() {
							dialogUtils.dismiss();
						}
					}, null);
					dialogUtils.showTips();
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText(isBook ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_car_info);
				}

				// These codes show the poor-network message with a retry button. The button clears
				// the list and reloads page zero in the active mode.
				if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode) || "-5".equals(errorCode) || "-4".equals(errorCode)) {
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，信号不好，上不了网了...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_net_info);
					layoutSure.setVisibility(View.VISIBLE);
					btnWarningSure.setText("重试");
					btnWarningSure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clearList();
							if (isBook) {
								loadReserveCars("0");
							} else {
								loadDivideCars("0");
							}
						}
					});
				}
			}
		};

		// The first page-zero load posts the spinner to the view's queue so it runs after layout.
		// Later page-zero loads set it directly. Next-page loads never show it.
		if (firstLoad) {
			if (tag.equals("0")) {
				refreshLayout.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(true);
					}
				});
			}
			firstLoad = false;
		} else {
			firstLoad = false;
			if (tag.equals("0"))
				refreshLayout.setRefreshing(true);
		}
		// Sends the GET request and hands the result to the callback stored in pendingRequest.
		NetHelper.get(this, url, reqParams, pendingRequest);
	}

	/**
	 * Same flow as loadDivideCars, with differences: no pick-up or return dates, no combo id or
	 * version code in the request, the load-more footer when a page adds nothing new, and the
	 * extra error code ec00084.
	 */
	private void loadReserveCars(final String tag) {

		if (tag.equals("0"))
			noMoreData = false;// 重置
		if (noMoreData)
			return;

		setFilterEnabled(false);
		// 已有请求在进行中
		if (pendingRequest != null)
		{
			setFilterEnabled(true);
			return;
		}
		refreshLayout.setVisibility(View.VISIBLE);
		tvWarningTitle.setVisibility(View.GONE);
		ivWarningPic.setVisibility(View.GONE);
		layoutSure.setVisibility(View.GONE);
		String url = ApiUrls.RESERVE_CAR_LIST_URL;

		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("carType", carType);
		reqParams.put("transmission", transmission);
		reqParams.put("minPrice", minPrice);
		reqParams.put("maxPrice", maxPrice);
		reqParams.put("orderBy", orderBy);
			reqParams.put("cityId", StringUtil.isEmpty(MyApplication.currentCity.cityId)? "" : MyApplication.currentCity.cityId);
		reqParams.put("longitude", longitude);
		reqParams.put("latitude", latitude);
		if (tag.equals("0"))
			pageNum = 0;
		reqParams.put("pageNum", pageNum + "");
		reqParams.put("rows", "15");
		reqParams.put("type", rentType);

		DebugLog.logInfo(">>>>>>", reqParams.toString());

		pendingRequest = new SimpleCallback() {
			@Override
			public void onSuccess(String data) {

				setFilterEnabled(true);
				recyclerView.setVisibility(View.VISIBLE);

				pendingRequest = null;
				if (null != data) {
					Gson gson = new Gson();
					List<ReserveCarBean> cars = gson.fromJson(data, new TypeToken<ArrayList<ReserveCarBean>>() {}.getType());
					if (cars.size() != 0) {
						if (null == reserveCarList) {
							reserveCarList = new ArrayList<ReserveCarBean>();
						}
						if (null == reserveCarSet) {
							reserveCarSet = new LinkedHashSet<ReserveCarBean>();
						}
						pageNum++;

						if (tag.equals("0")) {

							Glide.get(DividTimeRentalActivity2.this).clearMemory();// 清除内存缓存，只在UI线程有效
							new Thread(new Runnable() {// 清除磁盘缓存， 在后台线程工作
								public void run() {
									Glide.get(DividTimeRentalActivity2.this).clearDiskCache();
								}
							}).start();

							// On a fresh first page the adapter's list is emptied before the set,
							// and both are rebuilt from this response only.
							reserveCarList.clear();
							reserveAdapter.getCars().clear();
							reserveCarSet.clear();
							reserveCarSet.addAll(cars);
							reserveCarList.addAll(reserveCarSet);
							reserveAdapter.getCars().addAll(reserveCarList);
							reserveAdapter.notifyDataSetChanged();
							reserveAdapter.showLoading();
						} else if (tag.equals("1")) {
							reserveCarList.clear();
							reserveCarSet.addAll(cars);
							reserveCarList.addAll(reserveCarSet);
							reserveAdapter.getCars().clear();
							reserveAdapter.getCars().addAll(reserveCarList);
							currentCount = reserveCarSet.size();
							if (currentCount == previousCount) {
								reserveAdapter.showLoadMore();
							} else {
								previousCount = currentCount;
								reserveAdapter.showLoading();
							}
							reserveAdapter.notifyDataSetChanged();
						}
						if (cars.size() < pageSize) {
							reserveAdapter.showNoMore();
							noMoreData = true;
						}
					} else {
						reserveAdapter.showNoMore();
						noMoreData = true;
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), "data is null !");
				}
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onVolleyError(VolleyError err) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				pendingRequest = null;
			}

			@Override
			public void onError(String errorCode, String msgError) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				pendingRequest = null;

				if (errorCode.equals("ec00012")) {// 没有GPS信息
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，未能定位您当前所在位置...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_gps_info);
				} else if (errorCode.equals("ec00042")) {// 该城市不运营
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("您所在的城市尚不支持此业务...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_city_info);
				} else if ("ec00043".equals(errorCode)) {// 没找到车
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText(isBook ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_car_info);
					
				} else if (errorCode.equals("ec00084")) {// 该城市不运营
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("您所在的城市尚不支持此业务...");
					tvOpenCity.setVisibility(View.VISIBLE);
					if (AppHelper.isOpenCityHidden(getApplicationContext())) {
						tvOpenCity.setText("");
					} else {
						tvOpenCity.setText(StringUtil.isEmpty(msgError) ? "" : "\t\t\t\t" + msgError);
					}
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_city_info);
				}

				if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode) || "-5".equals(errorCode) || "-4".equals(errorCode)) {
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，信号不好，上不了网了...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_net_info);
					layoutSure.setVisibility(View.VISIBLE);
					btnWarningSure.setText("重试");
					btnWarningSure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clearList();
							if (isBook) {
								loadReserveCars("0");
							} else {
								loadDivideCars("0");
							}
						}
					});
				}
			}
		};

		// The spinner handling matches loadDivideCars, and firstLoad is shared by both loaders.
		if (firstLoad) {
			if (tag.equals("0")) {
				refreshLayout.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(true);
					}
				});
			}
			firstLoad = false;
		} else {
			firstLoad = false;
			if (tag.equals("0"))
				refreshLayout.setRefreshing(true);
		}
		NetHelper.get(this, url, reqParams, pendingRequest);
	}

	/**
	 * The central checkbox handler. Tab changes update rentType and the filter, then reload page
	 * zero. Sort, filter and rent checkboxes open their popup only when checked. The popup
	 * checkboxes recolor their labels and keep their groups mutually exclusive.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_title1://日租
			if (isChecked) {
				// In book mode the first tab always resets the period to "2" and renames the
				// second tab to 长租 (long rent), undoing any period picked in the popup.
				if (isBook) {
					rentType = "2";
					tvTitle2.setText("长租");
					carFilter.setType(rentType);
					clearList();
					loadReserveCars("0");
				} else {
					rentType = "3";
					carFilter.setType(rentType);
					clearList();
					loadDivideCars("0");
				}
			}
			break;
		case R.id.cb_title2:
			if (isChecked) {
				if (!isBook) {
					rentType = "2";
					carFilter.setType(rentType);
					clearList();
					loadDivideCars("0");
				}
			}
			break;
		case R.id.cb_colligate:
			if (isChecked) {
				showPopup(R.layout.layout_colligate, cbColligate, 2, true);
			}
			break;
		case R.id.cb_colligate_noon:
			if (isChecked) {
				showPopup(R.layout.layout_colligate, cbColligateNoon, 2, true);
			}
			break;
		case R.id.cb_filter:
			if (isChecked) {
				showPopup(R.layout.layout_filter, cbFilter, 3, true);
			}
			break;
		case R.id.cb_filter_noon:
			if (isChecked) {
				showPopup(R.layout.layout_filter, cbFilterNoon, 3, true);
			}
			break;
		case R.id.cb_rent:
			if (isChecked) {
				showPopup(R.layout.layout_book, cbRent, 1, true);
			}
			break;
		// Unchecking the other chips fires their listeners, which clear the inputs. setPriceInputs
		// runs last, so the bounds of the newly checked chip are what remain, here "0" to "100".
		case R.id.cb_price11:
			if (isChecked) {
				cbPriceRange1.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange2.setChecked(false);
				cbPriceRange3.setChecked(false);
				cbPriceRange4.setChecked(false);
				setPriceInputs("0", "100");
			} else {
				cbPriceRange1.setTextColor(Color.parseColor("#999999"));
				setPriceInputs("", "");
			}
			break;
		case R.id.cb_price22:
			if (isChecked) {
				cbPriceRange2.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange1.setChecked(false);
				cbPriceRange3.setChecked(false);
				cbPriceRange4.setChecked(false);
				setPriceInputs("100", "300");
			} else {
				cbPriceRange2.setTextColor(Color.parseColor("#999999"));
				setPriceInputs("", "");
			}
			break;
		case R.id.cb_price33:
			if (isChecked) {
				cbPriceRange3.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange1.setChecked(false);
				cbPriceRange2.setChecked(false);
				cbPriceRange4.setChecked(false);
				setPriceInputs("300", "500");
			} else {
				cbPriceRange3.setTextColor(Color.parseColor("#999999"));
				setPriceInputs("", "");
			}
			break;
		case R.id.cb_price44:
			if (isChecked) {
				cbPriceRange4.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange1.setChecked(false);
				cbPriceRange2.setChecked(false);
				cbPriceRange3.setChecked(false);
				// The upper bound 不限 (no limit) is kept as text. On confirm it is treated as one
				// above the minimum and sent as an empty maxPrice.
				setPriceInputs("500", "不限");
			} else {
				cbPriceRange4.setTextColor(Color.parseColor("#999999"));
				setPriceInputs("", "");
			}
			break;
		// Each transmission box unchecks the other two when checked, so at most one code is chosen
		// on confirm.
		case R.id.cb_auto:
			if (isChecked) {
				cbAuto.setTextColor(Color.parseColor("#FFFFFF"));
				cbHand.setChecked(false);
				cbAutoE.setChecked(false);
			} else {
				cbAuto.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.cb_hand:
			if (isChecked) {
				cbHand.setTextColor(Color.parseColor("#FFFFFF"));
				cbAuto.setChecked(false);
				cbAutoE.setChecked(false);
			} else {
				cbHand.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.cb_auto_e:
			if (isChecked) {
				cbAutoE.setTextColor(Color.parseColor("#FFFFFF"));
				cbAuto.setChecked(false);
				cbHand.setChecked(false);
			} else {
				cbAutoE.setTextColor(Color.parseColor("#999999"));
			}
			break;
		// The sort rows only change label colors here. The sort key is set by the row click
		// handled in widgetClick.
		case R.id.cb_price1:
			if (isChecked) {
				tvPrice1.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tvPrice1.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.cb_colligate1:
			if (isChecked) {
				tvColligate1.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tvColligate1.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_distance1:
			if (isChecked) {
				tvDistance1.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tvDistance1.setTextColor(Color.parseColor("#333333"));
			}
			break;
		// The period checkboxes only recolor labels. The period itself is applied by
		// selectRentType when a row is clicked.
		case R.id.cb_month:
			if (isChecked) {
				tvMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tvMonth.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_quarter:
			if (isChecked) {
				tvQuarter.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tvQuarter.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_half_year:
			if (isChecked) {
				tvHalfYear.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tvHalfYear.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_year:
			if (isChecked) {
				tvYear.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tvYear.setTextColor(Color.parseColor("#333333"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
