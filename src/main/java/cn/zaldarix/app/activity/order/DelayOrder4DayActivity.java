/*
 * Shows an order that has an unpaid renewal and possibly an overtime charge, and lets the user pay
 * for it or cancel the renewal. initViews finds the views, parses the JSON order passed in the
 * Intent into fields, then writes those fields into the views. The steps run in that order because
 * each reads what the one before set. Price breakdowns sit in two inflated views that are never
 * added to the layout and are shown inside a shared dialog on tap. Confirm hands the order to
 * DividTimePayActivity as JSON and finishes; cancel asks the server to drop the renewal.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续租订单和超时订单存在,页面展示
 */
public class DelayOrder4DayActivity extends BaseActivity {
	private Toolbar toolbar;
	private RelativeLayout timeoutLayout;
	private TextView orderNumText, startTimeText, endTimeText,
			renewalPriceText, realPayText, confirmButton, serviceFeeText,
			cancelButton;
	private TextView renewalTimePriceText, renewalMilePriceText,
			renewalInsurancePriceText, timeoutTimePriceText,
			timeoutMilePriceText;
	private String orderId, startDate, endDate, priceSum;
	private String orderNum, timeoutExpectAmount, renewalExpectAmount;
	/**
	 * Price-item arrays from the renewal and timeout objects; timeoutPrices stays null when the
	 * order has no timeout.
	 */
	private JSONArray timeoutPrices, renewalPrices;
	/**
	 * Inflated once without a parent and reused each time the dialog shows them.
	 */
	private View renewalDetailView, timeoutDetailView;// 续租详情；超时
	private CommonDialog tipsDialog;
	private String renewalOrderSonId;// 续租sonid;
	private String timeoutOrderSonId;// 超时SonId;
	private LoadingDialog loadingDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_delay_unpaid;
	}

	@Override
	public void initViews() {
		setupViews();
		parseOrderData();
		bindOrderData();

	}

	/**
	 * 绑定数据
	 */
	private void bindOrderData() {
		renewalPriceText.setOnClickListener(this);
		serviceFeeText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		ToolbarHelper.initToolbar(this, toolbar, R.string.title_avtivity_delay);
		startTimeText.setText(startDate);
		endTimeText.setText(endDate);
		realPayText.setText("¥" + priceSum);
		orderNumText.setText(orderNum);
		renewalPriceText.setText("¥" + renewalExpectAmount);
		try {
			// Items map to the detail texts by position: 0 is time, 1 is mileage and 2 is
			// insurance; later items are ignored. A null array or a bad item throws, the catch
			// logs it, and the remaining texts keep their layout values.
			for (int i = 0; i < renewalPrices.length(); i++) {
				JSONObject object = renewalPrices.getJSONObject(i);
				String amount = object.optString("amount", "");
				switch (i) {
				case 0:
					renewalTimePriceText.setText("¥" + amount);
					break;
				case 1:
					renewalMilePriceText.setText("¥" + amount);
					break;
				case 2:
					renewalInsurancePriceText.setText("¥" + amount);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// timeoutExpectAmount is set only when the data had a timeout object; the overtime row is
		// shown only when StringUtil.isEmpty rejects it.
		if (StringUtil.isEmpty(timeoutExpectAmount)) {
			timeoutLayout.setVisibility(View.GONE);
		} else {
			timeoutLayout.setVisibility(View.VISIBLE);
			serviceFeeText.setText(timeoutExpectAmount);
			try {
				// Timeout items use the same positional mapping with two slots: 0 is time and 1 is
				// mileage.
				for (int i = 0; i < timeoutPrices.length(); i++) {
					JSONObject object = timeoutPrices.getJSONObject(i);
					String amount = object.optString("amount", "");
					switch (i) {
					case 0:
						timeoutTimePriceText.setText("¥" + amount);
						break;
					case 1:
						timeoutMilePriceText.setText("¥" + amount);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The cancel case in widgetClick shows this dialog, so that case relies on initViews
		// having run.
		loadingDialog = new LoadingDialog(this, "请稍后", false);
	}

	private void setupViews() {
		confirmButton = (TextView) findView(R.id.tv_confirm);
		timeoutLayout = (RelativeLayout) findView(R.id.fram2);
		toolbar = (Toolbar) findView(R.id.toolbar);
		orderNumText = (TextView) findView(R.id.text_ordernum);
		startTimeText = (TextView) findView(R.id.tv_car_time);// 开始时间
		endTimeText = (TextView) findView(R.id.tv_car_time1);// 结束时间
		renewalPriceText = (TextView) findView(R.id.carzujin);// 续租价格
		serviceFeeText = (TextView) findView(R.id.tv_csf);// 超时服务费
		realPayText = (TextView) findView(R.id.realPay);// 实付款
		cancelButton = (TextView) findView(R.id.cancle);// 取消续租
		orderNumText = (TextView) findView(R.id.text_ordernum);

		renewalDetailView = (View) View.inflate(DelayOrder4DayActivity.this,
				R.layout.dialog_tips_contents_car_price1, null);
		timeoutDetailView = (View) View.inflate(DelayOrder4DayActivity.this,
				R.layout.dialog_tips_contents_car_price, null);

		renewalTimePriceText = (TextView) renewalDetailView
				.findViewById(R.id.tv_time_price);// 租金
		renewalMilePriceText = (TextView) renewalDetailView
				.findViewById(R.id.tv_mile_price);
		renewalInsurancePriceText = (TextView) renewalDetailView
				.findViewById(R.id.tv_jbbx);// 基本保险
		timeoutTimePriceText = (TextView) timeoutDetailView
				.findViewById(R.id.tv_time_price);// 时长费
		timeoutMilePriceText = (TextView) timeoutDetailView
				.findViewById(R.id.tv_mile_price);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:// 取消续租
			loadingDialog.show();
			cancelDelayOrder();
			break;
		case R.id.carzujin:// 续租费用
			// Both detail popups share one lazily created dialog; each tap swaps in the matching
			// detail view.
			if (tipsDialog == null) {
				tipsDialog = new CommonDialog(this, false);
			}
			tipsDialog.setCustomView("温馨提示", renewalDetailView, null);
			tipsDialog.showTips();
			break;
		case R.id.tv_confirm:// 拆分支付页面
			// The payment screen gets the order id, the total and both child order ids as one JSON
			// string under order. timeoutOrderSonId is null when there is no timeout. This screen
			// then finishes.
			DividOrderBean dividOrderBean = new DividOrderBean();
			dividOrderBean.orderId = orderId;
			dividOrderBean.needPay = priceSum;
			dividOrderBean.sonRenewalId = renewalOrderSonId;
			dividOrderBean.sonTimeOutId = timeoutOrderSonId;
			Gson gson = new Gson();
			String info = gson.toJson(dividOrderBean);
			Bundle bundle = new Bundle();
			bundle.putString("order", info);
			openActivity(DividTimePayActivity.class, bundle);
			finish();
			break;
		case R.id.tv_csf:
			// 超时详情
			if (tipsDialog == null) {
				tipsDialog = new CommonDialog(this, false);
			}
			tipsDialog.setCustomView("温馨提示", timeoutDetailView, null);
			tipsDialog.showTips();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消延时订单
	 */
	private void cancelDelayOrder() {
		Map<String, String> reqParams = new HashMap<>();
		reqParams.put("orderId", orderId);
		// Success shows a toast and closes the screen. A server error shows its message and keeps
		// the screen. A network error only dismisses the dialog.
		NetHelper.get(this, ApiUrls.CANCEL_DELAY_ORDER, reqParams, new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				loadingDialog.dismiss();
				ToastUtil.showToast(DelayOrder4DayActivity.this, "续租订单已取消");
				finish();
			}

			@Override
			public void onError(String code, String msg) {
				loadingDialog.dismiss();
				ToastUtil.showToast(DelayOrder4DayActivity.this, msg);
			}

			@Override
			public void onVolleyError(VolleyError err) {
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 解析订单数据
	 */
	public void parseOrderData() {
		// Expects extras holding data, the order JSON, and orderNum.
		Bundle bundle = getIntent().getExtras();
		String data = bundle.getString("data");
		orderNum = bundle.getString("orderNum");
		try {
			JSONObject jsonObject = new JSONObject(data);
			System.out.println(jsonObject);
			// optString gives an empty string for a missing key, so absent top-level fields become
			// empty rather than null.
			orderId = jsonObject.optString("orderId");
			startDate = jsonObject.optString("startDate");
			endDate = jsonObject.optString("endDate");
			priceSum = jsonObject.optString("priceSum");

			// The renewal object supplies the price items, the amount and the child id. The
			// timeout object is optional, and its three fields stay null when it is absent.
			JSONObject rene = jsonObject.optJSONObject("renewal");// 续租
			renewalPrices = rene.optJSONArray("orderSonPriceEntities");
			renewalExpectAmount = rene.optString("expectAmount");
			renewalOrderSonId = rene.optString("orderSonId");

			JSONObject timeout = jsonObject.optJSONObject("timeout");
			if (timeout != null) {
				timeoutPrices = timeout.optJSONArray("orderSonPriceEntities");
				timeoutExpectAmount = timeout.optString("expectAmount");
				timeoutOrderSonId = timeout.optString("orderSonId");
			}
		} catch (JSONException e) {
			// Invalid JSON lands here, leaving the fields set so far and the rest null.
			e.printStackTrace();
		}
	}

}
