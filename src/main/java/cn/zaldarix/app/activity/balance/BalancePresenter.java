/*
 * Runs the balance recharge screen. It loads coupons, shows the balance and takes a payment in two
 * steps. First a payability check, then a request for a signed order that goes to the Alipay,
 * UnionPay or WeChat SDK. Network results come back through SimpleCallback anonymous classes and
 * are passed on to the view. Alipay runs on a worker thread and posts its result to
 * BalanceHandler, which may call pollPayResult. That method waits two seconds and then reports the
 * recharge using the amount and funds the view holds.
 */
package cn.zaldarix.app.activity.balance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import rx.Observable;

import rx.functions.Action1;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.WeChatBean;
import cn.zaldarix.app.data.BalanceRepository;
import cn.zaldarix.app.data.remote.LoginProxy;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.net.SimpleCallback;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BalancePresenter implements BalanceContract.Presenter {

    private BalanceRepository repository;

    private BalanceContract.BalanceView view;

    private Context context;

    private boolean isPaying = false;

    /**
     * Passed as the serverMode argument when a UnionPay order is started in handlePayResponse.
     */
    private final String unionPayMode = ApiUrls.UNION_PAY_MODE;//银联支付模式

    /**
     * Reassigned on every WeChat payment from view.registerWechat, using the appId from that
     * order's response.
     */
    private IWXAPI wxApi;

    /**
     * Handler's no-arg constructor binds to the looper of the constructing thread, so the
     * presenter must be built on a looper thread. The Alipay worker thread reports back through
     * this handler.
     */
    private final BalanceHandler handler = new BalanceHandler(this);

    private static class BalanceHandler extends Handler {

        /**
         * Held softly so that pending messages do not keep the presenter alive. Once the presenter
         * is cleared, incoming messages are dropped by the null check below.
         */
        private SoftReference<BalancePresenter> presenterRef;

        public BalanceHandler(BalancePresenter presenter) {
            presenterRef = new SoftReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BalancePresenter presenter = presenterRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case 1:
                        // what 1 carries the raw Alipay result string from startAlipay. Only a
                        // result containing "9000" leads to the recharge report; any other result
                        // is silently ignored.
                        String resultStatus = (String) msg.obj;
                        if (resultStatus.contains("9000")) {
                            presenter.pollPayResult();//支付宝结果包含9000时上报充值记录
                        }
                        break;
                    case 100:
                        // what 100 only reports a failed recharge notification to the view.
                        presenter.view.onRechargeNotifyFailed();
                        break;
                }
            }
        }
    }

    public BalancePresenter(Context context, BalanceContract.BalanceView view) {
        this.context = context;
        this.view = view;
        // The view learns its presenter before the repository exists, so the view must not call
        // into the presenter from setPresenter.
        view.setPresenter(this);

        repository = new LoginProxy();
    }

    @Override
    public void fetchCoupons() {
        view.showLoading();
        repository.fetchCoupons(context, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                CouponBean couponBean = JsonUtil.fromJson(data, CouponBean.class);
                view.showData(couponBean);
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                // An error with an empty message only hides the loading indicator and shows
                // nothing.
                if (!StringUtil.isEmpty(msg)) {
                    view.showMessage(msg);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                // Network failures are silent apart from hiding the loading indicator.
                view.hideLoading();
            }
        });
    }

    @Override
    public void selectRechargeType(List<RechargeTypeBean> datas, int position) {
        // Only a null or empty list is guarded. position must still be a valid index, or get
        // throws.
        if (datas != null && datas.size() > 0) {
            RechargeTypeBean bean = datas.get(position);
            if (bean != null) {
                view.showAmount(bean.money);
                view.showChargeDescription(bean.description);
            }
        }
    }

    @Override
    public void pay(int payType, String payMoney) {
        startPay(payType, payMoney);
    }

    @Override
    public void queryBalance() {
        repository.queryBalance(new SimpleCallback() {
            @Override
            public void onSuccess(String data) {

                // A missing availableFunds key still calls setAvailableFunds, with optString's
                // default value; malformed JSON only prints a stack trace.
                if (data != null) {
                    try {
                        JSONObject o = new JSONObject(data);
                        String availableFunds = o.optString("availableFunds");
                        view.setAvailableFunds(availableFunds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Server errors leave the displayed balance unchanged.
            @Override
            public void onError(String code, String msg) {

            }
        });
    }

    /**
     * 支付宝或银联支付成功后，延迟2秒将充值记录上报服务器
     */
    void pollPayResult() {
        // Amount and original funds are read from the view now, before the delay, so changes
        // during the two-second wait do not alter the report.
        final Map<String, String> params = new HashMap<>();
        params.put("consumType", "1");//1：充值
        params.put("money", view.getAmount());
        params.put("originalMoney", view.getAvailableFunds());
        view.showLoading();
        // timer emits once after two seconds on RxJava's default timer scheduler, and
        // notifyRecharge is then issued from that emission.
        Observable.timer(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        repository.notifyRecharge(params, new SimpleCallback() {
                            @Override
                            public void onSuccess(String data) {
                                view.hideLoading();
                                view.paySuccess();
                            }

                            @Override
                            public void onError(String code, String msg) {
                                view.hideLoading();
                                view.onRechargeNotifyFailed();
                            }
                        });
                    }
                });
    }

    /**
     * 开始支付。如果是微信、银联、支付宝，则需要调接口获取签名字串，然后再调SDK进行支付
     *
     * @param payType 支付类型
     */
    private void startPay(final int payType, final String payMoney) {
        // The payability check is sent with no parameters.
        Map<String, String> reqParams = new HashMap<>();
        view.showLoading();
        SimpleCallback callback = new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                // payType 6 skips the order request and hands off to view.startPay. For example,
                // payType 1 goes on to requestPayOrder and ends in startAlipay.
                if (payType == 6) {
                    view.startPay();
                } else {
                    requestPayOrder(payType, payMoney);
                }
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                if (!StringUtil.isEmpty(msg)) {
                    view.showMessage(msg);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                view.hideLoading();
            }
        };

        // The order request below is only made after this check succeeds, so a failed check never
        // reaches a payment SDK.
        repository.checkPayable(context, reqParams, callback);
    }

    private void requestPayOrder(int payType, String payMoney) {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("money", payMoney);
        // Only the Alipay order request (payType 1) carries the app's version code.
        if (payType == 1) {
            reqParams.put("versionCode", "" + ((MyApplication) MyApplication.getContext().getApplicationContext()).getVersionCode());
        }

        view.showLoading();
        // Any payType other than 1, 2 or 12 leaves url empty and the request is still sent.
        String url = "";
        switch (payType) {
            case 1://支付宝
                url = ApiUrls.ALIPAY_ORDER_URL;
                break;
            case 2://银联
                url = ApiUrls.UNION_PAY_ORDER_URL;
                break;
            case 12://微信
                url = ApiUrls.WECHAT_PAY_ORDER_URL;
                break;
        }

        SimpleCallback callBack = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                handlePayResponse(payType, data);
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                if (!StringUtil.isEmpty(msg)) {
                    view.showMessage(msg);
                } else {
                    // Falls back to a generic failure text when the server gives no message.
                    view.showMessage("支付失败");
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                view.hideLoading();
                view.showMessage("支付失败");
            }
        };

        repository.requestPayOrder(context, url, reqParams, callBack);
    }

    private void handlePayResponse(int payType, String response) {
        // An empty body never reaches an SDK; the user only sees the failure message.
        if (StringUtil.isEmpty(response)) {
            view.showMessage("支付失败");
            return;
        }

        switch (payType) {
            // Alipay takes the response as the raw order string. UnionPay needs only the tn field
            // of the JSON, and WeChat sends the whole parsed bean as the request.
            case 1:
                startAlipay(response);
                break;
            case 2:
                UnionBean unionBean = JsonUtil.fromJson(response, UnionBean.class);
                String tn = unionBean.tn;
                startUnionPay(tn, unionPayMode);
                break;
            case 12:
                WeChatBean weChatBean = JsonUtil.fromJson(response, WeChatBean.class);
                launchWeChatPay(weChatBean);
                break;
        }
    }

    private void launchWeChatPay(WeChatBean weChatBean) {
        wxApi = view.registerWechat(weChatBean.appId);
        // Without the WeChat client installed, the user gets a message and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            view.showMessage("您还未安装微信客户端！");
        } else {
            // packageValue is overwritten with a fixed value before sending, whatever the server
            // returned.
            weChatBean.packageValue = "Sign=WXPay";
            wxApi.sendReq(weChatBean);//发送支付请求
        }
    }

    public void startUnionPay(String tn, String serverMode) {
        // context is cast to MvpBaseActivity, so the presenter must be built with that activity as
        // its context.
        int ret = UPPayAssistEx.startPay((MvpBaseActivity) context, null, null, tn, serverMode);
        // Return values 2 and -1 lead to a dialog offering to install the plugin; any other value
        // ends here with no further action.
        if (ret == 2 || ret == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Installation is started from the dialog, and the dialog is closed right
                    // after.
                    UPPayAssistEx.installUPPayPlugin(context);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    /**
     * PayTask.pay blocks until Alipay finishes, so it runs on a new thread. Its outcome comes back
     * as a what-1 message to the handler.
     */
    private void startAlipay(final String orderInfo) {
        try {
            // 调用支付接口，获取支付结果
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask((MvpBaseActivity) context);
                        String version1 = alipay.getVersion();
                        DebugLog.logInfo("BalancePresenter", "version1---------" + version1);
                        // The second argument asks the SDK to show its own loading UI. The
                        // returned string is what BalanceHandler checks for "9000".
                        String result = alipay.pay(orderInfo, true);
                        view.hideLoading();//关闭弹出的dialog
                        DebugLog.logInfo("BalancePresenter", "》》》》》》》》》》》》  " + result);
                        // The result travels as msg.obj, which handleMessage casts back to String.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        view.hideLoading();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showMessage("支付失败");
                            }
                        });
                    }
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            view.hideLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showMessage("支付失败");
                }
            });
            ex.printStackTrace();
        }
    }

}
