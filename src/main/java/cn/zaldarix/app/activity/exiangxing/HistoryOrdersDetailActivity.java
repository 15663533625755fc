/*
 * Shows the details of one past order. The order id comes from the starting intent and is sent as
 * a GET request, and the JSON reply is parsed into a bean and rendered as one formatted HTML block
 * in a single text view. onCreate fixes the order of setup: views are bound, the intent is read,
 * and the dialog, parser and toolbar are built before the request is sent, because the callbacks
 * use all of them. A request error offers a retry that reruns the same request.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.HistoryOrdersDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史订单详情
 */
public class HistoryOrdersDetailActivity extends BaseActivity {
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.tv_history_detail)
	TextView tv_history_detail;

	private LoadingDialog loadingDialog;
	private JsonUtil jsonParser;
	/**
	 * Stays empty only when there is no intent; if the intent lacks an "orderId" extra,
	 * getStringExtra returns null and that null is sent as the parameter.
	 */
	private String orderId = "";
	/**
	 * Set only by a successful parse in loadDetail and read only by showDetail.
	 */
	private HistoryOrdersDetailBean detailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		readIntent();
		initComponents();
		loadDetail();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_history_orders_detail;
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("orderId");
		}
	}

	@Override
	public void initViews() {

	}

	private void initComponents() {
		loadingDialog = new LoadingDialog(this);
		jsonParser = new JsonUtil();
		//初始化toolbar
		ToolbarHelper.initToolbar(this, toolbar, R.string.exiangxing_history_orders_detail);
	}

	@Override
	public void widgetClick(View v) {

	}

	/**
	 * 加载订单详情
	 */
	private void loadDetail() {
		// The dialog stays up until one of the four callbacks below runs, and each of them
		// dismisses it first.
		loadingDialog.show();
		//请求历史订单详情
		String url = ApiUrls.ORDER_DETAIL_URL;
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("orderId", orderId);
		SimpleCallback callback = new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				loadingDialog.dismiss();
				Log.i("jfdsajf", data);

				// A null reply is dropped silently apart from the dismissal; only a reply that
				// parses to a null bean shows a toast.
				if (data != null) {
					detailBean = jsonParser.fromJson(data, HistoryOrdersDetailBean.class);
					if (detailBean != null) {
						showDetail();
					} else {
						//得到返回的内容，但是解析为空
						ToastUtil.showToast(getApplicationContext(), "content is null.");
					}
				}
			}

			@Override
			public void onError(String code, String msg) {
				loadingDialog.dismiss();
				// The retry listener reruns loadDetail, which shows the dialog again and sends the
				// same orderId.
				handleError(code, msg, new RetryListener() {

					@Override
					public void onRetry(View view) {
						loadDetail();
					}
				});
			}

			@Override
			public void onMessage(String msg) {
				loadingDialog.dismiss();
			}

			@Override
			public void onVolleyError(VolleyError err) {
				loadingDialog.dismiss();
			}
		};
		//执行请求
		NetHelper.get(this, url, reqParams, callback);
	}

	/**
	 * 显示订单详情
	 */
	private void showDetail() {
		// Each field becomes a label followed by its value in black, with a blank line between
		// fields; the usage time joins pick-up and return time with 至, mileage gets the 公里 unit
		// and the amount a ¥ prefix. A null field prints as "null" through string concatenation,
		// so a null mileage shows "null公里".
		tv_history_detail.setText(Html.fromHtml("订单编号：" + "<font color=\"#000000" + "" + "\">" + detailBean.orderNumber +
				"</font>" + "<br><br>车牌照号：" + "<font color=\"#000000" + "" + "\">" + detailBean.license +
				"</font>" + "<br><br>用车时间：" + "<font color=\"#000000" + "" + "\">" + detailBean.pickCarTime + "至" +
				detailBean.returnCarTime + "</font>" + "<br><br>取车网点：" + "<font color=\"#000000" + "" + "\">" + detailBean.pickCarAddress +
				"</font>" + "<br><br>还车网点：" + "<font color=\"#000000" + "" + "\">" + detailBean.returnCarAddress +
				"</font>" + "<br><br>行驶里程：" + "<font color=\"#000000" + "" + "\">" + detailBean.mileage + "公里" +
				"</font>" + "<br><br>租车类型：" + "<font color=\"#000000" + "" + "\">" + detailBean.leaseType +
				"</font>" + "<br><br>结算金额：" + "<font color=\"#000000" + "" + "\">" + "¥" + detailBean.balanceAmount +
				"</font>" + "<br><br>订单状态：" + "<font color=\"#000000" + "" + "\">" + detailBean.status));
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super.onDestroy clears the bound views while the activity is still
		// alive.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
