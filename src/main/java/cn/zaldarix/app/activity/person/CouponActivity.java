/*
 * Lists the user's coupons and lets them redeem a shared code. onCreate binds the views, wires the
 * toolbar, click targets, pull-to-refresh and RecyclerView, then fetches COUPON_LIST. A non-empty
 * result replaces the adapter's list, while an empty list or a network error code swaps the list
 * for a warning panel. Redeeming sends the normalized input to COUPON_EXCHANGE, shows the returned
 * hint, clears the field and reloads the list.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CouponAdapter;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.bean.TicketsBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券界面
 */

public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.iv_notice)
	ImageView iv_notice;
	@Bind(R.id.refresh)
	SwipeRefreshLayout refresh;
	@Bind(R.id.my_recycler)
	RecyclerView my_recycler;
	@Bind(R.id.iv_warning_icon)
	ImageView iv_warning_icon;
	@Bind(R.id.ll_warning)
	LinearLayout ll_warning;
	@Bind(R.id.tv_warning_title)
	TextView tv_warning_title;
	@Bind(R.id.btn_warning_sure)
	Button btn_warning_sure;
	@Bind(R.id.ll_exchange_commit)
	LinearLayout ll_exchange_commit;
	@Bind(R.id.et_coupon)
	EditText et_coupon;

	private LinearLayoutManager layoutManager;

	private CouponAdapter couponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setupViews, which uses the bound fields.
		ButterKnife.bind(this);
		setupViews();

		loadCoupons();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.iv_notice:
				final CommonDialog tipsDialog = new CommonDialog(this, false);
				// A one-button dialog that shows the only_once notice. The right button gets no
				// text and no listener.
				tipsDialog.setContentWithListeners(getString(R.string.notice), getString(R.string.only_once), getString(R.string.comfirm), null, new CommonDialog.LeftListener() {
					@Override
					public void onLeftClick() {
						tipsDialog.dismiss();
					}
				}, null);
				tipsDialog.showTips();
				break;
			case R.id.ll_exchange_commit:
				exchangeCoupon();
				break;
			default:
				break;
		}
	}

	private void exchangeCoupon() {
		final LoadingDialog loadingUtil = new LoadingDialog(this);
		loadingUtil.show();
		String url = ApiUrls.COUPON_EXCHANGE;
		Map<String, String> reqParams = new HashMap<>();
		// The typed code passes through StringUtil.normalize before it is sent as sharedCode.
		reqParams.put("sharedCode", StringUtil.normalize(et_coupon.getText().toString()));

		SimpleCallback callback = new SimpleCallback() {

			@Override
			public void onSuccess(String data) {
				loadingUtil.dismiss();
				// The hint text from the reply becomes the dialog message.
				TicketsBean ticketsBean = JsonUtil.fromJson(data, TicketsBean.class);

				final CommonDialog ticketsDialog = new CommonDialog(CouponActivity.this, false);
				ticketsDialog.setContentWithListeners(getString(R.string.notice), ticketsBean.hint, getString(R.string.comfirm), null, new CommonDialog.LeftListener() {
					@Override
					public void onLeftClick() {
						ticketsDialog.dismiss();
					}
				}, null);
				ticketsDialog.showTips();

				// Clearing the input and reloading brings the list up to date after a successful
				// redemption.
				et_coupon.setText("");
				loadCoupons();
			}

			@Override
			public void onError(String code, String msg) {

				loadingUtil.dismiss();
				final CommonDialog ticketsDialog = new CommonDialog(CouponActivity.this, false);
				ticketsDialog.setContentWithListeners(getString(R.string.notice), msg, getString(R.string.comfirm), null, new CommonDialog.LeftListener() {
					@Override
					public void onLeftClick() {
						ticketsDialog.dismiss();
					}
				}, null);
				ticketsDialog.showTips();
			}

			@Override
			public void onVolleyError(VolleyError err) {
				loadingUtil.dismiss();
			}
		};
		NetHelper.get(this, url, reqParams, callback);
	}

	private void setupViews() {
		ToolbarHelper.initToolbar(this, toolbar, R.string.coupon);
		iv_notice.setOnClickListener(this);
		ll_exchange_commit.setOnClickListener(this);

		refresh.setOnRefreshListener(this);
		refresh.setColorSchemeResources(R.color.colorPrimary);

		// getExtraLayoutSpace returns the extra pixels that RecyclerView lays out beyond the
		// visible area, here a fixed 400.
		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// 预留固定的额外布局空间
				return 400;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		my_recycler.setLayoutManager(layoutManager);
		couponAdapter = new CouponAdapter(this);
		my_recycler.setAdapter(couponAdapter);
	}

	/**
	 * 加载优惠券列表信息
	 */
	private void loadCoupons() {
		// Each load starts with the list visible and the warning panel hidden, so a retry from the
		// panel restores the list.
		refresh.setVisibility(View.VISIBLE);
		ll_warning.setVisibility(View.GONE);
		String url = ApiUrls.COUPON_LIST;
		Map<String, String> reqParams = new HashMap<>();
		SimpleCallback callback = new SimpleCallback() {

			@Override
			public void onSuccess(String data) {
				// Skips the update when state is 2 or more, or when refresh is null, which is the
				// case after ButterKnife.unbind in onDestroy.
				if (CouponActivity.this == null || state >= 2 || refresh == null) {
					return;
				}
				refresh.setRefreshing(false);
				DebugLog.logInfo("couponList", data);
				if (data != null) {
					Gson gson = new Gson();
					// The TypeToken keeps the element type of the generic list, which Gson needs
					// to build CouponListBean items.
					List<CouponListBean> couponList = gson.fromJson(data, new TypeToken<ArrayList<CouponListBean>>() {
					}.getType());
					// A null or empty list shows the no-coupon panel, with the retry button
					// hidden.
					if (couponList == null || couponList.size() == 0) {
						//没有优惠券的显示
						refresh.setVisibility(View.GONE);
						ll_warning.setVisibility(View.VISIBLE);
						tv_warning_title.setText(getString(R.string.not_have_coupon));
						iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
						btn_warning_sure.setVisibility(View.GONE);
					} else {
						// Replaces the contents of the adapter's own list in place and then
						// redraws.
						couponAdapter.getCoupons().clear();
						couponAdapter.getCoupons().addAll(couponList);
						couponAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(CouponActivity.this, "data is null !");
				}
			}

			@Override
			public void onError(String code, String msg) {
				if (CouponActivity.this == null || state >= 2 || refresh == null) {
					return;
				}
				refresh.setRefreshing(false);
				// Codes -1 to -5 show the no-network panel with a retry button that calls
				// loadCoupons again. Other codes only stop the spinner.
				if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
					refresh.setVisibility(View.GONE);
					ll_warning.setVisibility(View.VISIBLE);
					tv_warning_title.setText(getString(R.string.no_net));
					iv_warning_icon.setImageResource(R.drawable.no_net_info);
					btn_warning_sure.setVisibility(View.VISIBLE);
					btn_warning_sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadCoupons();
						}
					});
				}
			}

			@Override
			public void onMessage(String msg) {
				if (CouponActivity.this == null || state >= 2 || refresh == null) {
					return;
				}
				refresh.setRefreshing(false);
			}

			@Override
			public void onVolleyError(VolleyError err) {
				if (CouponActivity.this == null || state >= 2 || refresh == null) {
					return;
				}
				refresh.setRefreshing(false);
			}
		};
		// Posted to the view's queue so that the spinner is switched on after the current UI pass.
		// NetHelper.get is called right away and does not wait for it.
		refresh.post(new Runnable() {
			@Override
			public void run() {
				refresh.setRefreshing(true);
			}
		});

		NetHelper.get(this, url, reqParams, callback);
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super nulls the bound fields, and the pending callbacks check for that.
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Clears the shown list first so old coupons disappear while the reload runs. Nothing
		// reloads if the adapter returns null.
		List<CouponListBean> data = couponAdapter.getCoupons();
		if (data != null) {
			data.clear();
			couponAdapter.notifyDataSetChanged();
			loadCoupons();
		}
	}
}
