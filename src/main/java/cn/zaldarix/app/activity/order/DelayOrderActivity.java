/*
 * Lets the user extend the return time of a car rental order, shows the price of the extension,
 * and submits it. initData reads the order id, order type, renewal flag and maximum extra hours
 * from the intent extras. It then chains three steps: load the order detail to get the original
 * return time, fetch the server time, and call showReturnTime, which uses the later of the two as
 * the base time. Type "2" orders are priced at once for a fixed 24-hour extension. Other types
 * wait for the user to pick a time in the selector, and each pick triggers a price request.
 * Confirm submits the extension and hands the result to the time-based payment screen, with
 * returnCarTime, delayTime and newReturnTime carrying state between these steps.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.CalDelayInfo;
import cn.zaldarix.app.bean.DelayOrderBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.CodeErrorCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.MoneyFormat;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

public class DelayOrderActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private TextView orderNumberView;
    private TextView originalReturnTimeView;
    private TextView newReturnTimeView;
    private View returnCarTimeLayout;
    private TimeSelector timeSelector;
    /**
     * Read from the intent extras and sent as "orderId" with every request on this screen.
     */
    private String orderId;

    private RelativeLayout confirmLayout;
    /**
     * Base return time as a "yyyy-MM-dd HH:mm" string. It starts as the order's return date from
     * the detail response and is replaced by the server time when the order is already past due.
     */
    private String returnCarTime;
    /**
     * Parsed again from returnCarTime each time it is needed, so it follows any replacement by the
     * server time.
     */
    private Date originalReturnDate;
    /**
     * "2" means a fixed 24-hour extension with the time picker disabled. The default is "3" when
     * the extra is absent.
     */
    private String orderType;
    private CommonDialog tipsDialog;
    /**
     * Upper bound of the selector range in hours, default "24". It is parsed with
     * Integer.parseInt, so a non-numeric extra throws when the selector opens.
     */
    private String rentHour;

    /**
     * Server time parsed in fetchReturnTime and passed to showReturnTime as "now".
     */
    private Date newReturnDate;

    private TextView realPayView;
    /**
     * New return time sent on confirm. It is set either by the automatic 24-hour path or by a
     * selector pick, and stays null until one of them runs.
     */
    private String newReturnTime;
    private LoadingDialog loadingDialog;
    /**
     * Dismissed in every fetchReturnTime outcome and replaced by a new instance after a successful
     * parse.
     */
    private LoadingDialog refreshDialog;

    /**
     * Rent breakdown content (time, mileage and insurance fees), filled by the price callbacks and
     * shown inside priceDialog.
     */
    private View timePriceDialogView;
    private CommonDialog priceDialog;
    private RelativeLayout csfLayout;
    private RelativeLayout priceDetailLayout;
    private TextView timePriceView;
    private TextView milePriceView;
    private TextView insurancePriceView;
    /**
     * Time the extension counts from. It is set at the end of showReturnTime; while it is empty,
     * requests fall back to returnCarTime.
     */
    private String delayTime;
    private TextView rentPriceView;
    private TextView csfView;
    private TextView csfFlagView;
    private TextView overtimeTimePriceView;
    private TextView overtimeMilePriceView;
    /**
     * Overtime breakdown content (time and mileage fees), filled only when the price response has
     * a type "3" entry.
     */
    private View overtimeDialogView;
    /**
     * Only the exact string "true" suppresses the renewal tip dialog; the default is "false".
     */
    private String renewalExist;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay;
    }

    @Override
    public void initViews() {
        // Views must be bound before setupViews, which attaches listeners and dialogs to them.
        bindViews();
        setupViews();
    }

    @Override
    protected void initData() {
        // Intent arguments must be read first, because loadOrderDetail needs orderId and
        // orderType.
        readIntentArgs();
        loadOrderDetail();
    }

    private void setupViews() {
        // One dialog is shared by the rent and overtime breakdowns; each click swaps its content
        // with setCustomView.
        priceDialog = new CommonDialog(this, false);

        loadingDialog = new LoadingDialog(this, "请稍后...");
        // Non-cancelable, so the user cannot dismiss it while a request is running; each callback
        // dismisses it instead.
        loadingDialog.setCancelable(false);

        ToolbarHelper.initToolbar(this, toolbar, R.string.title_avtivity_delay);

        // The registered views are dispatched by id in widgetClick.
        confirmLayout.setOnClickListener(this);
        returnCarTimeLayout.setOnClickListener(this);

        csfFlagView.setOnClickListener(this);
        tipsDialog = new CommonDialog(this, false, null);
        rentPriceView.setOnClickListener(this);
        csfView.setOnClickListener(this);

    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        orderNumberView = (TextView) findView(R.id.text_ordernum);
        returnCarTimeLayout = findView(R.id.in_return_car_time);
        titleView = (TextView) findView(R.id.tv_title);
        originalReturnTimeView = (TextView) findView(R.id.tv_car_time);
        newReturnTimeView = (TextView) findView(R.id.tv_car_time1);
        csfView = (TextView) findView(R.id.tv_csf);
        realPayView = (TextView) findView(R.id.realPay);
        confirmLayout = (RelativeLayout) findView(R.id.tv_confirm);
        rentPriceView = (TextView) findView(R.id.carzujin);
        csfLayout = (RelativeLayout) findView(R.id.fram2);
        priceDetailLayout = (RelativeLayout) findView(R.id.fram4);
        csfFlagView = (TextView) findView(R.id.flag_csf);

        // Inflated once without a parent so the same view can be placed into priceDialog on each
        // click.
        timePriceDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        timePriceView = (TextView) timePriceDialogView.findViewById(R.id.tv_time_price);
        milePriceView = (TextView) timePriceDialogView.findViewById(R.id.tv_mile_price);
        insurancePriceView = (TextView) timePriceDialogView.findViewById(R.id.tv_jbbx);

        // This layout reuses the ids tv_time_price and tv_mile_price, so they are looked up on
        // this view rather than on the activity or the rent dialog view.
        overtimeDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        overtimeTimePriceView = (TextView) overtimeDialogView.findViewById(R.id.tv_time_price);
        overtimeMilePriceView = (TextView) overtimeDialogView.findViewById(R.id.tv_mile_price);
        refreshDialog = new LoadingDialog(this);
    }

    @Override
    public void widgetClick(View v) {
        // Routes clicks by view id; ids with no case here do nothing.
        switch (v.getId()) {
            case R.id.in_return_car_time: {
                showTimeSelector();
            }
            break;
            case R.id.carzujin: {
                // Shows whatever the last price calculation wrote into the rent breakdown views.
                priceDialog.setCustomView("车辆租金", timePriceDialogView, null);
                priceDialog.showTips();
            }
            break;
            case R.id.tv_confirm: {
                submitDelay();
            }
            break;
            case R.id.tv_csf: {
                // Shows the overtime breakdown. Its row only becomes visible after a response with
                // a type "3" entry.
                priceDialog.setCustomView("超时费", overtimeDialogView, null);
                priceDialog.showTips();
            }
            break;
            case R.id.kefu: {
                openActivity(WaitressActivity.class);
            }
            default:
                break;
        }
    }

    /**
     * Asks the server for the current time so the overdue check does not depend on the device
     * clock. On success it parses the time into newReturnDate and continues to showReturnTime.
     */
    private void fetchReturnTime() {
        String url = ApiUrls.GET_SERVER_TIME;
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                refreshDialog.dismiss();
                // The pattern must match the server's string. If parsing fails, the error is only
                // printed, showReturnTime never runs and no price is calculated.
                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    newReturnDate = formater.parse(data);
                    showReturnTime(newReturnDate);
                    //加载完成后关闭并重新创建 refreshDialog
                    refreshDialog = new LoadingDialog(DelayOrderActivity.this);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String msg) {
                refreshDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                refreshDialog.dismiss();
            }
        };
        // The request takes no parameters; the callback above drives the rest of the chain.
        NetHelper.get(this, url, null, callback);
    }

    /**
     * Picks the base time for the extension, prices the fixed 24-hour case and shows the renewal
     * tip. It requires returnCarTime to be set, which loadOrderDetail does before it fetches the
     * server time.
     */
    private void showReturnTime(Date now) {
        originalReturnDate = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");
        // If the server time is later than the original return time, the order is overdue, so the
        // label switches to current time and the base becomes now.
        if (now.getTime() > originalReturnDate.getTime()) {
            titleView.setText("当前时间");
            originalReturnTimeView.setText(DateUtils.format(now, "yyyy-MM-dd HH:mm"));
            returnCarTime = DateUtils.format(now, "yyyy-MM-dd HH:mm");
        }
        // For type "2", the new time is the base plus 24 hours. For example, a base of 14:05 gives
        // 14:05 on the following day.
        if ("2".equalsIgnoreCase(orderType)) {//默认续租24小时
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm"));
            calendar.add(Calendar.HOUR_OF_DAY, 24);

            Date time = calendar.getTime();
            newReturnTimeView.setText(DateUtils.format(time, "yyyy-MM-dd HH:mm"));
            // The string is read back from the view, so the value sent on confirm matches the
            // displayed text exactly.
            newReturnTime = newReturnTimeView.getText().toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            params.put("newReturnTime", newReturnTimeView.getText().toString());
            // delayTime carries the base time, which may already be the server time if the order
            // is overdue.
            params.put("delayTime", returnCarTime);
            loadingDialog.show();

            // Asks the server to price the extension from the base time to the new return time.
            NetHelper.get(this, ApiUrls.CAL_DELAY_INFO, params, new CodeErrorCallback() {
                @Override
                public void onError(String code, String msg) {
                    loadingDialog.dismiss();
                    // ec00047 closes the screen. ec00048 reloads the detail, which repeats the
                    // server-time and pricing chain. A non-empty msg is then also shown as a
                    // toast, so ec00048 can produce two toasts.
                    if (code.equalsIgnoreCase("ec00047")) {
                        finish();
                    } else if ("ec00048".equalsIgnoreCase(code)) {//续租时间不正确 重新加载详情数据
                        loadOrderDetail();
                        ToastUtil.showToast(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
                    }
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtil.showToast(DelayOrderActivity.this, msg);
                    }
                }

                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    // orderRentCount is the total payable amount, shown in realPayView; the
                    // entries in priceInfo give the breakdown.
                    if (!StringUtil.isEmpty(data)) {
                        Gson gson = new Gson();
                        CalDelayInfo calDelayInfo = gson.fromJson(data, CalDelayInfo.class);
                        realPayView.setText("¥" + calDelayInfo.orderRentCount);
                        System.out.println(calDelayInfo);
                        ArrayList<CalDelayInfo.PriceInfo> priceInfo = calDelayInfo.priceInfo;
                        for (CalDelayInfo.PriceInfo info : priceInfo) {
                            String type = info.type;
                            String totalPrice = info.totalPrice;
                            String duration = info.duration;
                            ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceItem = info.priceItem;
                            // Entry type "2" fills the rent rows and type "3" fills the overtime
                            // rows; any other type is ignored.
                            switch (type) {
                                case "2"://租金
                                    rentPriceView.setText("¥" + totalPrice);
                                    if (priceItem != null && priceItem.size() != 0) {
                                        String buf = "";//本地项目类型(ORDERRENT：时间费用，ORDERMILEAGE：里程费用，ORDERINSURANCE：保险费用)
                                        for (CalDelayInfo.PriceInfo.PriceItem item : priceItem) {
                                            if (!StringUtil.isEmpty(item.amount)) {
                                                // The amount is formatted with MoneyFormat before
                                                // display; the item code decides which row receives
                                                // it.
                                                buf = MoneyFormat.formatMoney(new BigDecimal(item.amount));
                                            }
                                            switch (item.itemCode) {
                                                case "ORDERRENT":
                                                    timePriceView.setText("¥" + buf);
                                                    break;
                                                case "ORDERMILEAGE":
                                                    milePriceView.setText("¥" + buf);
                                                    break;
                                                case "ORDERINSURANCE":
                                                    // A zero insurance fee shows the free label instead
                                                    // of an amount. The check covers the spellings
                                                    // "0.00", "0.0" and "0".
                                                    if ("0.00".equals(buf) || "0.0".equals(buf) || "0".equals(buf)) {
                                                        insurancePriceView.setText("赠送");
                                                    } else {
                                                        insurancePriceView.setText("¥" + buf);
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                    break;
                                case "3"://超时费
                                    // The overtime row is revealed here; nothing in this class
                                    // hides it again.
                                    csfLayout.setVisibility(View.VISIBLE);
                                    csfView.setText("¥" + totalPrice);
                                    if (priceItem != null && priceItem.size() != 0) {
                                        for (CalDelayInfo.PriceInfo.PriceItem item : priceItem) {
                                            if (!StringUtil.isEmpty(item.amount)) {
                                                // The formatted amount is written back into
                                                // item.amount in place, and that field is then used
                                                // for display.
                                                item.amount = MoneyFormat.formatMoney(new BigDecimal(item.amount));
                                            }
                                            switch (item.itemCode) {
                                                case "ORDERRENT":
                                                    overtimeTimePriceView.setText("¥" + item.amount);
                                                    break;
                                                case "ORDERMILEAGE":
                                                    overtimeMilePriceView.setText("¥" + item.amount);
                                                    break;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    // The breakdown area is revealed after any successful response, even one with
                    // empty data.
                    priceDetailLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onMessage(String msg) {
                    loadingDialog.dismiss();
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtil.showToast(DelayOrderActivity.this, msg);
                    }
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    loadingDialog.dismiss();
                }
            });
        }
        // The tip says each order can be renewed at most twice and must be paid within 10 minutes.
        // It appears for every order type each time showReturnTime runs, including after an
        // ec00048 reload.
        if (!"true".equals(renewalExist)) {//续租提示
            tipsDialog.setContentWithListeners("温馨提示", "每个订单仅可续租两次，请您在10分钟内支付完毕，给您带来的不便敬请谅解！", "我知道了", null, new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    tipsDialog.dismiss();
                }
            }, null);
            tipsDialog.showTips();
        }
        // delayTime is fixed here, after any overdue replacement, so later selector picks and the
        // submit use the same base time.
        delayTime = returnCarTime;
    }

    /**
     * Submits the extension with source "1" and useRemainingPay "false". newReturnTime comes from
     * either the automatic 24-hour path or the last selector pick.
     */
    private void submitDelay() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("source", "1");
        params.put("useRemainingPay", "false");
        params.put("newReturnTime", newReturnTime);

        // If showReturnTime never ran, delayTime is empty and the base time returnCarTime is sent
        // instead.
        params.put("delayTime", StringUtil.isEmpty(delayTime) ? returnCarTime : delayTime);
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.DELAY_ORDER, params, new CodeErrorCallback() {
            @Override
            public void onError(String code, String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(DelayOrderActivity.this, msg);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                //延时订单提交
                if (!StringUtil.isEmpty(data)) {
                    Gson gson = new Gson();
                    // Copies the order id, amount due and the renewal and timeout sub-order ids
                    // into the payment screen's bean. That bean is passed as JSON under the key
                    // "order".
                    DelayOrderBean delayOrderBean = gson.fromJson(data, DelayOrderBean.class);
                    DividOrderBean dividOrderBean = new DividOrderBean();
                    dividOrderBean.orderId = delayOrderBean.orderId;
                    dividOrderBean.needPay = delayOrderBean.needPay;
                    dividOrderBean.sonRenewalId = delayOrderBean.sonRenewalId;
                    dividOrderBean.sonTimeOutId = delayOrderBean.sonTimeOutId;

                    String info = gson.toJson(dividOrderBean);
                    Bundle bundle = new Bundle();
                    bundle.putString("order", info);
                    //跳转至分时支付界面
                    openActivity(DividTimePayActivity.class, bundle);
                    // Closes this screen after opening payment, so going back does not return to a
                    // submitted extension. Empty data leaves the user here with the dialog
                    // dismissed.
                    finish();
                }
            }

            @Override
            public void onMessage(String msg) {
                loadingDialog.dismiss();
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(DelayOrderActivity.this, msg);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingDialog.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the order detail to get the original return time and order number, then chains into
     * fetchReturnTime. It also runs again on ec00048 to restart pricing.
     */
    private void loadOrderDetail() {
        if ("2".equalsIgnoreCase(orderType)) {
            // Type "2" uses a fixed 24-hour extension, so the time row stops responding to clicks
            // and its icon is removed.
            returnCarTimeLayout.setClickable(false);
            newReturnTimeView.setCompoundDrawables(null, null, null, null);//隐藏图标
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        NetHelper.get(this, ApiUrls.ORDER_DETAIL, map, new CodeErrorCallback() {
            @Override
            public void onSuccess(String data) {
                // A literal "null" body is treated the same as empty data: the dialog is dismissed
                // and the chain stops.
                if (!StringUtil.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                    Gson gson = new Gson();
                    OrderDetailBean orderDetailBean = gson.fromJson(data, OrderDetailBean.class);
                    returnCarTime = orderDetailBean.returnCarDate;
                    // Without a return date there is no base time, so a toast is shown and the
                    // server time is not fetched.
                    if (StringUtil.isEmpty(returnCarTime)) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), "原还车时间为null");
                    } else {
                        // The detail's return date is shown as received; showReturnTime may later
                        // replace it with the server time if the order is overdue.
                        originalReturnTimeView.setText(orderDetailBean.returnCarDate);
                        orderNumberView.setText(orderDetailBean.orderNumber);
                        loadingDialog.dismiss();
                        //页面初始化时获取服务器时间
                        fetchReturnTime();
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onMessage(String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Reads the screen arguments from the intent extras. Each extra except orderId has a default
     * that applies when it is absent.
     */
    public void readIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        renewalExist = bundle.getString("renewalExist", "false");
        orderType = bundle.getString("type", "3");
        rentHour = bundle.getString("rentHour", "24");
    }

    /**
     * Opens a picker for the new return time. The range runs from the base time plus one minute to
     * the base time plus rentHour hours; for example, base 09:00 with rentHour "24" allows 09:01
     * up to 09:00 on the following day.
     */
    private void showTimeSelector() {
        Calendar startTime = Calendar.getInstance();
        originalReturnDate = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");
        startTime.setTime(originalReturnDate);
        Calendar endTime = Calendar.getInstance();

        // endTime copies the base before the minute is added to startTime, so the end is the base
        // plus rentHour hours, without the extra minute.
        endTime.setTime(startTime.getTime());
        startTime.add(Calendar.MINUTE, 1);
        endTime.add(Calendar.HOUR_OF_DAY, Integer.parseInt(rentHour));//订单继续租的小时
        // The selector is built only once, and the range strings are passed only to the
        // constructor. Later calls reuse the range computed on the first call.
        if (timeSelector == null) {
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String s) {
                    // s is the chosen time string. It becomes newReturnTime and is priced with the
                    // same error and display handling as the automatic 24-hour path in
                    // showReturnTime.
                    newReturnTimeView.setText(s);
                    newReturnTime = s;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("orderId", orderId);
                    params.put("newReturnTime", s);
                    params.put("delayTime", StringUtil.isEmpty(delayTime) ? returnCarTime : delayTime);
                    loadingDialog.show();
                    NetHelper.get(DelayOrderActivity.this, ApiUrls.CAL_DELAY_INFO, params, new CodeErrorCallback() {
                        @Override
                        public void onError(String code, String msg) {
                            loadingDialog.dismiss();
                            if (code.equalsIgnoreCase("ec00047")) {
                                finish();
                            } else if ("ec00048".equalsIgnoreCase(code)) {//续租时间不正确 重新加载详情数据
                                loadOrderDetail();
                                ToastUtil.showToast(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
                            }
                            if (!StringUtil.isEmpty(msg)) {
                                ToastUtil.showToast(DelayOrderActivity.this, msg);
                            }
                        }

                        @Override
                        public void onSuccess(String data) {
                            loadingDialog.dismiss();
                            if (!StringUtil.isEmpty(data)) {
                                Gson gson = new Gson();
                                CalDelayInfo calDelayInfo = gson.fromJson(data, CalDelayInfo.class);
                                realPayView.setText("¥" + calDelayInfo.orderRentCount);
                                ArrayList<CalDelayInfo.PriceInfo> priceInfo = calDelayInfo.priceInfo;
                                for (CalDelayInfo.PriceInfo info : priceInfo) {
                                    String type = info.type;
                                    String totalPrice = info.totalPrice;
                                    ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceItem = info.priceItem;
                                    switch (type) {
                                        case "2"://租金
                                            rentPriceView.setText("¥" + totalPrice);
                                            String buf = "";//本地项目类型(ORDERRENT：时间费用，ORDERMILEAGE：里程费用，ORDERINSURANCE：保险费用)
                                            // A null item list is replaced by an empty list, so
                                            // the rent total is still shown but no breakdown rows
                                            // change.
                                            for (CalDelayInfo.PriceInfo.PriceItem item : priceItem != null ? priceItem : new ArrayList<CalDelayInfo.PriceInfo.PriceItem>()) {
                                                if (!StringUtil.isEmpty(item.amount)) {
                                                    buf = MoneyFormat.formatMoney(new BigDecimal(item.amount));
                                                }
                                                switch (item.itemCode) {
                                                    case "ORDERRENT":
                                                        timePriceView.setText("¥" + buf);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        milePriceView.setText("¥" + buf);
                                                        break;
                                                    case "ORDERINSURANCE":
                                                        if ("0.00".equals(buf) || "0.0".equals(buf) || "0".equals(buf)) {
                                                            insurancePriceView.setText("赠送");
                                                        } else {
                                                            insurancePriceView.setText("¥" + buf);
                                                        }
                                                        break;
                                                }
                                            }
                                            break;
                                        case "3"://超时费
                                            csfLayout.setVisibility(View.VISIBLE);
                                            csfView.setText("¥" + totalPrice);
                                            // The same null guard applies to the overtime items.
                                            // The overtime total and row are still shown even when
                                            // no items come back.
                                            for (CalDelayInfo.PriceInfo.PriceItem item : priceItem != null ? priceItem : new ArrayList<CalDelayInfo.PriceInfo.PriceItem>()) {
                                                if (!StringUtil.isEmpty(item.amount)) {
                                                    item.amount = MoneyFormat.formatMoney(new BigDecimal(item.amount));
                                                }
                                                switch (item.itemCode) {
                                                    case "ORDERRENT":
                                                        overtimeTimePriceView.setText("¥" + item.amount);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        overtimeMilePriceView.setText("¥" + item.amount);
                                                        break;
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                            priceDetailLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onMessage(String msg) {
                            loadingDialog.dismiss();
                            if (!StringUtil.isEmpty(msg)) {
                                ToastUtil.showToast(DelayOrderActivity.this, msg);
                            }
                        }

                        @Override
                        public void onVolleyError(VolleyError err) {
                            loadingDialog.dismiss();
                        }
                    });
                }
            }, DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
        }
        timeSelector.setIsLoop(false);
        timeSelector.show();
    }
}
