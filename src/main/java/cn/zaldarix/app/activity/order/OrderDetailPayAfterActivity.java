/*
 * Shows the fee breakdown of a settled order, lets the user pick a coupon, and starts payment.
 * onCreate binds views, reads the order id and combo flag from the intent, and sets up the
 * toolbar, dialogs and fee list. onResume reloads the detail every time, sending the current
 * couponId, so a coupon chosen in ChooseCouponActivity is priced on return. A successful detail
 * load is followed by a company-info request whose coupon switch decides whether the coupon row
 * stays visible. Paying asks the server for the amount due and then either confirms a zero payment
 * or hands a DividOrderBean JSON to the pay screen.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.adapter.FeeItemAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用明细
 */
public class OrderDetailPayAfterActivity extends BaseActivity {
    /**
     * Assigned by the generated view binder in ButterKnife.bind.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;

    @Bind(R.id.pll_should_pay) PercentLinearLayout pll_should_pay;//支付
    @Bind(R.id.tv_money_amount) TextView tv_money_amount;//订单金额
    @Bind(R.id.tv_money_total) TextView tv_money_total;//总共金额
    @Bind(R.id.tv_count_money) TextView tv_count_money;//优惠总计
    @Bind(R.id.tv_money_should_pay) TextView tv_money_should_pay;//实付金额
    @Bind(R.id.rv_detail) RecyclerView rv_detail;
    @Bind(R.id.prl_subsidiary) PercentRelativeLayout prl_subsidiary;//城市优惠布局
    @Bind(R.id.tv_subsidiary_count_money) TextView tv_subsidiary_count_money;//城市优惠金额
    @Bind(R.id.prl_gotonext) PercentRelativeLayout prl_gotonext;//跳转抵用券
    private LoadingDialog loadingDialog;
    private CommonDialog tipDialog;
    private FeeItemAdapter priceAdapter;
    /**
     * Null until the first detail request succeeds; payOrder and the company-info callback both
     * read it.
     */
    private PayDetailBean payDetail;//费用详情的对象

    private String orderId;//订单id

    /**
     * Read from the intent; when it is true and the company's coupon switch is "0", the coupon row
     * is hidden.
     */
    private boolean isComboOrder =false;

    /**
     * The request code for ChooseCouponActivity. The two result codes tell whether the chooser
     * returned a coupon to use or to leave unused.
     */
    private int couponRequestCode = 110;
    private int couponUsedResultCode = 120;
    private int couponUnusedResultCode = 119;
    /**
     * Sent with every detail and pay request, starting as "" until the chooser returns a value.
     */
    private String couponId = "";
    private boolean useCoupon = false;
    private CommonDialog confirmDialog = null;

    /**
     * Only the value "0" has an effect, and only for combo orders.
     */
    private String couponSwitch="1";//默认开关为开

    /**
     * Bind views before readIntent and setupViews touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntent();
        setupViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen. onActivityResult is delivered
        // before onResume, so a coupon just chosen is already in couponId for this request.
        loadOrderDetail();
    }
    /**
     * When extras are missing, orderId stays null, and loadOrderDetail then shows its id error
     * toast instead of sending a request.
     */
    private void readIntent() {
        Intent intent=getIntent();
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null){
                orderId=bundle.getString("orderId");
                isComboOrder=bundle.getBoolean("isComboOrder");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail_pay_after;
    }

    private void setupViews() {
        // The toolbar back arrow goes to the order detail, the same as the hardware back key.
        ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.pay_order, new ToolbarHelper.NavigationListener() {
            @Override
            public void onNavigationBack() {
                backToOrderDetail();
            }
        });
        pll_should_pay.setOnClickListener(this);
        prl_gotonext.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        tipDialog = new CommonDialog(this, false);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        rv_detail.setLayoutManager(layoutManager);
        priceAdapter = new FeeItemAdapter(this);
        rv_detail.setAdapter(priceAdapter);
    }

    private void loadOrderDetail() {
        loadingDialog.show();

        String url = ApiUrls.ORDER_PAY_DETAIL;
        Map<String, String> reqParams = new HashMap<>();
        // A request is sent only for a non-empty id, and couponId goes along even when it is "".
        if (!"".equals(orderId) && orderId != null) {
            reqParams.put("orderId", orderId);
            reqParams.put("couponId", couponId);
            SimpleCallback simpleCallback = new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    if (!StringUtil.isEmpty(data)) {
                        // The detail is shown before company info is requested, so payDetail is
                        // already set when that callback reads regionalId.
                        payDetail = JsonUtil.fromJson(data, PayDetailBean.class);
                        DebugLog.logInfo("我返回的内容", data);
                        showPayDetail();
                        //获取自主城市info
                        loadCompanyInfo();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "费用细节：" + "null");
                    }
                }

                @Override
                public void onVolleyError(VolleyError volleyError) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), volleyError.toString());
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    loadingDialog.dismiss();
                    // This error code, which the toast describes as an order not yet settled,
                    // sends the user back to the order detail; any other code just shows the
                    // server message.
                    if ("ec00105".equalsIgnoreCase(errCode)) {
                        ToastUtil.showToast(getApplicationContext(), "订单尚未结算，跳转到订单详情");
                        backToOrderDetail();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), errMsg);
                    }
                }
            };
            NetHelper.get(this, url, reqParams, simpleCallback);
        } else {
            ToastUtil.showToast(getApplicationContext(), "订单id为null！");
        }
    }

    /**
     * The coupon line depends on useCoupon. With a coupon it shows the discount, where null or "0"
     * becomes "¥0". Without one it shows the count of usable coupons, e.g. "3张可用". The actual-pay
     * line always shows orderAmount.
     */
    private void showPayDetail() {
        tv_money_amount.setText("¥" + payDetail.orderAmount);
        tv_money_total.setText("¥" + payDetail.totalAmount);
        if (useCoupon) {
            if ("0".equals(payDetail.discountAmount) || payDetail.discountAmount == null) {
                tv_count_money.setText("¥0");
            } else {
                tv_count_money.setText("¥" + payDetail.discountAmount);
            }
        } else {
            tv_count_money.setText(payDetail.couponsNumber + "张可用");
        }
        tv_money_should_pay.setText("实付金额：¥" + payDetail.orderAmount);
        // The list is replaced only when the new item list is non-empty, so an empty result keeps
        // the previous rows.
        if (payDetail.itemInfo.size() != 0) {
            priceAdapter.getItems().clear();
            priceAdapter.getItems().addAll(payDetail.itemInfo);
            priceAdapter.notifyDataSetChanged();
        }
        // BigDecimal compareTo treats "0", "0.0" and "0.00" all as zero, so each hides the
        // city-discount row. An amount such as "5.5" with no regionalId shows "¥5.5". With a
        // regionalId and a non-zero amount, the row's visibility is left unchanged.
        if (StringUtil.isEmpty(payDetail.redPacketAmonut) || new BigDecimal(payDetail.redPacketAmonut).compareTo(BigDecimal.ZERO) == 0) {
            prl_subsidiary.setVisibility(View.GONE);
        } else {
            if(payDetail.regionalId==null||payDetail.regionalId.equals("")) {
                prl_subsidiary.setVisibility(View.VISIBLE);
                tv_subsidiary_count_money.setText("¥" + payDetail.redPacketAmonut);
            }
        }

        // Orders with a regionalId never show the coupon entry. This first pass ignores the combo
        // flag, which the company-info callback applies later.
        if(payDetail.regionalId!=null&&!payDetail.regionalId.equals(""))
            prl_gotonext.setVisibility(View.GONE);
        else
        prl_gotonext.setVisibility(View.VISIBLE);

    }

    //获取自主城市的优惠券开关
    private void loadCompanyInfo() {
        String comCode = AppHelper.getComCode(getApplicationContext());
        Map<String, String> map = new HashMap<>();

        if (StringUtil.isEmpty(comCode)) map.put("comCode", "WZC00001");
        NetHelper.get(getApplicationContext(), ApiUrls.COMPANY_INFO, map, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                if(OrderDetailPayAfterActivity.this!=null&&OrderDetailPayAfterActivity.this.state< 2) {
                    super.onSuccess(data);
                    CompanyInfo companyInfo = JsonUtil.fromJson(data, CompanyInfo.class);
                    if (companyInfo != null && !StringUtil.isEmpty(companyInfo.getCouponSwitch())) {
                        couponSwitch = companyInfo.getCouponSwitch();
                        // Rule: a regionalId hides the row. Otherwise a combo order with switch
                        // "0" hides it, and anything else shows it. For example, a combo order
                        // with switch "1" and no regionalId shows the row.
                        if(payDetail.regionalId!=null&&!payDetail.regionalId.equals(""))
                            prl_gotonext.setVisibility(View.GONE);
                        else{
                            if(isComboOrder&&couponSwitch.equals("0")) prl_gotonext.setVisibility(View.GONE);
                            else prl_gotonext.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                super.onError(errCode, errMsg);
            }

            @Override
            public void onVolleyError(VolleyError volleyError) {
                super.onVolleyError(volleyError);
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.pll_should_pay://确认并支付
                // payDetail is null until a detail load succeeds, so tapping pay before that only
                // shows a failure toast.
                if (payDetail == null) {
                    ToastUtil.showToast(getApplicationContext(), "支付失败！");
                } else {
                    payOrder();
                }
                break;
            case R.id.prl_gotonext://跳转优惠券界面
                // The chooser gets the current coupon state so it can start from the user's
                // existing choice.
                if (!StringUtil.isEmpty(orderId)) {
                    Intent intent = new Intent(this, ChooseCouponActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putBoolean("useCouponOrNot",useCoupon);
                    bundle.putString("couponId",couponId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, couponRequestCode);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "order id is null！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same orderId and couponId as the detail request are sent, so the server prices the order
     * with the chosen coupon.
     */
    private void payOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        loadingDialog.show();
        NetHelper.get(getApplicationContext(), ApiUrls.ORDER_PAY, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                if (!StringUtil.isEmpty(data)) {
                    try {
                        JSONObject jo = new JSONObject(data);
                        String totalToPay = jo.optString("totalToPay");
                        // This is an exact string match: only "0.00" takes the zero-payment path,
                        // while "0" or "0.0" would go to the pay screen.
                        if ("0.00".equals(totalToPay)) {
                            showZeroPayDialog();//弹出对话框
                        } else {
                            Bundle bundle = new Bundle();
                            DividOrderBean dividOrderBean = new DividOrderBean();
                            dividOrderBean.orderAmount = payDetail.totalAmount;
                            dividOrderBean.orderId = orderId;
                            dividOrderBean.orderNumber = payDetail.orderNumber;
                            dividOrderBean.needPay = payDetail.orderAmount;
                            dividOrderBean.orderType = 9;
                            dividOrderBean.isShowEvaluate = true;
                            bundle.putString("order", JsonUtil.toJson(dividOrderBean));
                            // This screen is closed as the pay screen opens, so back from payment
                            // does not return here.
                            openActivityAndFinish(DividTimePayActivity.class, bundle);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                loadingDialog.dismiss();
                if (!StringUtil.isEmpty(errMsg)) {
                    ToastUtil.showToast(getApplicationContext(), errMsg);
                }
            }
        });
    }

    /**
     * The dialog has a single confirm button, which leads to the order detail with the same extras
     * as backToOrderDetail.
     */
    private void showZeroPayDialog() {
        tipDialog.setContentWithListeners("提示", "您实际支付0元！", "确认", null, new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                tipDialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putBoolean("isClear",true);
                openActivityAndFinish(OrderDetailActivity.class, bundle);
            }
        }, null);
        tipDialog.showTips();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Both known result codes take couponId from the returned data, and the code decides
        // useCoupon. Any other result, such as the chooser being cancelled, leaves the coupon
        // state as it was. The onResume that follows reloads prices with the new state.
        if (requestCode == couponRequestCode && resultCode == couponUsedResultCode) {
            couponId = data.getStringExtra("couponId");
            useCoupon = true;

        } else if (requestCode == couponRequestCode && resultCode == couponUnusedResultCode) {
            couponId = data.getStringExtra("couponId");
            useCoupon = false;
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class finishes destroying the activity.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Reached from the toolbar arrow, the back key and the not-yet-settled error; each opens the
     * order detail with isClear set and closes this screen.
     */
    public void backToOrderDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("isClear",true);
        openActivityAndFinish(OrderDetailActivity.class, bundle);
    }

    @Override
    public void onBackPressed() {
        // Back never just pops this screen; it always goes through backToOrderDetail.
        backToOrderDetail();
    }
}
