/*
 * Detail screen for one violation record. It reads a PeccancyBean and flags from the intent
 * extras, fills the text views, and shows bt_yijiao only in some states. bt_yijiao opens a
 * confirmation dialog, and its confirm button sends CONFIRM_PECCANCY and closes the screen once
 * the call succeeds. bt_qujiao either warns about penalty points or opens DividTimePayActivity for
 * payment. The kefu view opens WaitressActivity.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViolationDetailActivity extends BaseActivity {
	private Button yijiaoButton;
	private Button qujiaoButton;
	private Toolbar toolbar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_violation_details;
	}

	@Override
	public void initViews() {
		readArguments();
		bindViews();
		fillViews();
	}

	int type;
	boolean fromOrder;
	/**
	 * Expects extras holding a serialized "peccancyBean". Any missing extras bundle makes
	 * getExtras return null and the lookups fail. "type" defaults to 1 and "fromOrder" to false.
	 */
	protected void readArguments() {
		final Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();
		peccancy = (PeccancyBean) bundle.getSerializable("peccancyBean");
		fromOrder = bundle.getBoolean("fromOrder",false);
		System.out.println(peccancy);
		type = bundle.getInt("type", 1);
	}

	private TextView wzbhView;
	private TextView wzclView;
	private TextView fkView;
	private TextView kfView;
	private TextView msView;
	private TextView timeView;
	private TextView addressView;
	private TextView kefuView;
	private PeccancyBean peccancy;

	private void bindViews() {
		toolbar = findView(R.id.toolbar);
		yijiaoButton = findView(R.id.bt_yijiao);
		qujiaoButton = findView(R.id.bt_qujiao);
		wzbhView = findView(R.id.tv_wzbh);
		wzclView = findView(R.id.tv_wzcl);
		kefuView = findView(R.id.kefu);
		fkView = findView(R.id.tv_fk);
		kfView = findView(R.id.tv_kf);
		msView = findView(R.id.tv_ms);
		timeView = findView(R.id.tv_time);
		addressView = findView(R.id.tv_address);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.bt_qujiao:
			handleAction(2);
			break;
		case R.id.bt_yijiao:
			handleAction(1);
			break;
		case R.id.kefu:
			openActivity(WaitressActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends orderId and peccancyId to the server. The screen finishes on success, and also on an
	 * error whose message is "true" in any letter case. A network-level error leaves the screen
	 * open with no feedback.
	 */
	private void submitCancel() {
		Map<String, String> reqParams = new HashMap<>();
		reqParams.put("orderId", peccancy.orderId);
		reqParams.put("sorId", peccancy.peccancyId);
		NetHelper.get(this, ApiUrls.CONFIRM_PECCANCY, reqParams,
				new SimpleCallback() {
					@Override
					public void onSuccess(String data) {
						finish();
					}

					@Override
					public void onError(String code, String msg) {
						if("true".equalsIgnoreCase(msg)){
							finish();
						}
					}
					
					@Override
					public void onVolleyError(VolleyError err) {
					}
				});
	}

	private void handleAction(int flag) {
		switch (flag) {
		case 1:
			showConfirmDialog();
			break;
		case 2:
			// peccancyCore must be a decimal integer string, because parseInt throws otherwise.
			// Any positive value blocks payment and shows the penalty dialog instead.
			if (Integer.parseInt(peccancy.peccancyCore) > 0 ) {
				showPenaltyDialog();
			}else{
				Intent intent = new Intent();
				// The payment order copies the violation's id, cost and code. The cost is used
				// both as the amount due and as the order amount.
				DividOrderBean dividOrderBean = new DividOrderBean();
				dividOrderBean.illegalRecordId=peccancy.peccancyId;
				dividOrderBean.needPay = peccancy.peccancyCost;
				dividOrderBean.orderAmount = peccancy.peccancyCost;
				dividOrderBean.orderId = peccancy.orderId;
				dividOrderBean.orderNumber = peccancy.peccancyCode;
				dividOrderBean.illegalRecordFromOrder = fromOrder;
				intent.putExtra("order", JsonUtil.toJson(dividOrderBean));
				intent.setClass(this,DividTimePayActivity.class);
				// Request code 1. No result handling appears in this class.
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	private void showConfirmDialog() {
		final CommonDialog dialogUtils = new CommonDialog(this, false);
		dialogUtils.setContentWithListeners(getString(R.string.notice),
				getString(R.string.click_confirm), getString(R.string.cancel1), getString(R.string.comfirm),
				new CommonDialog.LeftListener() {

					@Override
					public void onLeftClick() {
						dialogUtils.dismiss();
					}
				}, new CommonDialog.RightListener() {
					@Override
					public void onRightClick() {
						dialogUtils.dismiss();
						// Result 1 is set before the request goes out, so it stays in place
						// however the screen is later closed.
						setResult(1);
						submitCancel();
					}
				});
		// Both dialogs appear only while the inherited state field equals 0. In any other state,
		// pressing the button does nothing visible.
		if (state == 0) {
			dialogUtils.showTips();
		}
	}

	private void showPenaltyDialog() {
		final CommonDialog dialogUtils = new CommonDialog(this, false);
		dialogUtils.setContentWithListeners(null,
				getString(R.string.have_illegal_pen), getString(R.string.contact_with_waitress), getString(R.string.comfirm),
				new CommonDialog.LeftListener() {

					@Override
					public void onLeftClick() {
						openActivity(WaitressActivity.class);
						dialogUtils.dismiss();
					}
				}, new CommonDialog.RightListener() {
					@Override
					public void onRightClick() {
						dialogUtils.dismiss();
					}
				});
		if (state == 0) {
			dialogUtils.showTips();
		}
	}

	private void fillViews() {
		ToolbarHelper.initToolbar(this, toolbar, R.string.title_violationDetail_activity);
		kefuView.setOnClickListener(this);
		yijiaoButton.setOnClickListener(this);
        qujiaoButton.setOnClickListener(this);
		wzbhView.setText(getString(R.string.illegal_num) + peccancy.peccancyCode);
		wzclView.setText(getString(R.string.illegal_car)
				+ peccancy.plates);
		// Values are joined as strings, so a null field shows up as the text "null".
		fkView.setText("¥" + peccancy.peccancyCost);
		kfView.setText(peccancy.peccancyCore +getString(R.string.fen));
		msView.setText(peccancy.peccancyDescribe);
		// The stored time must match "yyyy-MM-dd HH:mm". It is shown again with a full year,
		// Chinese date markers and the weekday name.
		Date date = DateUtils.parse(peccancy.peccancyTime,
				"yyyy-MM-dd HH:mm");
		timeView.setText(DateUtils.format(date,
				"yyyy年MM月dd日 EEEE HH:mm"));
		addressView.setText(peccancy.peccancyPlace);
		// status must parse as an integer, just like peccancyCore.
		Integer status = Integer.parseInt(peccancy.status);
		// bt_yijiao is only made visible for type 1 records whose status is 0 or 2. In every other
		// case it keeps the visibility set by the layout.
		if (type == 1) {
			switch (status) {
			case 0:
                yijiaoButton.setVisibility(View.VISIBLE);
				break;
			case 2:
                yijiaoButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
