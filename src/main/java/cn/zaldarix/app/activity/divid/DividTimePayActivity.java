/*
 * Lets the user pay an order, renewal, violation fine or deposit with balance, Alipay, UnionPay,
 * WeChat or the "sn" pay screen. The order arrives as JSON in the intent extras, and its orderType
 * decides which fields are sent and where the user lands after paying. The server first lists the
 * allowed pay types, which set which rows are shown. Tapping commit then runs a login and ID
 * check, an optional server "can pay" check, and the chosen channel's request. Results come back
 * through the Handler, onActivityResult, EventBus PayResult events or the WeChat presenter, and
 * all of them end in onPaySuccess or a failure toast.
 */
package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.activity.evaluate.EvaluatePanel;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ShopOrderNoticeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.wechat.WeChatPayContract;
import cn.zaldarix.app.activity.wechat.WeChatPayPresenter;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.CodeErrorCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.TakePhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.FileUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for the WeChat pay presenter. It keeps the chosen pay type in payType and the
 * parsed order in orderBean, and every request reads both.
 */
public class DividTimePayActivity extends BaseActivity implements WeChatPayContract.WeChatPayView {

    /**
     * Mode string handed to the UnionPay SDK together with the server's transaction number.
     */
    private final String unionpayMode = ApiUrls.UNIONPAY_MODE;
    /**
     * Parsed from the "order" extra in readIntent and then adjusted there. It stays null when the
     * extra is missing or empty.
     */
    private DividOrderBean orderBean;
    private Button commitButton;
    private CheckBox balanceBox, alipayBox, unionpayBox, visaBox, snpayBox, wechatBox;
    private TextView amountText;
    private LoadingDialog loadingDialog;
    private TextView tipText1;
    private TextView tipText2;
    private CommonDialog tipDialog;
    private CommonDialog failDialog;
    /**
     * True for renewal payments. It is set when the "fromeDelay" extra is present, or when the
     * order has renewal or time-out child ids or is of type 3. It makes the request builders send
     * the renewal ids as sorId.
     */
    private boolean delayed = false;
    /**
     * Read from the "newOrder" extra. It is only consulted when the user confirms leaving the
     * page, to reopen the order detail with rentType 1.
     */
    @Deprecated
    private boolean newOrder = false;
    private boolean pendingCheck = false;
    /**
     * Extra text from the "derateStr" extra. For type 9 orders it is appended to sorId in the
     * balance payment request, and it defaults to "".
     */
    private String derateStr = "";
    /**
     * Non-null only after a paid type 9 order opens the evaluation panel. From then on back
     * presses go to backToOrder, and camera results fill the panel's picture list.
     */
    private EvaluatePanel photoHelper = null;
    /**
     * Request code that onActivityResult matches to recognise a photo taken for the evaluation
     * panel.
     */
    private int picRequestCode = 1010;

    private RelativeLayout alipayLayout;
    private RelativeLayout unionpayLayout;
    private RelativeLayout wechatpayLayout;
    private RelativeLayout balanceLayout;
    private RelativeLayout snpayLayout;

    /**
     * Set from the "comeFromPreOrderSuccessActivity" extra. Together with the "longOrderId"
     * preference, it sends a confirmed back press to ShopOrderNoticeActivity.
     */
    private boolean fromPreOrder;
    private CommonDialog commonDialog;
    private View commonTipsView;
    private TextView commonTipsText;
    private RelativeLayout rootLayout;
    private IWXAPI wxApi;
    /**
     * Created at the end of initViews. setPresenter can replace it, and the WeChat path and the
     * Alipay recheck call it.
     */
    private WeChatPayContract.Presenter payPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divid_time_pay;
    }

    /**
     * Order matters here. readIntent must fill orderBean before refreshViews and loadPayTypes read
     * it, and bindViews must create the views and tipDialog before those calls use them. The
     * EventBus registration made here is undone in onDestroy.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        readIntent();
        bindViews();
        refreshViews();
        loadingDialog = new LoadingDialog(this, "请稍后...");
        loadingDialog.setCancelable(false);
        loadPayTypes();
        payPresenter = new WeChatPayPresenter(getApplicationContext(), this);
    }

    /**
     * Asks the server which pay types it allows for this order and consumType. On success the JSON
     * list goes to applyPayTypes. An error or an empty answer shows the "some payment methods have
     * problems" dialog, and for deposit orders (type 8) it also hides the balance row and the
     * commit button.
     */
    private void loadPayTypes() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderBean.orderId);
        reqParams.put("isAppPay", "true");
        // consumType comes from getConsumType. For example, orderType 3 sends "6" and orderType 8
        // sends "16".
        reqParams.put("consumType", getConsumType() + "");
        SimpleCallback callBack = new SimpleCallback() {
            @Override
            public void onError(String code, String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
                tipDialog.showTips();
                if (8 == orderBean.orderType) {
                    balanceLayout.setVisibility(View.GONE);
                    commitButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isEmpty(data)) {
                    applyPayTypes(data);
                } else {
                    tipDialog.showTips();
                    if (8 == orderBean.orderType) {
                        balanceLayout.setVisibility(View.GONE);
                        commitButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        };
        NetHelper.get(getApplicationContext(), ApiUrls.PAY_TYPES_URL,
                reqParams, callBack);

    }

    /**
     * Default selection is balance (5). Pay codes used in this class are 1 Alipay, 2 UnionPay, 3
     * visa, 5 balance, 10 sn pay and 12 WeChat.
     */
    private int payType = 5;//默认余额支付

    /**
     * Shows only the rows whose codes appear in the server list. It also picks a default when a
     * deposit order cannot use balance.
     */
    private void applyPayTypes(String data) {
        List<String> payTypes = JsonUtil.parseArray(data, String[].class);
        // Only deposit orders without balance get a preselected channel here. Every other case
        // shows the balance row and keeps the current payType.
        if (!payTypes.contains("5") && 8 == orderBean.orderType) {
            balanceLayout.setVisibility(View.GONE);
            CheckBox selectedCB = wechatBox;
            // The checks run in the order 10, 2, 1, 12, and each later match overrides the earlier
            // one. The effective priority is therefore WeChat, then Alipay, then UnionPay, then sn
            // pay. For example, ["2","10"] ends with payType 2 and the UnionPay box checked.
            if (payTypes.contains("10")) {
                payType = Integer.parseInt("10");
                selectedCB = snpayBox;
            }

            if (payTypes.contains("2")) {
                payType = 2;
                selectedCB = unionpayBox;
            }
            if (payTypes.contains("1")) {
                payType = 1;
                selectedCB = alipayBox;
            }
            if (payTypes.contains(String.valueOf(12))) {
                payType = 12;
                selectedCB = wechatBox;
            }
            // With no matching code, wechatBox is the box that ends up checked.
            selectCheckBox(selectedCB);
        } else {
            balanceLayout.setVisibility(View.VISIBLE);
        }
        if (payTypes.contains("1")) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        if (payTypes.contains("2")) {
            unionpayLayout.setVisibility(View.VISIBLE);
        } else {
            unionpayLayout.setVisibility(View.GONE);
        }

        if (payTypes.contains(String.valueOf(12))) {
            wechatpayLayout.setVisibility(View.VISIBLE);
        } else {
            wechatpayLayout.setVisibility(View.GONE);
        }

        if (payTypes.contains("10")) {
            snpayLayout.setVisibility(View.VISIBLE);
        } else {
            snpayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unchecks the five boxes, then checks the given one, so only that one stays ticked. visaBox
     * is not touched here.
     */
    private void selectCheckBox(CheckBox selectedCB) {
        wechatBox.setChecked(false);
        snpayBox.setChecked(false);
        balanceBox.setChecked(false);
        alipayBox.setChecked(false);
        unionpayBox.setChecked(false);
        selectedCB.setChecked(true);
    }

    /**
     * Tip lines show only for order types 1, 2 and 3. The amount is shown only when needPay is
     * non-empty, formatted and prefixed with the yuan sign.
     */
    private void refreshViews() {
        if (orderBean != null) {
            if (orderBean.orderType == 1
                    || orderBean.orderType == 2
                    || orderBean.orderType == 3) {
                tipText1.setVisibility(View.VISIBLE);
                tipText2.setVisibility(View.VISIBLE);
            } else {
                tipText1.setVisibility(View.GONE);
                tipText2.setVisibility(View.GONE);
            }
        }

        if (orderBean != null
                && !StringUtil.isEmpty(orderBean.needPay)) {
            amountText.setText("￥" + StringUtil.formatMoney(orderBean.needPay));
        }
    }


    /**
     * Reads the order and the flags from the extras. It then normalises orderBean so that later
     * code can branch on orderType alone.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newOrder = bundle.getBoolean("newOrder", false);
            String order = bundle.getString("order");
            String fromeDelay = bundle.getString("fromeDelay");
            derateStr = bundle.getString("derateStr", "");
            fromPreOrder = bundle.getBoolean("comeFromPreOrderSuccessActivity", false);
            // Any non-empty "fromeDelay" value marks this as a renewal payment. The value itself
            // is not used.
            if (!StringUtil.isEmpty(fromeDelay)) {
                delayed = true;
            }
            if (!StringUtil.isEmpty(order)) {
                orderBean = JsonUtil.fromJson(order, DividOrderBean.class);
                // A deposit order without its own id uses the logged-in user's id as orderId,
                // which may be null when nobody is logged in.
                if (StringUtil.isEmpty(orderBean.orderId) && orderBean.orderType == 8) {
                    orderBean.orderId = getLoginUserId(this);
                }
                // When no display number is given, orderNumber falls back to orderId. The
                // evaluation panel needs orderNumber.
                if (StringUtil.isEmpty(orderBean.orderNumber)) {
                    orderBean.orderNumber = orderBean.orderId;
                }
                // Any renewal or time-out child id forces orderType 3 and sets delayed. A type 3
                // order sets delayed even without those ids.
                if (!StringUtil.isEmpty(orderBean.sonRenewalId) || !StringUtil.isEmpty(orderBean.sonTimeOutId)
                        || 3 == orderBean.orderType) { //续租
                    delayed = true;
                    orderBean.orderType = 3;
                }
                // This check runs last, so an order with an illegalRecordId becomes type 5 even if
                // the renewal check above set it to 3.
                if (!StringUtil.isEmpty(orderBean.illegalRecordId)) {
                    orderBean.orderType = 5;        //违章
                }
            }
        }
    }

    /**
     * Before the evaluation panel exists, asks the user to confirm leaving. After the panel
     * exists, leaves straight for the order detail.
     */
    @Override
    public void onBackPressed() {
        if (photoHelper == null) {
            final CommonDialog dialogUtils = new CommonDialog(this, false, null);
            dialogUtils.setContentWithListeners("温馨提示", "是否放弃本次支付?", "取消",
                    "确定", new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            dialogUtils.dismiss();

                        }
                    }, new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            dialogUtils.dismiss();
                            final String longOrderId = Preferences.getString(getApplicationContext(), "longOrderId", "");
                            // The pre-order route applies only when this order is the one stored
                            // as "longOrderId". That route opens ShopOrderNoticeActivity without
                            // finishing this screen.
                            if (fromPreOrder && !StringUtil.isEmpty(longOrderId) && orderBean.orderId.equals(longOrderId)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderBean.orderId);
                                openActivity(ShopOrderNoticeActivity.class, bundle);
                            } else if (9 == orderBean.orderType) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderBean.orderId);
                                bundle.putBoolean("isClear", true);
                                openActivityAndFinish(OrderDetailActivity.class, bundle);
                            } else if (newOrder) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderBean.orderId);
                                bundle.putInt("rentType", 1);
                                openActivityAndFinish(OrderDetailActivity.class, bundle);
                            } else {
                                finish();
                            }
                        }
                    });
            dialogUtils.showTips();
        } else {
            // After payment the panel is showing, so leaving goes back to the order rather than
            // asking to abandon the payment.
            backToOrder();
        }
    }


    /**
     * Finds the views and wires the clicks. Rows, not check boxes, receive clicks, and widgetClick
     * updates the boxes. The toolbar back arrow reuses onBackPressed, so it shows the same dialog.
     */
    private void bindViews() {
        ToolbarHelper.NavigationListener onBackClickListener = new ToolbarHelper.NavigationListener() {
            @Override
            public void onNavigationBack() {
                onBackPressed();
            }
        };
        Toolbar toolBar = findView(R.id.toolbar);
        if (toolBar != null) {
            ToolbarHelper.initToolbarWithListener(this, toolBar, R.string.pay,
                    onBackClickListener);
        }
        rootLayout = findView(R.id.prl_root_pay);
        amountText = findView(R.id.tv_amount);
        commitButton = findView(R.id.btn_commit);
        // The activity itself is the click listener. BaseActivity routes clicks to widgetClick.
        commitButton.setOnClickListener(this);
        visaBox = findView(R.id.cb_visa);
        wechatpayLayout = findView(R.id.rl_wechatpay);
        wechatBox = findView(R.id.cb_wechat);
        wechatpayLayout.setOnClickListener(this);
        alipayLayout = findView(R.id.rl_alipay);
        alipayLayout.setOnClickListener(this);
        unionpayLayout = findView(R.id.rl_unionpay);
        unionpayLayout.setOnClickListener(this);
        alipayBox = findView(R.id.cb_yes_no);
        alipayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        unionpayBox = findView(R.id.cb_yes_no1);
        unionpayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        balanceLayout = findView(R.id.rl_balance_pay);
        balanceBox = findView(R.id.cb_yes_no0);
        balanceLayout.setOnClickListener(this);

        snpayLayout = findView(R.id.rl_snpay);
        snpayLayout.setOnClickListener(this);
        snpayBox = findView(R.id.cb_sn_yes_no);


        // The deposit row is always hidden on this screen.
        RelativeLayout depositLayout = findView(R.id.rl_deposit_pay);
        depositLayout.setVisibility(View.GONE);

        tipText1 = findView(R.id.tv_tip1);
        tipText2 = findView(R.id.tv_tip2);
        commonDialog = new CommonDialog(this, false);
        // One shared notice dialog, shown by loadPayTypes when the pay types cannot be loaded.
        tipDialog = new CommonDialog(this, false);
        tipDialog.setContentWithListeners("温馨提示",
                "部分支付方式遇到了问题，如用其他支付方式请稍后再试。", "确定", null, new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        tipDialog.dismiss();
                    }
                }, null);
    }

    /**
     * Commit starts the payment flow. Each row click sets payType and leaves only its own box
     * checked, so the boxes always reflect payType after a tap.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                checkLoginAndAuth();
                break;
            case R.id.rl_alipay: //支付宝支付
                payType = 1;
                snpayBox.setChecked(false);
                wechatBox.setChecked(false);
                balanceBox.setChecked(false);
                alipayBox.setChecked(true);
                unionpayBox.setChecked(false);
                visaBox.setChecked(false);
                break;
            case R.id.rl_balance_pay:
                payType = 5;
                snpayBox.setChecked(false);
                wechatBox.setChecked(false);
                balanceBox.setChecked(true);
                alipayBox.setChecked(false);
                unionpayBox.setChecked(false);
                visaBox.setChecked(false);
                break;
            case R.id.rl_snpay:
                payType = Integer.parseInt("10");
                snpayBox.setChecked(true);
                wechatBox.setChecked(false);
                balanceBox.setChecked(false);
                alipayBox.setChecked(false);
                unionpayBox.setChecked(false);
                visaBox.setChecked(false);
                break;
            case R.id.rl_unionpay: //银联
                payType = 2;
                snpayBox.setChecked(false);
                wechatBox.setChecked(false);
                balanceBox.setChecked(false);
                alipayBox.setChecked(false);
                unionpayBox.setChecked(true);
                visaBox.setChecked(false);
                break;
            case R.id.rl_visa:
                payType = 3;
                snpayBox.setChecked(false);
                wechatBox.setChecked(false);
                balanceBox.setChecked(false);
                alipayBox.setChecked(false);
                unionpayBox.setChecked(false);
                visaBox.setChecked(true);
                break;
            case R.id.rl_wechatpay:
                payType = 12;
                wechatBox.setChecked(true);
                snpayBox.setChecked(false);
                balanceBox.setChecked(false);
                alipayBox.setChecked(false);
                unionpayBox.setChecked(false);
                visaBox.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on orderType and payType. Types 1 to 3 and 7 always ask the server whether
     * payment is allowed. Other types check only for codes 1, 10 and 12 and go straight to
     * UnionPay or balance for codes 2 and 5. Any other payType, such as 3, does nothing.
     */
    private void doPay() {
        if (orderBean != null) {
            if (orderBean.orderType <= 3 || orderBean.orderType == 7) {
                checkPayable(payType);
            } else {
                switch (payType) {
                    case 1: //支付宝支付
                    case 10:
                    case 12:
                        checkPayable(payType);
                        break;
                    case 2: //银联支付
                        requestUnionPay();
                        break;
                    case 5://余额支付
                        payWithBalance();
                        break;
                }
            }
        }
    }

    /**
     * Sends orderId, consumType and an optional sorId to the pay-check endpoint. Only when the
     * server accepts does it start the channel given by pay_from.
     */
    private void checkPayable(final int pay_from) {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderBean.orderId);
        reqParams.put("consumType", getConsumType() + "");
        final StringBuilder sorId = new StringBuilder();
        // For renewals sorId is the renewal id plus "AND" and the time-out id when both exist, for
        // example "R1ANDT2". It stays empty when there is no renewal id.
        if (orderBean.orderType == 3) {
            if (!StringUtil.isEmpty(orderBean.sonRenewalId)) {
                sorId.append(orderBean.sonRenewalId);
                if (!StringUtil.isEmpty(orderBean.sonTimeOutId)) {
                    sorId.append("AND").append(orderBean.sonTimeOutId);
                }
            }
        } else if ((orderBean.orderType == 5 || orderBean.orderType == 6)
                && !StringUtil.isEmpty(orderBean.illegalRecordId)) { //违章
            sorId.append(orderBean.illegalRecordId);
        }

        // sorId is only sent when something was appended. Otherwise the parameter is left out.
        if (sorId.length() > 0) {
            reqParams.put("sorId", sorId.toString());
        }
        DebugLog.logInfo("PayActivity", "查询是否可以支付 , 参数列表:");
        DebugLog.logRequestParams("PayActivity", reqParams);
        loadingDialog.show();
        CodeErrorCallback callback = new CodeErrorCallback() {
            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                // Code "ec00030" means the order was cancelled. The user is sent to the order
                // detail with CLEAR_TOP, and rentType 2 is added for type 7. Any other error only
                // toasts its message.
                if ("ec00030".equalsIgnoreCase(code)) {
                    ToastUtil.showToast(
                            getApplicationContext(), "您的订单已经取消");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderBean.orderId);
                    bundle.putBoolean("delay", true);
                    if (orderBean.orderType == 7) {
                        bundle.putInt("rentType", 2);
                    }
                    openActivityClearTop(DividTimePayActivity.this,
                            OrderDetailActivity.class, bundle);
                    finish();
                } else if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(
                            getApplicationContext(), msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                // Code 1 goes to Alipay, 2 to UnionPay, 12 to the WeChat presenter, 5 to balance
                // and 10 to the sn pay screen. An unmatched code closes the loading dialog and
                // does nothing more.
                if (pay_from == 1) {
                    requestAlipay();
                } else if (pay_from == 2) {
                    requestUnionPay();
                } else if (pay_from == 12) {
                    payPresenter.startPay();
                } else if (pay_from == 5) {
                    payWithBalance();
                } else if (pay_from == Integer.parseInt("10")) {
                    openSnPay();
                }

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
        NetHelper.get(this, ApiUrls.PAY_CHECK_URL,
                reqParams, callback);
    }

    /**
     * Created on the main thread during construction, so its messages run on the UI thread.
     * startAlipay posts the Alipay result here from its worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cn.zaldarix.app.pay.PayResult result = new cn.zaldarix.app.pay.PayResult((String) msg.obj);
            switch (msg.what) {
                // The Alipay result memo is compared with the two cancel texts. A cancel only
                // toasts, and anything else asks the presenter to recheck the result with the
                // server instead of trusting the client answer.
                case 1:
                    if (result.getMemo().equals("用户取消")
                            || result.getMemo().equals("操作已经取消。")) {
                        ToastUtil.showToast(getApplicationContext(), "用户已取消支付！");
                    } else {
                        payPresenter.recheckPayResult();
                    }
                    break;
                case 2:
                    Toast.makeText(DividTimePayActivity.this, result.getMemo(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 100:
                    showPayFailDialog();
                    break;
            }
        }

    };

    /**
     * Gets a signed Alipay order string from the server for this order and pay type, and passes it
     * to startAlipay.
     */
    private void requestAlipay() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("accountType", payType + "");
        reqParams.put("versionCode", ((MyApplication) getApplication()).getVersionCode() + "");
        reqParams.put("consumType", getConsumType() + "");
        if (orderBean != null && !StringUtil.isEmpty(orderBean.orderId)) {
            reqParams.put("orderId", orderBean.orderId);
        } else {
            // With no order id the request is not sent. The toast reuses the "no network" text.
            ToastUtil.showToast(this, "无网络");
            return;
        }
        // Renewal sorId here carries no type prefix. It is put even when it comes out empty.
        if (delayed) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(orderBean.sonRenewalId)) {
                sb.append(orderBean.sonRenewalId);
                if (!StringUtil.isEmpty(orderBean.sonTimeOutId)) {
                    sb.append("AND").append(orderBean.sonTimeOutId);
                }
            }
            reqParams.put("sorId", sb.toString());
        } else if ((orderBean.orderType == 5 || orderBean.orderType == 6)
                && !StringUtil.isEmpty(orderBean.illegalRecordId)) { //违章
            reqParams.put("sorId", orderBean.illegalRecordId);
        }
        loadingDialog.show();
        SimpleCallback callBack = new SimpleCallback() {
            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(DividTimePayActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                if (!StringUtil.isEmpty(data)) {
                    startAlipay(data);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingDialog.dismiss();
            }
        };
        NetHelper.get(getApplicationContext(), ApiUrls.ALIPAY_ORDER_URL, reqParams, callBack);
    }

    /**
     * Builds the balance payment request. Types 7 and 8 and renewals send the bare orderId. The
     * others send orderId with its type prefix from getOrderPrefix, for example "A123" for a type
     * 1 order with id "123".
     */
    private void payWithBalance() {
        try {
            Map<String, String> reqParams = new HashMap<>();
            if (orderBean.orderType == 8 || orderBean.orderType == 7) {
                reqParams.put("orderId", orderBean.orderId);
            } else {
                // buildSorId adds the prefix, so a renewal "R1" with time-out "T2" is sent as
                // "BR1ANDT2".
                if (delayed) {
                    reqParams.put("orderId", orderBean.orderId);
                    reqParams.put("sorId", buildSorId().toString() + "");
                } else {
                    if (orderBean.orderType == 5 || orderBean.orderType == 6) { //违章
                        reqParams.put("orderId", getOrderPrefix() + orderBean.orderId);
                        reqParams.put("sorId", orderBean.illegalRecordId);
                    } else {
                        if (orderBean.orderType == 4) {
                            reqParams.put("orderId", getOrderPrefix() + orderBean.orderId);
                            if (!StringUtil.isEmpty(orderBean.extrafees)) {
                                reqParams.put("sorId", orderBean.extrafees);
                            }
                        } else if (orderBean.orderType == 9) {
                            reqParams.put("orderId", getOrderPrefix() + orderBean.orderId);
                            if (!StringUtil.isEmpty(orderBean.extrafees)) {
                                reqParams.put("sorId", orderBean.extrafees + derateStr);
                            } else {
                                reqParams.put("sorId", derateStr);
                            }
                        } else {
                            reqParams.put("orderId", getOrderPrefix() + orderBean.orderId);
                        }
                    }
                }
            }

            reqParams.put("consumType", getConsumType() + "");
            DebugLog.logInfo("PayActivity", "余额支付 : 参数列表: ");
            DebugLog.logRequestParams("PayActivity", reqParams);
            loadingDialog.show();
            NetHelper.get(this, ApiUrls.BALANCE_PAY_URL, reqParams,
                    new SimpleCallback() {
                        @Override
                        public void onSuccess(String data) {
                            loadingDialog.dismiss();
                            onPaySuccess();
                        }

                        @Override
                        public void onError(String code, String msg) {
                            loadingDialog.dismiss();
                            final String tmp = msg;
                            // Error toasts are posted to the handler so that they run on the main
                            // thread.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.showToast(
                                            DividTimePayActivity.this, tmp);
                                }
                            });
                        }

                        @Override
                        public void onVolleyError(VolleyError err) {
                            loadingDialog.dismiss();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    showPayFailed();
                                }
                            });
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showToast(this, ex.getMessage());
        }
    }

    /**
     * Hands the order, consumType and extra fees to SnPayActivity, which does the sn payment. This
     * screen does not wait for a result from it.
     */
    private void openSnPay() {
        Bundle bundle = new Bundle();
        bundle.putString("payFrom", "normal_pay_from");
        bundle.putString("orderId", orderBean.orderId);
        bundle.putString("consumType", getConsumType() + "");
        bundle.putString("sorId", (!StringUtil.isEmpty(orderBean.extrafees)) ? orderBean.extrafees : "");
        openActivity(SnPayActivity.class, bundle);
    }


    /**
     * The common end of every successful payment. It re-enables commit and then routes by
     * orderType: violation screens for type 5, finish for deposits, the evaluation panel for type
     * 9 with isShowEvaluate, and the order detail for everything else.
     */
    private void onPaySuccess() {
        ToastUtil.showToast(this, "支付成功！");
        setCommitClickable(true);
        Bundle bundle = new Bundle();
        // Both branches put the same orderId. Renewals also show an extra "renewal succeeded"
        // toast.
        if (delayed) {
            bundle.putString("orderId", orderBean.orderId);
            ToastUtil.showToast(getApplicationContext(), "续租成功");
        } else {
            bundle.putString("orderId", orderBean.orderId);
        }
        // Violations paid from an order go back to that order's violation list. Otherwise they go
        // to the violation center.
        if (orderBean.orderType == 5) { //违章支付成功
            if (orderBean.illegalRecordFromOrder) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("orderId", orderBean.orderId);
                openActivityClearTop(getApplicationContext(), ViolationActivity.class, bundle1);
            } else {
                openActivityClearTop(getApplicationContext(), ViolationCenterActivity.class, null);
            }
        } else if (orderBean.orderType == 8) {
            // The deposit event is posted only for Alipay or UnionPay payments, with needPay as
            // the amount.
            if (1 == payType || 2 == payType) {
                EventBus.getDefault().post(new BailChargeEvent(true, orderBean.needPay));
            }
            finish();
        } else if (orderBean.orderType == 9 && orderBean.isShowEvaluate) {
            ToastUtil.showToast(getApplicationContext(), "支付成功");
            photoHelper = new EvaluatePanel(this, rootLayout, orderBean.orderId, orderBean.orderNumber);
            photoHelper.show();
        } else {
            // When the paid order is the stored "longOrderId", that preference and its notice flag
            // are cleared so the reminder stops.
            String longOrderId = Preferences.getString(this, "longOrderId", "");
            if (!StringUtil.isEmpty(longOrderId) && orderBean.orderId.equals(longOrderId)) {
                Preferences.putString(this, "longOrderId", "");
                Preferences.putBoolean(this, "longOrderNotice", false);
            }
            if (orderBean.orderType == 7) {
                bundle.putInt("rentType", 2);
            }
            if (orderBean.orderType == 1 || orderBean.orderType == 2) {
                bundle.putBoolean("isNormalOrder", true);
            }
            bundle.putBoolean("isClear", true);
            bundle.putBoolean("delay", true);
            // CLEAR_TOP reuses an OrderDetailActivity already in the stack and drops the screens
            // above it.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            intent.setClass(this, OrderDetailActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Changes the button only when its state differs from the requested one.
     */
    private void setCommitClickable(boolean clickable) {
        if (clickable && !commitButton.isClickable()) {
            commitButton.setClickable(true);
        } else if (!clickable && commitButton.isClickable()) {
            commitButton.setClickable(false);
        }
    }

    /**
     * Gets a UnionPay transaction number ("tn") from the server and starts the UnionPay SDK with
     * it. The SDK's answer comes back in onActivityResult under "pay_result".
     */
    private void requestUnionPay() { //请求银联支付
        Map<String, String> reqParams = new HashMap<>();
        if (orderBean != null && !StringUtil.isEmpty(orderBean.orderId)) {
            reqParams.put("orderId", orderBean.orderId);
        } else {
            ToastUtil.showToast(this, "无网络");
            return;
        }
        if (delayed) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(orderBean.sonRenewalId)) {
                sb.append(orderBean.sonRenewalId);
                if (!StringUtil.isEmpty(orderBean.sonTimeOutId)) {
                    sb.append("AND").append(orderBean.sonTimeOutId);
                }
            }
            reqParams.put("sorId", sb.toString());
        } else if ((orderBean.orderType == 5 || orderBean.orderType == 6)
                && !StringUtil.isEmpty(orderBean.illegalRecordId)) { //违章
            reqParams.put("sorId", orderBean.illegalRecordId);
        }
        // accountType is fixed to "2" here, whatever payType holds.
        reqParams.put("accountType", "2");
        reqParams.put("consumType", getConsumType() + "");
        DebugLog.logRequestParams("PayActivity", reqParams);
        String url = ApiUrls.UNION_PAY_URL;
        loadingDialog.show();
        NetHelper.get(this, url, reqParams,
                new SimpleCallback() {
                    @Override
                    public void onSuccess(String data) {
                        loadingDialog.dismiss();
                        System.out.println(data);
                        String tn;
                        if (!StringUtil.isEmpty(data)) {
                            // The tn field of the parsed UnionBean is the transaction number the
                            // SDK needs. When data is empty, nothing is started.
                            tn = JsonUtil.fromJson(data, UnionBean.class).tn;
                            startUnionPay(DividTimePayActivity.this, tn, unionpayMode);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(DividTimePayActivity.this, msg);
                    }

                    @Override
                    public void onVolleyError(VolleyError err) {
                        loadingDialog.dismiss();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                showPayFailed();
                            }
                        });
                    }
                });
    }

    /**
     * Maps orderType to the consumType the server expects: types 1 and 2 give 5, type 3 gives 6,
     * types 4 and 9 give 7, 5 gives 8, 6 gives 9, 7 gives 10 and 8 gives 16. Any other type gives
     * -1.
     */
    private int getConsumType() {
        int index = -1;
        switch (orderBean.orderType) {
            case 1:
                index = 5;
                break;
            case 2:
                index = 5;
                break;
            case 3:
                index = 6;//续租
                break;
            case 4:
            case 9:
                index = 7;
                break;
            case 5:
                index = 8;//违章
                break;
            case 6:
                index = 9;
                break;
            case 7:
                index = 10;
                break;
            case 8:
                index = 16;//保证金
                break;
        }
        return index;
    }

    /**
     * Shows the payment-failed dialog only while the inherited state field is 0. Confirming it
     * re-enables commit.
     */
    private void showPayFailDialog() {
        if (this != null && this.state == 0) {
            failDialog = new CommonDialog(this, false, null);
            failDialog.setContentWithListeners("提示", "支付失败", "确定", null,
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            failDialog.dismiss();
                            setCommitClickable(true);
                        }
                    }, null);
            failDialog.showTips();
        }
    }

    private void showPayFailed() {
        ToastUtil.showToast(this, "支付失败");
    }

    /**
     * @param activity
     * @param tn       商户申请银联支付后，由服务器返回此交易流水号。
     * @param mode
     */
    public void startUnionPay(Activity activity, String tn, String mode) {
        // The SDK's return value decides whether the UnionPay plugin has to be installed first.
        // Codes 2 and -1 open the install prompt.
        final int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
        if (ret == 2 || ret == -1) {
            // 需要重新安装控件
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            // The button labelled "确定" installs the plugin, and the one labelled "取消" only closes
            // the dialog.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(DividTimePayActivity.this);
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
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string goes to the handler as message 1, and any exception becomes a "payment failed" toast
     * posted to the main thread.
     */
    private void startAlipay(final String orderInfo) {
        try {
            Thread payThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PayTask alipay = new PayTask(DividTimePayActivity.this);
                        String version = alipay.getVersion();
                        System.out.println(version);
                        // The second argument asks the SDK to show its own loading UI.
                        String result = alipay.pay(orderInfo, true);
                        loadingDialog.dismiss();
                        DebugLog.logVerbose("》》》》》》》》》》》》", result);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        loadingDialog.dismiss();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                showPayFailed();
                            }
                        });
                    }
                }
            });
            payThread.start();
        } catch (Exception ex) {
            loadingDialog.dismiss();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showPayFailed();
                }
            });
            ex.printStackTrace();
        }
    }

    /**
     * Builds the prefixed sorId for balance renewals. A type 3 order with renewal "R1" and
     * time-out "T2" gives "BR1ANDT2". Types 4 and 9 join the prefix, the order id and "AND" with
     * extrafees, or with a six-digit random code when there are no extra fees. It returns a
     * StringBuilder, so callers use toString.
     */
    private Object buildSorId() throws Exception {
        StringBuilder retVal = new StringBuilder();
        String pre = getOrderPrefix();
        if (orderBean.orderType == 3) {
            if (!StringUtil.isEmpty(orderBean.sonRenewalId)) {
                retVal.append(pre).append(orderBean.sonRenewalId);
                if (!StringUtil.isEmpty(orderBean.sonTimeOutId)) {
                    retVal.append("AND").append(orderBean.sonTimeOutId);
                }
            }
        } else if (orderBean.orderType == 4) {
            if (!StringUtil.isEmpty(orderBean.extrafees)) {
                retVal.append(pre).append(orderBean.orderId).append("AND").append(orderBean.extrafees);
            } else {
                retVal.append(pre).append(orderBean.orderId).append("AND").append(randomCode());
            }
        } else if (orderBean.orderType == 5) {
            if (!StringUtil.isEmpty(orderBean.illegalRecordId)) {
                retVal.append(pre).append(orderBean.illegalRecordId);
            }
        } else if (orderBean.orderType == 8) { //保证金
            // Deposits use the logged-in user id with a random suffix, and the result stays empty
            // when no user is stored.
            String userId = getLoginUserId(this);
            if (!StringUtil.isEmpty(userId)) {
                retVal.append(pre).append(userId).append("AND").append(randomCode());
            }
        } else if (orderBean.orderType == 9) {
            if (!StringUtil.isEmpty(orderBean.extrafees)) {
                retVal.append(pre).append(orderBean.orderId).append("AND").append(orderBean.extrafees);
            } else {
                retVal.append(pre).append(orderBean.orderId).append("AND").append(randomCode());
            }
        } else {
            retVal.append(pre).append(orderBean.orderId);
        }
        return retVal;
    }

    /**
     * Reads the "login_user" preference JSON and returns its id. It returns null when nothing is
     * stored or the JSON does not parse to a user.
     */
    public static String getLoginUserId(BaseActivity act) {
        String data = Preferences.getString(act, "login_user", null);
        String userId = null;
        if (!StringUtil.isEmpty(data)) {
            UserBean userBean = JsonUtil.fromJson(data, UserBean.class);
            if (userBean != null) {
                userId = userBean.id;
            }
        }
        return userId;
    }

    /**
     * Returns a six-digit string of 0 to 999999, padded with leading zeros. For example, 4821
     * becomes "004821".
     */
    public static String randomCode() {
        int random = (int) (Math.random() * 1E06);
        String retVal = String.valueOf(random);
        while (retVal.length() < 6) {
            retVal = "0" + retVal;
        }

        return retVal;
    }

    /**
     * Prefix letter per orderType, matching the grouping in getConsumType: A for types 1 and 2, B
     * for 3, C for 4 and 9, D for 5, E for 6, F for 7 and G for 8. Other types get null.
     */
    private String getOrderPrefix() {
        String pre = null;
        switch (orderBean.orderType) {
            case 1:
                pre = "A";
                break;
            case 2:
                pre = "A";
                break;
            case 3:
                pre = "B";//续租
                break;
            case 4:
            case 9:
                pre = "C";
                break;
            case 5://违章
                pre = "D";
                break;
            case 6:
                pre = "E";
                break;
            case 7:
                pre = "F";
                break;
            case 8: //保证金
                pre = "G";
                break;
        }
        return pre;
    }


    /**
     * Handles two kinds of results: camera photos for the evaluation panel, and payment results
     * from the UnionPay SDK or other pay screens under "pay_result".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Commit is re-enabled on any returned result, so a cancelled flow can be tried again.
        setCommitClickable(true);
        if (resultCode == Activity.RESULT_OK && requestCode == picRequestCode) {
            Bitmap bmp = null;
            // The photo is decoded with rotation into a 600 by 800 bitmap. The camera's original
            // file is then deleted.
            bmp = TakePhotoHelper.loadRotatedBitmap(photoHelper.photoPath, 600, 800);

            if (photoHelper.photoFile != null) {
                if (!photoHelper.photoFile.delete()) {

                }
            }
            String newPath = null;
            // Flag "0" saves a new picture under the evaluate directory. Flag "1" overwrites the
            // picked picture's path, made relative to external storage.
            if (photoHelper.picFlag.equals("0")) {
                newPath = FileUtils
                        .saveBitmap(
                                bmp,
                                File.separator + MyApplication.appDirectory
                                        + File.separator
                                        + MyApplication.evaluateDirectory
                                        + File.separator
                                        + MyApplication.evaluateDirectory
                                        + FileUtils.generateImageName());
            } else if (photoHelper.picFlag.equals("1")) {
                newPath = FileUtils
                        .saveBitmap(
                                bmp,
                                photoHelper.picPath.replace(Environment
                                        .getExternalStorageDirectory().getPath()
                                        + "/", ""));
            }
            // Reloads from the saved copy, so the bean's bitmap matches the stored file.
            bmp = TakePhotoHelper.loadRotatedBitmap(newPath, 600, 800);

            CarDamageBean bean = new CarDamageBean();
            bean.picBitmap = bmp;
            bean.picPath = newPath;

            // A replacement removes the item at selectedPos and appends the new one, so it moves
            // to the end of the list.
            if (photoHelper.picFlag.equals("0")) {
                photoHelper.picList.add(bean);
            } else if (photoHelper.picFlag.equals("1")) {
                photoHelper.picList.remove(photoHelper.selectedPos);
                photoHelper.picList.add(bean);
            }
            photoHelper.picAdapter.notifyDataSetChanged();
        }

        if (data != null && data.getExtras() != null) {
            String str = data.getExtras().getString("pay_result");
            System.out.println("2222222222222222222222222" + str);
            Log.v("zftphone", "2 "
                    + data.getExtras().getString("merchantOrderId"));
            if (str.equalsIgnoreCase("success")) { //支付成功

                // UnionPay success is confirmed with the server before it counts as paid. Other
                // channels accept the client result.
                if (payType == 2) {
                    checkPayResult();
                } else
                    onPaySuccess();
            } else {
                String msg = "支付失败";
                ToastUtil.showToast(getApplicationContext(), msg);
            }
        }
    }

    /**
     * Asks the server for the real payment result, using the same parameters the WeChat presenter
     * uses, with its own loading dialog. A server success leads to onPaySuccess, and anything else
     * shows a failure toast.
     */
    private void checkPayResult() {
        final LoadingDialog loadingUtil = new LoadingDialog(this);
        loadingUtil.setMessage("支付结果确认中...");
        loadingUtil.show();
        Map<String, String> reqParams = getPayParams();
        SimpleCallback callback = new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                loadingUtil.dismiss();
                onPaySuccess();
            }

            @Override
            public void onError(String code, String msg) {
                loadingUtil.dismiss();
                showPayFailed();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingUtil.dismiss();
                showPayFailed();
            }
        };
        NetHelper.get(this, ApiUrls.PAY_RESULT_URL,
                reqParams,
                callback);
    }

    /**
     * Entry point for commit. Without a stored login it opens LoginActivity. Otherwise it fetches
     * the user's details and runs doPay only when both certificates pass checkAuthStatus.
     */
    private void checkLoginAndAuth() {
        String loginInfo = Preferences.getString(
                getApplicationContext(), "login_user", "");
        if (StringUtil.isEmpty(loginInfo)) {
            openActivity(LoginActivity.class);
        } else {
            SimpleCallback callBack = new SimpleCallback() {

                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    if (!StringUtil.isEmpty(data)) {
                        UserDetailBean userDetailBean = JsonUtil.fromJson(data,
                                UserDetailBean.class);
                        // An empty or unparsable answer closes the loading dialog without paying.
                        if (userDetailBean != null && checkAuthStatus(userDetailBean)) {
                            doPay();
                        }

                    }
                }

                @Override
                public void onError(String code, String msg) {
                    loadingDialog.dismiss();
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtil.showToast(DividTimePayActivity.this, msg);
                    }
                }

            };
            loadingDialog.show();
            NetHelper.get(this, ApiUrls.USER_DETAIL_URL,
                    null, callBack);
        }
    }

    /**
     * Blocks payment when the ID or driver status is "2" (rejected), "0" (under review) or "3"
     * (incomplete), and shows the matching notice with the company contact. The checks run in that
     * order, so ID "0" with driver "2" shows the rejected notice.
     */
    private boolean checkAuthStatus(UserDetailBean userDetailBean) {
        boolean passed = false;
        if ("2".equals(userDetailBean.idStatus) ||
                "2".equals(userDetailBean.driverStatus)) {
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact() + "",
                    Gravity.LEFT, null);

        } else if ("0".equals(userDetailBean.idStatus) ||
                "0".equals(userDetailBean.driverStatus)) {
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact() + "",
                    Gravity.LEFT, null);
        } else if ("3".equals(userDetailBean.idStatus) ||
                "3".equals(userDetailBean.driverStatus)) {
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact() + "",
                    Gravity.LEFT, null);
        } else {
            passed = true;
        }
        return passed;
    }

    /**
     * Content and gravity are applied only when the view is first inflated. Later calls show the
     * same inflated view again.
     */
    private void showTipDialog(String title, String content, int gravity,
                               CommonDialog.LeftListener commonClickListenter) {

        if (commonDialog != null) {
            if (commonTipsView == null) {
                commonTipsView = View.inflate(this,
                        R.layout.dialog_common_tips, null);
                commonTipsText = (TextView) commonTipsView
                        .findViewById(R.id.tv_content_tips);
                commonTipsText.setGravity(gravity);
                commonTipsText.setText(content);
            }
            commonDialog.setCustomView(title, commonTipsView,
                    commonClickListenter);
            commonDialog.showTips();
        }
    }

    /**
     * When no OrderDetailActivity is open, starts one with "isClear". Otherwise posts the order id
     * on EventBus and finishes.
     */
    private void backToOrder() {
        if (AppManager.getInstance().getActivity(OrderDetailActivity.class) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderBean.orderId);
            bundle.putBoolean("isClear", true);
            openActivityAndFinish(OrderDetailActivity.class, bundle);
            finish();
        } else {
            EventBus.getDefault().post(orderBean.orderId);
            finish();
        }
    }


    /**
     * Unregisters from EventBus before super.onDestroy, balancing the registration made in
     * initViews.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus calls this on the main thread for each PayResult posted. For WeChat a
     * success flag is checked with the server through the presenter, and other flags are taken as
     * they are.
     */
    public void onEventMainThread(PayResult result) {
        if (payType == 12 && result.isFlag()) {//微信支付
           payPresenter.queryPayResult();
        } else {
            if (result.isFlag()) {
                onPaySuccess();
            } else {
                showPayFailed();
            }
        }
    }


    /**
     * The presenter can replace the instance created in initViews.
     */
    @Override
    public void setPresenter(WeChatPayContract.Presenter presenter) {
        payPresenter = presenter;
    }

    /**
     * May be called from background threads, so the toast is moved onto the UI thread.
     */
    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(MyApplication.getAppContext(), msg);
            }
        });

    }

    /**
     * Dismissing and then showing again makes the new message appear even when the dialog is
     * already open.
     */
    @Override
    public void showLoading(String msg) {
        loadingDialog.setMessage(msg);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Saves the app id in "wechat_appId", then creates the WeChat API for this app and registers
     * it.
     */
    @Override
    public IWXAPI createWxApi(String appId) {
        // Other screens that handle WeChat callbacks can read the app id from this preference.
        Preferences.putString(getApplicationContext(), "wechat_appId", appId);
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        return wxApi;
    }

    /**
     * Parameters shared by the WeChat presenter and checkPayResult: pay type, consumType, orderId
     * and an unprefixed sorId.
     */
    @Override
    public Map<String, String> getPayParams() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("accountType", payType + "");
        reqParams.put("consumType", getConsumType() + "");
        if (orderBean != null && !StringUtil.isEmpty(orderBean.orderId)) {
            reqParams.put("orderId", orderBean.orderId);
        }

        // Renewals send their renewal and time-out ids joined by "AND". Other orders send
        // extrafees when present, and otherwise no sorId.
        if (delayed) {
            StringBuilder sb = new StringBuilder();
            if (orderBean != null && !StringUtil.isEmpty(orderBean.sonRenewalId)) {
                sb.append(orderBean.sonRenewalId);
                if (!StringUtil.isEmpty(orderBean.sonTimeOutId)) {
                    sb.append("AND").append(orderBean.sonTimeOutId);
                }
            }
            reqParams.put("sorId", sb.toString());
        } else if (orderBean != null && !StringUtil.isEmpty(orderBean.extrafees)) {
            reqParams.put("sorId", orderBean.extrafees);
        }
        return reqParams;

    }

    /**
     * The presenter's final answer feeds the same success and failure paths used by the other
     * channels.
     */
    @Override
    public void onPayResult(boolean flag) {
        if (flag) {
            onPaySuccess();
        } else {
            showPayFailed();
        }
    }
}
