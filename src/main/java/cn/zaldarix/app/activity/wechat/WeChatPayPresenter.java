/*
 * Runs a WeChat payment for a view. startPay asks the server, through PayProxy, for payment
 * parameters. It parses the reply into a WeChatBean and passes it to the WeChat app through
 * IWXAPI. queryPayResult and recheckPayResult each wait two seconds, then ask the server for the
 * outcome and report success to the view. Each request shows the view's loading indicator, and
 * every callback hides it again. The constructor registers the presenter with its view.
 */
package cn.zaldarix.app.activity.wechat;

import android.content.Context;

import rx.Observable;
import rx.functions.Action1;

import cn.zaldarix.app.bean.WeChatBean;
import cn.zaldarix.app.data.PayDataSource;
import cn.zaldarix.app.data.remote.PayProxy;
import cn.zaldarix.app.net.SimpleCallback;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;

import java.util.concurrent.TimeUnit;

public class WeChatPayPresenter implements WeChatPayContract.Presenter {

	private Context context;
	private WeChatPayContract.WeChatPayView view;

	private PayDataSource payDataSource;
	private IWXAPI wxApi;

	public WeChatPayPresenter(Context context, WeChatPayContract.WeChatPayView view) {
		this.context = context;
		this.view = view;
		// The view gets this presenter here, so it can call startPay and the two result checks.
		this.view.setPresenter(this);
		payDataSource = new PayProxy();
	}

	@Override
	public void detach() {

	}

	@Override
	public void startPay() {
		view.showLoading("支付中...");
		payDataSource.requestPay(
				view.getPayParams(),
				new SimpleCallback() {
					@Override
					public void onSuccess(String data) {
						//支付微信返回数据
						view.hideLoading();
						// An empty reply only hides loading, with no message and no launch.
						if (!StringUtil.isEmpty(data)) {
							WeChatBean weChatBean = JsonUtil.fromJson(
									data, WeChatBean.class);
							launchWeChat(weChatBean);
						}
					}

					@Override
					public void onError(String code, String msg) {
						view.hideLoading();
						if (!StringUtil.isEmpty(msg)) {
							view.showToast(msg);
						}
					}
				});
	}

	private void launchWeChat(WeChatBean bean) {
		// The API object is built from the appId in the server reply, so it matches the parameters
		// being sent.
		wxApi = view.createWxApi(bean.appId);
		if (wxApi.getWXAppSupportAPI() >= 570425345) {

		}
		if (!wxApi.isWXAppInstalled()) {
			view.showToast("您还未安装微信客户端！");
		} else {
			// "Sign=WXPay" is the fixed package value that the WeChat SDK's app payment request
			// expects.
			bean.packageValue = "Sign=WXPay";
			wxApi.sendReq(bean);
		}
	}

	@Override
	public void queryPayResult() {
		view.showLoading("支付结果确认中...");
		// RxJava's timer emits on its computation scheduler by default, so the query starts off
		// the main thread after two seconds.
		Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {
				payDataSource.queryPayResult(view.getPayParams(),
						new SimpleCallback() {
							@Override
							public void onSuccess(String data) {
								view.hideLoading();
								// Any success reply counts as paid, without reading data. On error
								// only a toast is shown, and onPayResult is not called.
								view.onPayResult(true);
							}

							@Override
							public void onError(String code, String msg) {
								view.hideLoading();
								if (!StringUtil.isEmpty(msg)) {
									view.showToast(msg);
								}
							}
						});
			}
		});
	}

	@Override
	public void recheckPayResult() {
		// Same delayed flow as queryPayResult, but it calls the data source's recheckPayResult
		// instead.
		view.showLoading("支付结果确认中...");
		Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {
				payDataSource.recheckPayResult(
						view.getPayParams(),
						new SimpleCallback() {
							@Override
							public void onSuccess(String data) {
								view.hideLoading();
								view.onPayResult(true);
							}

							@Override
							public void onError(String code, String msg) {
								view.hideLoading();
								if (!StringUtil.isEmpty(msg)) {
									view.showToast(msg);
								}
							}
						});
			}
		});
	}
}
