/*
 * Shows an unpaid renewal order that arrives as a JSON string in the launching intent, and lets
 * the user either cancel it over the network or go on to pay it. initViews runs bindViews, then
 * parseIntentData, then fillViews; the order matters because fillViews writes parsed fields into
 * views that bindViews found. The renewal part and an optional timeout part each carry a price
 * breakdown, which is written into one of two inflated dialog views. Tapping the rent or
 * service-fee text shows that view in a shared tip dialog, and confirming packs the ids and total
 * into a DividOrderBean JSON for the pay screen.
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
 * 待支付的续租订单
 */
public class DelayOrderUnPaidActivity extends BaseActivity {

    /**
     * Text views in the activity layout, plus the renewal and timeout price texts, which live
     * inside the two inflated dialog views rather than the activity layout.
     */
    private TextView startDateText/* 租车开始时间 */,
        endDateText/* 租车结束时间 */, realPayText/* 实付金额 */,
        orderNumText, rentPriceText/* 租金 */, serviceFeeText,
        confirmButton/* 确认支付 */,timeoutMilePriceText,
        cancelButton/* 取消订单 */, renewalTimePriceText, renewalMilePriceText,renewalInsurancePriceText,
        timeoutTimePriceText;
    private Toolbar toolbar;
    private RelativeLayout timeoutLayout;
    /**
     * Dialog content views are inflated once and reused; fillViews fills their child texts before
     * either can be shown.
     */
    private View renewalDialogView, timeoutDialogView;
    /**
     * Created on first tap and shared by both price dialogs; setCustomView swaps in whichever
     * content view was tapped.
     */
    private CommonDialog tipDialog;
    private LoadingDialog loadingDialog;

    /**
     * Fields parsed from the "data" JSON extra, except orderNum, which is its own extra.
     */
    private String orderId, startDate, endDate, priceSum, orderNum;

    /**
     * The timeout fields stay null when the JSON has no "timeout" object, and fillViews hides the
     * timeout row in that case.
     */
    private JSONArray renewalPriceArray, timeoutPriceArray;
    private String renewalExpectAmount, timeoutExpectAmount, renewalSonId, timeoutSonId;

    @Override protected int getLayoutId() {
        return R.layout.activity_order_delay_unpaid;
    }

    /**
     * bindViews must run first so the view fields are non-null, and parseIntentData must run
     * before fillViews reads the parsed fields.
     */
    @Override public void initViews() {
        bindViews();
        parseIntentData();
        fillViews();
    }


    private void fillViews() {
        // The activity itself is the listener for these four views, and widgetClick tells them
        // apart by view id.
        rentPriceText.setOnClickListener(this);
        serviceFeeText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        ToolbarHelper.initToolbar(this, toolbar, R.string.title_avtivity_delay);
        startDateText.setText(startDate);
        endDateText.setText(endDate);
        realPayText.setText("¥" + priceSum);
        orderNumText.setText(orderNum);

        rentPriceText.setText("¥" + renewalExpectAmount);
        try {
            JSONObject temp;
            String temp1;
            // Entries are mapped by position: index 0 is the time price, 1 insurance, 2 mileage,
            // and later entries are ignored. An entry without "amount" shows just "¥". For
            // example, a two-entry array fills time and insurance and leaves the mileage text
            // unset. A JSON error on one entry stops the loop, and the remaining texts stay unset.
            for(int i = 0; i< renewalPriceArray.length();i++){
                temp  = renewalPriceArray.getJSONObject(i);
                temp1 = temp.optString("amount", "");
                switch (i){
                    case 0:
                        renewalTimePriceText.setText("¥" + temp1);
                        break;
                    case 1:
                        renewalInsurancePriceText.setText("¥" + temp1);
                        break;
                    case 2:
                        renewalMilePriceText.setText("¥" + temp1);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty expected amount (the case when no timeout object was parsed) hides the whole
        // timeout row, and the timeout breakdown is then never filled.
        if (StringUtil.isEmpty(timeoutExpectAmount)) {
            timeoutLayout.setVisibility(View.GONE);
        } else {
            timeoutLayout.setVisibility(View.VISIBLE);
            serviceFeeText.setText(timeoutExpectAmount);
            try {
                JSONObject temp;
                String temp1;
                // The timeout breakdown has only two slots: index 0 is time and index 1 is
                // mileage, with no insurance entry.
                for(int i = 0; i< timeoutPriceArray.length();i++){
                    temp  = timeoutPriceArray.getJSONObject(i);
                    temp1 = temp.optString("amount", "");
                    switch (i){
                        case 0:
                            timeoutTimePriceText.setText("¥" + temp1);
                            break;
                        case 1:
                            timeoutMilePriceText.setText("¥" + temp1);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Built last, and used only by the cancel flow.
        loadingDialog = new LoadingDialog(this, "请稍后", false);
    }

    private void bindViews() {
        confirmButton = (TextView) findView(R.id.tv_confirm);
        timeoutLayout = (RelativeLayout) findView(R.id.fram2);
        toolbar = (Toolbar) findView(R.id.toolbar);
        orderNumText = (TextView) findView(R.id.text_ordernum);
        startDateText = (TextView) findView(R.id.tv_car_time);
        endDateText = (TextView) findView(R.id.tv_car_time1);
        rentPriceText = (TextView) findView(R.id.carzujin);
        serviceFeeText = (TextView) findView(R.id.tv_csf);
        realPayText = (TextView) findView(R.id.realPay);
        cancelButton = (TextView) findView(R.id.cancle);
        orderNumText = (TextView) findView(R.id.text_ordernum);
        // Inflated without a parent, so they are not part of the activity's hierarchy; their
        // children must be found on the inflated view itself.
        renewalDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        timeoutDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        renewalTimePriceText = (TextView) renewalDialogView.findViewById(R.id.tv_time_price);
        renewalMilePriceText = (TextView) renewalDialogView.findViewById(R.id.tv_mile_price);
        renewalInsurancePriceText = (TextView) renewalDialogView.findViewById(R.id.tv_jbbx);
        timeoutTimePriceText = (TextView) timeoutDialogView.findViewById(R.id.tv_time_price);
        timeoutMilePriceText = (TextView) timeoutDialogView.findViewById(R.id.tv_mile_price);
    }

    @Override public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:  // 取消订单
                // The dialog is shown before the request starts, and each of the three callbacks
                // in cancelRenewal dismisses it.
                loadingDialog.show();
                cancelRenewal();
                break;
            case R.id.carzujin:
                if (tipDialog == null) {
                    tipDialog = new CommonDialog(this, false);
                }
                tipDialog.setCustomView("温馨提示", renewalDialogView, null);
                tipDialog.showTips();
                break;
            case R.id.tv_confirm:

                // Carries the order id, the total, and both child ids. When the order has no
                // timeout part, sonTimeOutId is null, and Gson leaves null fields out of the JSON
                // by default.
                DividOrderBean dividOrderBean = new DividOrderBean();
                dividOrderBean.orderId = orderId;
                dividOrderBean.needPay = priceSum;
                dividOrderBean.sonRenewalId = renewalSonId;
                dividOrderBean.sonTimeOutId = timeoutSonId;
                Gson gson = new Gson();
                String order = gson.toJson(dividOrderBean);
                Bundle bund = new Bundle();
                bund.putString("order",order);
                openActivity(DividTimePayActivity.class,bund);
                // Closing here means backing out of the pay screen does not return to this unpaid
                // view.
                finish();
                break;
            case R.id.tv_csf:
                if (tipDialog == null) {
                    tipDialog = new CommonDialog(this, false);
                }
                tipDialog.setCustomView("温馨提示", timeoutDialogView, null);
                tipDialog.showTips();
                break;
        }
    }

    /**
     * 取消续租
     */
    private void cancelRenewal() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        // On success the user is told and the screen closes. On a server error the server's
        // message is shown. On a network error only the dialog is dismissed, so the user stays on
        // this screen and can retry.
        NetHelper.get(this, ApiUrls.CANCEL_RENEWAL_ORDER, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String s) {
                loadingDialog.dismiss();
                ToastUtil.showToast(DelayOrderUnPaidActivity.this, "续租订单已取消");
                finish();
            }

            @Override public void onError(String errCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtil.showToast(DelayOrderUnPaidActivity.this, errMsg);
            }

            @Override public void onVolleyError(VolleyError volleyError) {
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * optString returns "" for missing keys, so absent fields show as empty text. If the data is
     * malformed, the JSONException is caught and every parsed field stays null.
     */
    public void parseIntentData() {
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        orderNum = bundle.getString("orderNum");

        try {
            JSONObject jsonObject = new JSONObject(data);
            System.out.println(jsonObject);
            orderId = jsonObject.optString("orderId");
            startDate = jsonObject.optString("startDate");
            endDate = jsonObject.optString("endDate");
            priceSum = jsonObject.optString("priceSum");
            JSONObject renewalJson = jsonObject.optJSONObject("renewal");
            renewalPriceArray = renewalJson.optJSONArray("orderSonPriceEntities");
            renewalExpectAmount = renewalJson.optString("expectAmount");
            renewalSonId = renewalJson.optString("orderSonId");
            // The timeout part is optional, so it is read with a null check.
            JSONObject timeoutJson = jsonObject.optJSONObject("timeout");
            if (timeoutJson != null) {
                timeoutPriceArray = timeoutJson.optJSONArray("orderSonPriceEntities");
                timeoutExpectAmount = timeoutJson.optString("expectAmount");
                timeoutSonId = timeoutJson.optString("orderSonId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
