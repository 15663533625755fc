/*
 * Runs the balance recharge screen. It lists the amount options, lets the user pick one payment
 * method, and sends the payment through the presenter. setPresenter must run before initViews,
 * which immediately calls presenter.fetchCoupons. showData then fills the adapter, shows the
 * amount and description of the selected option, and reveals only the payment rows whose codes
 * appear in the response. Taps on amounts go back to the presenter through onItemClick, while
 * payType and amount stay in fields that the commit button passes to presenter.pay.
 */
package cn.zaldarix.app.activity.balance;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;

import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BalanceFragment extends MvpBaseFragment implements BalanceContract.BalanceView, OnItemClickListener {
	@Bind(R.id.balance_recyclerView)
	RecyclerView mRecyclerView;
	@Bind(R.id.balance_unionpay)
	RelativeLayout balance_unionpay;
	@Bind(R.id.balance_alipay)
	RelativeLayout balance_alipay;
	@Bind(R.id.balance_snpay)
	RelativeLayout balance_snpay;
	@Bind(R.id.rl_wechatpay)
	RelativeLayout rl_wechatpay;
	@Bind(R.id.balance_cb_unionpay)
	CheckBox balance_cb_unionpay;
	@Bind(R.id.balance_cb_alipay)
	CheckBox balance_cb_alipay;
	@Bind(R.id.balance_cb_sn)
	CheckBox balance_cb_sn;
	@Bind(R.id.cb_wechat)
	CheckBox cb_wechat;
	@Bind(R.id.balance_btn_commit)
	Button balance_btn_commit;
	@Bind(R.id.charge_send)
	LinearLayout charge_send;
	@Bind(R.id.charge_item)
	TextView charge_item;

	private List<RechargeTypeBean> rechargeList;//装载充值金额
	private BalanceAdapter adapter;
	private BalanceContract.Presenter presenter;
	private LoadingDialog loadingDialog;
	private CommonDialog tipDialog;

	/**
	 * The payment method code sent to presenter.pay. The default 2 matches unionpaySelect, and
	 * each select method overwrites it.
	 */
	private int payType = 2;
	/**
	 * The amount without the currency unit. showAmount sets it, and the commit handler, getAmount
	 * and startPay read it.
	 */
	private String amount = "0";
	private String availableFunds="0";
	private String yuanSymbol = "元";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_balance;
	}

	public static BalanceFragment newInstance() {
		BalanceFragment balanceFragment = new BalanceFragment();
		return balanceFragment;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		ButterKnife.bind(this, view);
		loadingDialog = new LoadingDialog(activity, getString(R.string.waiting));
		loadingDialog.setCancelable(false);
		initRecyclerView();
		presenter.fetchCoupons();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setPresenter(BalanceContract.Presenter presenter) {
		this.presenter = presenter;
	}

	private void initRecyclerView() {
		rechargeList = new ArrayList<>();
		mRecyclerView.setHasFixedSize(true);
		FullyGridLayoutManager manager = new FullyGridLayoutManager(activity, 3);
		manager.setOrientation(FullyGridLayoutManager.VERTICAL);
		manager.setSmoothScrollbarEnabled(true);
		mRecyclerView.setLayoutManager(manager);
		adapter = new BalanceAdapter(activity, this);
		mRecyclerView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		bindCommitClick();
	}

	@Override
	public void showData(CouponBean couponBean) {
		if (couponBean.rechargeType != null && couponBean.rechargeType.size() > 0) {
			rechargeList.clear();
			rechargeList.addAll(couponBean.rechargeType);
			adapter.setItems(couponBean.rechargeType);
			// The index is read after setItems, which does not reset it. After a reload, the old
			// index must still fall inside the new list.
			showAmount(couponBean.rechargeType.get(adapter.getSelectedPosition()).money);
			showChargeDescription(couponBean.rechargeType.get(adapter.getSelectedPosition()).description);
		}
		// This runs even when no amount options arrive, so the commit button and payment rows
		// still follow the payType list.
		showPayTypes(couponBean.payType);
	}

	private void showPayTypes(List<String> type) {
		if (type != null && type.size() > 0) {
			balance_btn_commit.setVisibility(View.VISIBLE);
		} else {
			balance_btn_commit.setVisibility(View.GONE);
		}

		// The codes are checked in the order 10, 2, 1, 12, and each one present selects its
		// method, so the last present code wins. For example, with "2" and "1" present,
		// alipaySelect runs last and payType ends as 1.
		if (type != null && type.contains("10")) {//SN支付
			snpaySelect();
			balance_snpay.setVisibility(View.VISIBLE);
		} else {
			balance_snpay.setVisibility(View.GONE);
		}
		if (type != null && type.contains("2")) {//银联支付
			unionpaySelect();
			balance_unionpay.setVisibility(View.VISIBLE);
		} else {
			balance_unionpay.setVisibility(View.GONE);
		}
		if (type != null && type.contains("1")) {//支付宝支付
			alipaySelect();
			balance_alipay.setVisibility(View.VISIBLE);
		} else {
			balance_alipay.setVisibility(View.GONE);
		}
		if (type != null && type.contains("12")) {//微信支付
			wechatpaySelect();
			rl_wechatpay.setVisibility(View.VISIBLE);
		} else {
			rl_wechatpay.setVisibility(View.GONE);
		}
	}

	@Override
	public void showAmount(String price) {
		// Keeps the text before the first yuan unit. A price of "100元" gives amount "100", and a
		// price without the unit is kept whole.
		amount = price.split(yuanSymbol)[0];
		balance_btn_commit.setText(getString(R.string.immediately_add_money) + "¥" + amount);
	}

	@Override
	public void onRechargeNotifyFailed() {
		// The guard stops a late failure callback from building a dialog for a fragment that is no
		// longer attached.
		if (activity != null && isAdded()) {
			tipDialog = new CommonDialog(activity, false, null);
			tipDialog.setContentWithListeners(getString(R.string.tip), getString(R.string.pay_failed), getString(R.string.confirm), null, null, null);
			tipDialog.showTips();
		}
	}

	@Override
	public void paySuccess() {
		showMessage("支付成功");
		// Finishing the host activity closes the whole recharge screen after a success.
		activity.finish();
	}

	@Override
	public void startPay() {
		Bundle bundle = new Bundle();
		bundle.putString("payFrom", "balance_charge_from");
		// A new order id is generated on every call, and it is not stored in the fragment.
		bundle.putString("orderId", generateOrderId());
		bundle.putString("consumType", "1");
		bundle.putString("money", amount);
		activity.openActivity(SnPayActivity.class, bundle);
	}

	@Override
	public void showChargeDescription(String description) {
		if (!StringUtil.isEmpty(description)) {
			charge_send.setVisibility(View.VISIBLE);
			charge_item.setText(description);
		} else {
			charge_send.setVisibility(View.GONE);
		}
	}

	@Override
	public IWXAPI registerWechat(String appId) {
		// The app id is saved under the "wechat_appId" preference before the API is created and
		// registered with it.
		Preferences.putString(activity.getApplicationContext(), "wechat_appId", appId);
		IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
		api.registerApp(appId);
		return api;
	}

	@Override
	public String getAmount() {
		return amount;
	}

	@Override
	public void setAvailableFunds(String availableFunds) {
		this.availableFunds = availableFunds;
	}

	@Override
	public String getAvailableFunds() {
		return availableFunds;
	}

	/**
	 * Builds a 12-digit id from the last six digits of the current millisecond clock, followed by
	 * a random number in 0..999999 left-padded with zeros to six digits. For example, time
	 * 1234567890123 gives "890123" and random 4521 gives "004521", so the result is
	 * "890123004521".
	 */
	public String generateOrderId() {
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(time.length() - 6, time.length());
		int anInt = new Random().nextInt(1000000);
		String retVal = String.valueOf(anInt);

		while (retVal.length() < 6) {
			retVal = "0" + retVal;
		}

		return time + retVal;
	}

	@Override
	public void showLoading() {
		// Checking isShowing means repeated show or hide calls in a row have no further effect.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showMessage(String tip) {
		ToastUtil.showToast(activity, tip);
	}


	@Override
	public void onItemClick(View view, int position) {
		// Passes the fragment's own copy of the options, filled in showData, together with the
		// tapped index.
		presenter.selectRechargeType(rechargeList, position);
	}

	// Commit button clicks are throttled to one per 3 seconds
	void bindCommitClick() {
		RxView.clicks(balance_btn_commit).throttleFirst(3L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// Each accepted click calls pay right after queryBalance returns, using payType
				// and amount as they are at the moment of the click.
				presenter.queryBalance();
				presenter.pay(payType, amount);
			}
		});
	}

	@OnClick(R.id.rl_wechatpay)
	void wechatpaySelect() {
		// Each select method sets payType and checks only its own box, so exactly one of the four
		// boxes is checked afterwards.
		payType = 12;
		cb_wechat.setChecked(true);
		balance_cb_unionpay.setChecked(false);
		balance_cb_alipay.setChecked(false);
		balance_cb_sn.setChecked(false);
	}

	@OnClick(R.id.balance_unionpay)
	void unionpaySelect() {
		payType = 2;
		balance_cb_unionpay.setChecked(true);
		cb_wechat.setChecked(false);
		balance_cb_alipay.setChecked(false);
		balance_cb_sn.setChecked(false);
	}

	@OnClick(R.id.balance_alipay)
	void alipaySelect() {
		payType = 1;
		balance_cb_unionpay.setChecked(false);
		cb_wechat.setChecked(false);
		balance_cb_alipay.setChecked(true);
		balance_cb_sn.setChecked(false);
	}

	@OnClick(R.id.balance_snpay)
	void snpaySelect() {
		// This row uses payType 6, although showPayTypes makes it visible for code "10".
		payType = 6;
		balance_cb_unionpay.setChecked(false);
		cb_wechat.setChecked(false);
		balance_cb_alipay.setChecked(false);
		balance_cb_sn.setChecked(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the bound view references after the view hierarchy is torn down.
		ButterKnife.unbind(this);
	}

}
