/*
 * Shows the user's deposit balance and offers the one action that the server state allows: paying
 * the deposit online, asking for an online refund, or no action with only an in-store hint. Each
 * onResume fetches BAIL_INFO, parses the paid amount, the amount due and the payment type, and
 * passes the numbers to updateBailView. updateBailView sets the amount, the action label, its
 * click listener and the hint text. A click on the action is routed by comparing its label to
 * string resources, so the label written in updateBailView decides what happens. A BailChargeEvent
 * from the payment flow updates canRecharge and chargeMoney, which the next updateBailView reads.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BailActivity extends BaseActivity {
	private TextView actionView;
	private TextView bailText;
	private TextView infoText;
	private Toolbar toolbar;
	private LoadingDialog loadingUtil;
	/**
	 * Raw strings from the last BAIL_INFO reply. needPay is sent unchanged in the recharge order.
	 */
	private String paied;
	private String needPay;
	private String bondPaymentType;
	private CommonDialog dialog;
	/**
	 * Cleared by a successful BailChargeEvent. While it is false, an unpaid online deposit shows
	 * chargeMoney instead of the recharge action.
	 */
	private boolean canRecharge = true;
	private String chargeMoney = "0.00";
	
	private enum PayType {
		OFFLINE_PAY_RECHARGE, // 线下支付，充保证金
		OFFLINE_PAY_REFUND, // 线下支付，退保证金
		ONLINE_PAY_RECHARGE, // 线上支付，充保证金
		ONLINE_PAY_REFUND // 线上支付，退保证金
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bail;
	}

	@Override
	public void initViews() {
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// BailChargeEvent for the whole lifetime of the activity.
		EventBus.getDefault().register(this);
		initLoading();
		initToolbarAndViews();
	}

	private void initLoading() {
		loadingUtil = new LoadingDialog(this);

	}

	@Override
	protected void onResume() {
		// Reloads on every return to the screen, so the balance refreshes after the payment page
		// or the orders page closes.
		loadBailInfo();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void loadBailInfo() {
		loadingUtil.show();
		String url = ApiUrls.BAIL_INFO;
		SimpleCallback callback = new SimpleCallback() {

			@Override
			public void onSuccess(String data) {
				loadingUtil.dismiss();

				try {
					JSONObject jobj = new JSONObject(data);
					paied = jobj.optString("paied");
					needPay = jobj.optString("needPay");
					bondPaymentType = jobj.optString("bondPaymentType");
					// -1 marks a value that was missing or not numeric. All three values are
					// parsed only when bondPaymentType is non-empty.
					double paidNum = -1, needpayNum = -1;
					int bondPaymentTypeInt = -1;
					
					if (!StringUtil.isEmpty(bondPaymentType) && StringUtil.isNumeric(paied)) {
						paidNum = StringUtil.toDouble(paied);
					}
					if (!StringUtil.isEmpty(bondPaymentType) && StringUtil.isNumeric(needPay)) {
						needpayNum = StringUtil.toDouble(needPay);
					}
					if (!StringUtil.isEmpty(bondPaymentType) && StringUtil.isNumeric(bondPaymentType)) {
						Integer tmp = StringUtil.toInteger(bondPaymentType);
						bondPaymentTypeInt = tmp == null ? -1 : tmp;
					}
					// Any missing field shows the server error toast and leaves the views as they
					// were. A real -1 from the server is treated the same way.
					if (paidNum == -1 || needpayNum == -1 || bondPaymentTypeInt == -1) {
						ToastUtil.showToast(getApplicationContext(), getString(R.string.server_error));
					} else {
						updateBailView(paidNum, needpayNum, bondPaymentTypeInt);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged. The loading dialog has already been
					// dismissed above.
					e.printStackTrace();
				}

			}

			@Override
			public void onError(String code, String msg) {
				loadingUtil.dismiss();
				ToastUtil.showToast(getApplicationContext(), msg);
			}

		};
		NetHelper.get(this, url, null, callback);
	}

	/**
	 * 更新保证金界面
	 * 
	 * @param paied
	 * @param needPay
	 * @param bondPaymentType
	 */
	public void updateBailView(double paied, double needPay, int bondPaymentType) {
		String paiedStr = StringUtil.formatMoney(paied);
		setAmountAndTitle(paiedStr, "");
		// Cleared first so that a label from an earlier state cannot stay clickable. Only the two
		// online branches set the listener again.
		actionView.setOnClickListener(null);
		// Type 1 is online and 0 is offline. Any other type shows just the amount with a blank
		// label. Example: type 1, paid 0, needPay 500 and canRecharge true give the recharge label
		// and the online recharge hint.
		if (1 == bondPaymentType) {
			// 线上支付
			if (paied == 0) {
				if (needPay > 0 && canRecharge) {
					setAmountAndTitle(paiedStr, getString(R.string.add_more_money));
					actionView.setOnClickListener(this);
					showPayInfo(PayType.ONLINE_PAY_RECHARGE);
				} else {
					// Reached when nothing is due or a successful charge event cleared
					// canRecharge. It shows the event's chargeMoney (default 0.00) and clears the
					// hint.
					setAmountAndTitle(chargeMoney, "");
					infoText.setText("");
				}
			} else if (paied > 0) {
				setAmountAndTitle(paiedStr, getString(R.string.refund));
				actionView.setOnClickListener(this);
				showPayInfo(PayType.ONLINE_PAY_REFUND);
			}
		} else if (bondPaymentType == 0) {
			// 线下支付
			if (paied == 0) {
				showPayInfo(PayType.OFFLINE_PAY_RECHARGE);
			} else if (paied > 0) {
				showPayInfo(PayType.OFFLINE_PAY_REFUND);
			}
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param type
	 */
	public void showPayInfo(PayType type) {
		int info = -1;
		switch (type) {
		case OFFLINE_PAY_RECHARGE:
			info = R.string.bond_shop_recharge;
			break;
		case OFFLINE_PAY_REFUND:
			info = R.string.bond_shop_refund;
			break;
		case ONLINE_PAY_RECHARGE:
			info = R.string.bond_app_recharge;
			break;
		case ONLINE_PAY_REFUND:
			info = R.string.bond_app_refund;
			break;
		}
		if (-1 != info) {
			infoText.setText(info);
		}
	}

	private void setAmountAndTitle(String bail, String title) {
		// The amount is prefixed with the yuan sign. An empty title leaves the action label blank.
		bailText.setText("￥" + bail);
		actionView.setText(title);
	}

	private void initToolbarAndViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		ToolbarHelper.initToolbarWithBackIcon(this, toolbar, R.string.bail);
		actionView = (TextView) findView(R.id.tv_value);
		bailText = (TextView) findView(R.id.tv_bail);
		infoText = (TextView) findView(R.id.tv_info);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_value: {
			// The action is identified by its visible text, so these comparisons must use the same
			// resources that updateBailView writes.
			String value = actionView.getText().toString();
			if (value.equals(getString(R.string.add_more_money))) {
				// 在线充值
				DividOrderBean bean = new DividOrderBean();
				// The recharge goes to DividTimePayActivity as an order of type 8, with both
				// amounts set to the needPay string, serialized to JSON under the key order.
				bean.orderType = 8;
				bean.needPay = needPay;
				bean.orderAmount = bean.needPay;
				Bundle bundle = new Bundle();
				bundle.putString("order", JsonUtil.toJson(bean));
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, DividTimePayActivity.class);
				startActivity(intent);
			} else if (value.equals(getString(R.string.refund))) {
				// 退保证金
				dialog = new CommonDialog(this, true);
				String title = getString(R.string.notice);
				String content = getString(R.string.content2);

				String left = getString(R.string.cancel1);
				String right = getString(R.string.comfirm);
				// The refund is requested only after the user confirms. Cancel just closes the
				// dialog.
				dialog.setContentWithListeners(title, content, left, right, new CommonDialog.LeftListener() {

					@Override
					public void onLeftClick() {
						dialog.dismiss();
					}
				}, new CommonDialog.RightListener() {

					@Override
					public void onRightClick() {
						dialog.dismiss();
						submitRefund();
					}
				});
				dialog.showTips();
			}
		}
		break;

		default:
			break;
		}
	}

	private void submitRefund() {
		loadingUtil.show();
		String url = ApiUrls.BAIL_REFUND;
		SimpleCallback callback = new SimpleCallback() {

			@Override
			public void onSuccess(String data) {
				DebugLog.logInfo(">>>>>>>", data);
				loadingUtil.dismiss();
				// Reloads the balance before showing the success notice. The notice appends the
				// company contact from CompanyContactPresenter to content1.
				loadBailInfo();
				// 退保证金成功提示
				dialog = new CommonDialog(BailActivity.this, true);
				String title = getString(R.string.notice);
				String content = getString(R.string.content1) + CompanyContactPresenter.getInstance(BailActivity.this).getCompanyInfo().getCompanyContact();
				String right = getString(R.string.comfirm);
				dialog.setContentWithListeners(title, content, "", right, new CommonDialog.LeftListener() {

					@Override
					public void onLeftClick() {
						dialog.dismiss();
					}
				}, null);
				dialog.showTips();
			}

			@Override
			public void onError(String code, String msg) {
				loadingUtil.dismiss();

				// ec00061 shows the message with a button that opens OrdersManageActivity with the
				// bail flag set. Every other code, ec00064 included, shows the server message as a
				// toast.
				if (code.equals("ec00061")) {
					// 提示信息，可跳转查看订单
					dialog = new CommonDialog(BailActivity.this, true);
					String title = getString(R.string.notice);
					String content = msg;
					String left = getString(R.string.check);
					String right = getString(R.string.comfirm);
					dialog.setContentWithListeners(title, content, left, right, new CommonDialog.LeftListener() {

						@Override
						public void onLeftClick() {
							dialog.dismiss();
							Intent intent = new Intent(BailActivity.this, OrdersManageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("bail", true);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}, new CommonDialog.RightListener() {

						@Override
						public void onRightClick() {
							dialog.dismiss();
						}
					});
					dialog.showTips();
				} else if (code.equals("ec00064")) {
					ToastUtil.showToast(getApplicationContext(), msg);
				} else {
					ToastUtil.showToast(getApplicationContext(), msg);
				}
			}

		};
		NetHelper.get(this, url, null, callback);
	}
	
	// 接收收到支付保证金通知
	public void onEventMainThread(BailChargeEvent event) {
		// A successful charge stops the recharge action from being offered again. The change
		// appears on the next updateBailView, which normally comes from the onResume reload.
		canRecharge = !event.isSuccess;
		chargeMoney = event.chargeMoney;
	}

}
