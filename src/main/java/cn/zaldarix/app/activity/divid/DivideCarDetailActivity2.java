/*
 * Shows one rental car's details, lets the user pick pickup and return times and a return station,
 * prices the booking and submits the order. initViews binds the views, reads carId, comboId, times
 * and businessType from the intent and requests the car detail. Its success path caches server
 * fields, fills the screen in bindCarDetail and then either loads prices directly or first derives
 * default times from server time. Price responses are split by item id into price fields, and
 * totalPriceText is a running total that the deposit-waiver and optional-insurance switches adjust
 * in place. Committing is a chain: a server-time check with flag 0, then the login and identity
 * checks, then the confirmation view, then a second server-time check with flag 1 that finally
 * calls submitOrder.
 */
package cn.zaldarix.app.activity.divid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiStringCallback;
import cn.zaldarix.app.net.CodeErrorCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.tools.TakePhotoHelper;
import cn.zaldarix.app.views.AutoTextView;
import cn.zaldarix.app.views.BookingTipsView;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.network.NetworkUtil;
import feezu.wcz_lib.util.DateFormatter;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * The screen's lifecycle hooks (getLayoutId, initViews, widgetClick) are overrides of
 * BaseActivity, and helpers such as findView and openActivity are inherited from it rather than
 * defined here.
 */
public class DivideCarDetailActivity2 extends BaseActivity {
    private static final String TAG = "DivideCarDetailActivity2";
    /**
     * Return station name shown in the confirmation view and sent as returnCarAddress. It starts
     * as the car detail's value and is replaced when a ReturnCarEvent arrives.
     */
    private String returnCarStationName;
    /**
     * Promotion banner row; it is visible only when the car detail carries an activeInfos list.
     */
    private RelativeLayout adArticleRl;
    /**
     * Shown in the insurance help dialog for businessType "3" only. It keeps "0.00" unless the car
     * detail supplies a non-empty oneInsurance.
     */
    private String oneInsurancePrice = "0.00";
    /**
     * Shown in the insurance help dialog's per-day row. It is replaced from the car detail's
     * dayInsurance only when that value is non-empty.
     */
    private String dayInsurancePrice = "0.00";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_divide_car_detail2;
    }

    /**
     * The order matters. EventBus registration comes first so return-station events reach
     * onEventMainThread. bindViews must run before setupListeners because listeners attach to the
     * views it finds. setupListeners creates progressDialog, carInfoItems and activeInfos, which
     * loadCarDetail and its callback use. readIntentExtras must supply carId before loadCarDetail
     * builds its request. initLoadingDialog runs last, but still before any network callback can
     * reach it.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        bindViews();
        setupListeners();
        readIntentExtras();
        loadCarDetail();
        initLoadingDialog();
    }

    /**
     * reloadOnResume is set before sending the user to LoginActivity or BailActivity. On return
     * the price is reloaded once, which also refreshes allowFreeDeposit. The flag is cleared so
     * later resumes do not refetch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            loadPrice();
            reloadOnResume = false;
        }
    }

    /**
     * Runs at the end of bindCarDetail and picks the next step. hasComboTime is true only when the
     * detail had comboInfo, and then the server-given times are used unless one of them is empty.
     * Without comboInfo the server time is always fetched with flag 1. computeReturnTime then
     * overwrites takeCarTime, and also returnCarTime whenever rentTime is set, so times passed in
     * the intent are replaced.
     */
    private void checkPriceOrLoad() {
        if (hasComboTime) { // 有选填时间
            if (StringUtil.isEmpty(takeCarTime) || StringUtil.isEmpty(returnCarTime)) {
                fetchServerTime(1);
            } else { // 查询价格
                loadPrice();
            }
        } else { // 没有选填时间
            fetchServerTime(1);
        }
    }


    /**
     * 依据服务器时间计算默认的取车、还车时间
     */
    private void computeReturnTime(String serverTime) {
        // Pickup is server time plus 5 minutes. Return is server time plus rentTime hours, plus 15
        // minutes when rentTime is "0" and plus 5 minutes otherwise. Example: server "2020-01-01
        // 10:00" with rentTime "4" gives pickup 10:05 and return 14:05. With rentTime "0" it gives
        // pickup 10:05 and return 10:15.
        Calendar now = Calendar.getInstance();
        now.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
        now.add(Calendar.MINUTE, 5);
        takeCarTime = DateUtils.format(now.getTime(), "yyyy-MM-dd HH:mm");

        // returnCarTime is left unchanged when rentTime is empty, and Integer.parseInt throws if
        // rentTime is not a whole number.
        if (!StringUtil.isEmpty(rentTime)) {
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
            endDate.add(Calendar.HOUR, Integer.parseInt(rentTime));
            if ("0".equals(rentTime)) {
                endDate.add(Calendar.MINUTE, 15);
            } else {
                // The literal 05 is a Java octal literal, which equals 5.
                endDate.add(Calendar.MINUTE, 05);
            }
            // refreshTimeDisplay then updates both time labels and triggers loadPrice, possibly
            // after the day-rent notice.
            returnCarTime = DateUtils.format(endDate.getTime(), "yyyy-MM-dd HH:mm");
        }
        // 依据实际获取的租车时长与取车时间，刷新显示
        refreshTimeDisplay();
    }

    /**
     * 解析intent传递的参数
     */
    private void readIntentExtras() {
        // Missing keys leave carId, takeCarTime and returnCarTime null. comboId defaults to "" and
        // businessType defaults to "3". If there are no extras at all, every field keeps its
        // declared default, and businessType stays null.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            carId = params.getString("carId");
            comboId = params.getString("comboId", "");
            takeCarTime = params.getString("takeCarTime");
            returnCarTime = params.getString("returnCarTime");
            businessType = params.getString("businessType", "3");
        }
    }

    /**
     * 加载车辆详情
     */
    private void loadCarDetail() {
        // Nothing happens without a carId: no spinner, no request, and the page is never filled.
        if (!StringUtil.isEmpty(carId)) {
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("carId", carId);
            // comboId is sent only when non-empty. Its presence is what separates combo bookings
            // from ordinary ones throughout this screen.
            if (!StringUtil.isEmpty(comboId)) {
                reqParams.put("comboId", comboId);
            }
            reqParams.put("type", businessType);
            String url = ApiUrls.DIVIDE_CAR_DETAIL;
            SimpleCallback callback = new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    // showErrorState(false) restores the content and blanks the title, and
                    // bindCarDetail later sets the title to the car name.
                    DebugLog.logInfo(">>>>", data);
                    showErrorState(false);
                    hideLoading();
                    if (!StringUtil.isEmpty(data)) {
                        // A null parse result or empty data only shows a toast. Nothing is bound
                        // and no price is loaded.
                        carDetail = JsonUtil.fromJson(data, DividCarDetailBean2.class);
                        if (carDetail != null) {
                            // The insurance fields keep their "0.00" defaults when the server
                            // sends them empty.
                            if(!StringUtil.isEmpty(carDetail.oneInsurance)){
                                oneInsurancePrice =carDetail.oneInsurance;
                            }
                            if(!StringUtil.isEmpty(carDetail.dayInsurance)){
                                dayInsurancePrice =carDetail.dayInsurance;
                            }
                            convertTime = carDetail.convertTime; // 转天租车的时间段
                            advTimeMax = carDetail.advTimeMax;   // 最多可提前的预订时间
                            // rentTime, fullCut and stationId are copied into fields because later
                            // steps read them after the bean may be replaced. These steps are
                            // computeReturnTime, applyPriceDetail and submitOrder.
                            rentTime = carDetail.rentTime;
                            fullCut = carDetail.fullCut;
                            stationId = carDetail.stationId;            // 还车站点id
                            returnCarStationName = carDetail.returnCarStationName; // 还车站点名称
                            // bindCarDetail ends by calling checkPriceOrLoad, which starts the
                            // time and price chain.
                            bindCarDetail(carDetail);
                        } else {
                            showToast("网络连接不可用，请稍后重试！");
                        }
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    hideLoading();
                    // Only these codes switch to the no-network layout. Its retry text
                    // (no_net_repeat) calls loadCarDetail again. Any other code just hides the
                    // spinner and shows nothing.
                    if ("-3".equals(code)
                            || "-1".equals(code)
                            || "-2".equals(code)
                            || "-5".equals(code)
                            || "-4".equals(code)) {
                        showErrorState(true);
                    }
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                    setToolbarTitle("未知");
                }
            };
            // Every callback branch calls hideLoading, so the spinner shown here is always closed
            // when the request ends.
            showLoading("详情加载中...");
            NetHelper.get(this, url, reqParams, callback);
        }
    }

    /**
     * 加载价格方案
     */
    private void loadPrice() {
        // Returns silently when the car detail has not loaded. Otherwise it prices the current
        // takeCarTime and returnCarTime, so callers must set both first.
        Map<String, String> reqParams = new HashMap<>();
        if (carDetail != null) {
            reqParams.put("carId", carDetail.carId);
            reqParams.put("pickCarDate", takeCarTime);
            reqParams.put("returnCarDate", returnCarTime);
            reqParams.put("type", businessType);
            if (!StringUtil.isEmpty(comboId)) {
                reqParams.put("comboId", comboId);
            }
            String url = ApiUrls.DIVIDE_PRICE_DETAIL;
            ApiStringCallback callback = new CodeErrorCallback() {
                @Override
                public void onError(String code, String msg) {
                    hideLoading();
                    // Only this code shows the server's own message. Every other error code shows
                    // the generic network toast.
                    if ("ec00065".equalsIgnoreCase(code)) {
                        showToast(msg);
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }
                }

                @Override
                public void onSuccess(String data) {
                    hideLoading();
                    // A null parse result leaves the previous price state in place and shows no
                    // toast. Empty data shows the network toast.
                    if (!StringUtil.isEmpty(data)) {
                        priceDetail = JsonUtil.fromJson(data, DividPriceDetailBean.class);
                        if (priceDetail != null) {
                            // allowFreeDeposit has to be stored before applyPriceDetail, which
                            // branches on it to set the waiver switch and the total.
                            allowFreeDeposit = priceDetail.allowFreeDeposit;

                            // 应用计价方案详情
                            applyPriceDetail();

                            // Price rows become visible only after the first successful price
                            // load. showPriceDetails then copies the freshly parsed item prices
                            // into the help-dialog views.
                            setPriceLayoutVisibility(View.VISIBLE);
                            showPriceDetails();
                        }
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }
                }

                @Override
                public void onMessage(String msg) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                }
            };
            showLoading("价格查询中...");
            NetHelper.get(this, url, reqParams, callback);
        }
    }

    /**
     * 刷新日期时间显示，并且依据时间刷新价格
     */
    private void refreshTimeDisplay() {
        // getTimeDiff returns the hour difference as text, which is parsed as an int. convertTime
        // is parsed as a double and truncated, so "6.5" acts as 6.
        String tip = "";
        String timeInterval = DateUtils.getTimeDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "H");
        if (!StringUtil.isEmpty(convertTime)) {
            int convert = (int) Double.parseDouble(convertTime);
            // Example: with convertTime "6", a 8-hour booking shows the day-rent notice. A 5-hour
            // or a 24-hour booking does not.
            if (Integer.parseInt(timeInterval) >= convert && Integer.parseInt(timeInterval) < 24) {
                tip = "您的用车时间较长，我们将按照日租计费。";
            }
        }
        if (!StringUtil.isEmpty(tip)) {
            // When the notice is shown, the labels and the price reload wait until the user taps
            // the dialog's only button.
            tipsDialog.setContentWithListeners("温馨提示", tip, "确定", null, new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    tipsDialog.dismiss();
                    takeCarTimeText.setText(DateFormatter.convert(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    returnCarTimeText.setText(DateFormatter.convert(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    loadPrice();
                }
            }, null);
            tipsDialog.showTips();
        } else {
            // Without a notice the labels update and the price reloads immediately.
            takeCarTimeText.setText(DateFormatter.convert(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            returnCarTimeText.setText(DateFormatter.convert(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            loadPrice();
        }
    }

    /**
     * Fills the help-dialog views, which are not part of the page layout, from the prices that
     * applyPriceOptions just set.
     */
    private void showPriceDetails() {
        timePriceText.setText("¥" + rentPrice);
        milePriceText.setText("¥" + mileagePrice);
        // The one-time insurance row appears only for businessType "3".
        if(businessType.equals("3")){
            insurancePriceText.setText("¥" + oneInsurancePrice);
            oncePriceLl.setVisibility(View.VISIBLE);
        }else {
            oncePriceLl.setVisibility(View.GONE);
        }
        // The insurance row inside the help view is hidden for combo bookings, which are marked by
        // a non-empty comboId.
        if(StringUtil.isEmpty(comboId)){
            insurancePriceLl.setVisibility(View.VISIBLE);
        }else {
            insurancePriceLl.setVisibility(View.GONE);
        }
        insuranceDayPriceText.setText("¥" + dayInsurancePrice);
        // oncePriceText shows the optional-insurance price in the free-price help view.
        oncePriceText.setText("¥" + sofmpPrice);
    }

    /**
     * These fields point into views inflated off-screen in bindViews and shown only inside
     * helpDialog. fillTipsViews assigns them.
     */
    private TextView timePriceText;
    private TextView milePriceText;
    private LinearLayout oncePriceLl;
    private LinearLayout insurancePriceLl;
    private TextView insurancePriceText;
    private TextView insuranceDayPriceText;
    private View priceTipsView;
    private View insuranceTipsView;
    private View cashTipsView;
    private View freeCashTipsView;
    private View freePriceTipsView;
    private TextView oncePriceText;
    private TextView timePriceItemText;

    /**
     * Must run after bindViews has inflated priceTipsView, insuranceTipsView and
     * freePriceTipsView, or the lookups fail on null parents.
     */
    private void fillTipsViews() {
        timePriceText = (TextView) priceTipsView.findViewById(R.id.tv_time_price);
        milePriceText = (TextView) priceTipsView.findViewById(R.id.tv_mile_price);
        oncePriceLl = (LinearLayout) insuranceTipsView.findViewById(R.id.once_price_ll);
        insurancePriceLl = (LinearLayout) insuranceTipsView.findViewById(R.id.insurance_price_ll);
        insurancePriceText = (TextView) insuranceTipsView.findViewById(R.id.tv_insurance_price);
        insuranceDayPriceText = (TextView) insuranceTipsView.findViewById(R.id.tv_insurance_price_day);
        oncePriceText = (TextView) freePriceTipsView.findViewById(R.id.tv_once_price);
        timePriceItemText = (TextView) freePriceTipsView.findViewById(R.id.tv_time_price_item);
        // AppHelper.isWhComCode chooses between two wordings of the free-price help text.
        if (AppHelper.isWhComCode(this)) {
            timePriceItemText.setText("客户不必承担租赁车辆维修的误工费。");
        } else {
            timePriceItemText.setText("客户不必承担保险范围内的任何赔偿。");
        }
    }

    /**
     * 应用计价方案
     */
    private void applyPriceDetail() {
        // Does nothing unless the response has at least one price item, so the labels keep their
        // previous values on an empty list. applyPriceOptions runs first because every label below
        // reads the per-item price fields it sets.
        if (priceDetail != null) {
            if (priceDetail.priceItem != null && priceDetail.priceItem.size() > 0) {
                applyPriceOptions(priceDetail.priceItem);
                totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";
                // The comparisons are on text, so only the exact string "0.00" counts as free.
                // Example: rent "30.00" and mileage "5.50" show ¥35.50.
                if ("0.00".equals(rentPrice) && "0.00".equals(mileagePrice)) {
                    carPriceText.setText("赠送");
                } else {
                    BigDecimal rentPriceBd = new BigDecimal(rentPrice);
                    BigDecimal mileagePriceBd = new BigDecimal(mileagePrice);
                    carPriceText.setText("¥" + rentPriceBd.add(mileagePriceBd));
                }
                // The base insurance label shows 赠送 for the exact text "0.00" and the price
                // otherwise.
                if ("0.00".equals(insuranceItemPrice)) {
                    carInsurancePriceText.setText("赠送");
                } else {
                    carInsurancePriceText.setText("¥" + insuranceItemPrice);
                }

                // allowFreeDeposit "0" or "2" means the waiver is off, and the total is the server
                // total. Any other value turns the waiver on and takes the deposit out.
                // For example, a total of 300.00 with a deposit of 100.00 shows 200.00.
                if ("0".equals(allowFreeDeposit) || "2".equals(allowFreeDeposit)) {
                    if ("0.00".equals(depositPrice)) {
                        carCashPriceText.setText("免押金");
                    } else {
                        carCashPriceText.setText("¥" + depositPrice);
                    }
                    // useBond and the switch are set together, and the deposit label matches the
                    // branch. submitOrder later sends the switch state as useBond.
                    freeCashSwitch.setChecked(false);
                    useBond = false;
                    totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";
                } else {
                    carCashPriceText.setText("已免");
                    freeCashSwitch.setChecked(true);
                    useBond = true;
                    BigDecimal totalPriceBd = new BigDecimal(priceDetail.totalPrice);
                    BigDecimal depositPriceBd = new BigDecimal(depositPrice);
                    totalPriceText = totalPriceBd.subtract(depositPriceBd) + "";
                }
                // The optional insurance is added when its switch is on, as the switch paths do.
                if (insuranceSwitch.isChecked()) {
                    // totalPriceText is the base that updateInsuranceTotal and updateDepositTotal
                    // later adjust, so it has to reflect both switches exactly as they stand here.
                    totalPriceText = new BigDecimal(totalPriceText).add(new BigDecimal(sofmpPrice)) + "";
                }
                // The total label always shows totalPriceText with a ¥ prefix.
                totalPriceTv.setText("¥" + totalPriceText);

                // carCostPriceText shows the optional-insurance item, with 赠送 when its price is
                // exactly "0.00".
                if ("0.00".equals(sofmpPrice)) {
                    carCostPriceText.setText("赠送");
                } else {
                    carCostPriceText.setText("¥" + sofmpPrice);
                }
                // Discount rows apply only without a comboId. A non-"0.00" first-rent price shows
                // its row and hides the full-cut row even when fullCut is set. Example:
                // firstRentPrice "15.00" shows ¥15.00 and hides full-cut.
                if (StringUtil.isEmpty(comboId)) {
                    if (!StringUtil.isEmpty(fullCut)) {
                        fullCutPriceText.setText(fullCut);
                        fullCutRl.setVisibility(View.VISIBLE);
                    } else {
                        fullCutRl.setVisibility(View.GONE);
                    }
                    if ("0.00".equals(firstRentPrice)) {
                        firstRentRl.setVisibility(View.GONE);
                    } else {
                        firstRentPriceText.setText("¥" + firstRentPrice);
                        firstRentRl.setVisibility(View.VISIBLE);
                        fullCutRl.setVisibility(View.GONE);
                    }
                } else {
                    fullCutRl.setVisibility(View.GONE);
                    firstRentRl.setVisibility(View.GONE);
                }

                // The selection is emptied after every price load, and the commit button rebuilds
                // it from the current priceItem list before anything is submitted.
                if (selectedPriceItems == null) {
                    selectedPriceItems = new ArrayList<DividPriceOption>();
                } else {
                    selectedPriceItems.clear();
                }
            }
        }
    }

    /**
     * 更新保险的总价
     */
    private void updateInsuranceTotal(boolean isChecked) {
        // Adjusts the running total instead of recomputing it, so it relies on totalPriceText
        // matching the switch's previous state. Example: 220.00 with sofmpPrice 20.00 and the
        // switch turned off gives 200.00. BigDecimal keeps the two-decimal scale, so the text
        // stays "200.00".
        BigDecimal totalPriceBd = new BigDecimal(totalPriceText);
        BigDecimal insurancePriceBd = new BigDecimal(sofmpPrice);

        if (isChecked) {
            // The optional-insurance row in the price list follows the switch.
            carCostRl.setVisibility(View.VISIBLE);
            totalPriceText = totalPriceBd.add(insurancePriceBd) + "";
        } else {
            carCostRl.setVisibility(View.GONE);
            totalPriceText = totalPriceBd.subtract(insurancePriceBd) + "";
        }
        totalPriceTv.setText("¥" + totalPriceText);
    }

    /**
     * 更新免押金方式的总价
     */
    private void updateDepositTotal(boolean isChecked) {
        // Same incremental scheme for the deposit. Turning the waiver on subtracts depositPrice,
        // and turning it off adds it back. Example: 300.00 with deposit 100.00 and the waiver on
        // gives 200.00.
        BigDecimal totalPriceBd = new BigDecimal(totalPriceText);
        BigDecimal depositPriceBd = new BigDecimal(depositPrice);

        if (isChecked) {
            carCashPriceText.setText("已免");
            totalPriceText = totalPriceBd.subtract(depositPriceBd) + "";
        } else {
            // With the waiver off, a deposit of exactly "0.00" is labelled 免押金 and any other
            // amount shows the price.
            if ("0.00".equals(depositPrice)) {
                carCashPriceText.setText("免押金");
            } else {
                carCashPriceText.setText("¥" + depositPrice);
            }
            totalPriceText = totalPriceBd.add(depositPriceBd) + "";
        }
        totalPriceTv.setText("¥" + totalPriceText);
    }

    /**
     * 读取各计价项的价格
     */
    private void applyPriceOptions(List<DividPriceOption> priceItem) {
        // Each item is matched by itemId against the six fixed ids. Unknown ids are ignored, and a
        // later duplicate overwrites an earlier one. The price fields are not reset between loads,
        // so an item missing from a new response keeps its previous price.
        for (DividPriceOption priceOption : priceItem) {
            // The id fields are non-null constants, so an item with a null itemId simply matches
            // nothing.
            if (rentItemId.equals(priceOption.getItemId())) {
                rentPrice = priceOption.getPrice();
            } else if (depositItemId.equals(priceOption.getItemId())) {
                depositPrice = priceOption.getPrice();
            } else if (sofmpItemId.equals(priceOption.getItemId())) {
                sofmpPrice = priceOption.getPrice();
                // The item's required flag sets the optional-insurance switch. "0" starts it off,
                // and any other value, null included, starts it on. sofmpChecked is kept in step.
                if ("0".equals(priceOption.getRequired())) {
                    sofmpChecked = false;
                    insuranceSwitch.setChecked(false);
                } else {
                    sofmpChecked = true;
                    insuranceSwitch.setChecked(true);
                }
            } else if (insuranceItemId.equals(priceOption.getItemId())) {
                insuranceItemPrice = priceOption.getPrice();
            } else if (mileageItemId.equals(priceOption.getItemId())) {
                mileagePrice = priceOption.getPrice();
            } else if (firstRentItemId.equals(priceOption.getItemId())) {
                firstRentPrice = priceOption.getPrice();
            }
        }
    }

    private ImageButton carInfoButton;
    private ImageView arrowImage;
    private RelativeLayout carStationRl;
    private TextView carStationText;


    private RelativeLayout carInfoRl;

    /**
     * Row with the day price, shown instead of normalCaptionRl when businessType is not "3" and
     * there is no comboInfo.
     */
    private RelativeLayout onlyDayRentRl;
    private TextView onlyDayRentPriceText;

    private TextView takeCarTimeText;
    private TextView returnCarTimeText;
    private TextView takeStationText;
    private TextView returnStationText;

    /**
     * Arrow icons next to the time rows. bindCarDetail swaps them for a lock icon when combo times
     * are fixed.
     */
    private TextView takeTimeGoNext;
    private TextView returnTimeGoNext;
    private RelativeLayout takeTimeClickRl;
    private RelativeLayout returnTimeClickRl;
    private RelativeLayout takeStationClickRl;
    private RelativeLayout returnStationClickRl;

    private TextView carPriceText;
    private RelativeLayout carPriceRl;

    private TextView carInsurancePriceText;
    private RelativeLayout carInsuranceRl;

    private TextView carCashPriceText;
    private RelativeLayout carFreeCashRl;
    private RelativeLayout carCashRl;
    private RelativeLayout carFreeRl;

    private RelativeLayout carCostRl;
    private TextView carCostPriceText;

    /**
     * Optional-insurance switch. Its state decides whether the ORDERSOFMP item is submitted and
     * whether sofmpPrice is in the total.
     */
    private SwitchButton insuranceSwitch;
    /**
     * Deposit-waiver switch. Its state decides whether ORDERDEPOSIT is submitted and is sent as
     * useBond.
     */
    private SwitchButton freeCashSwitch;

    private TextView licenseText;
    private TextView companyNameText;
    private TextView storePhoneTv;
    /**
     * Shows totalPriceText. Every total change writes both the field and this label.
     */
    private TextView totalPriceTv;

    private TextView commitButton;
    private ImageView carPicImage;
    private TextView noNetRepeatText;

    private TextView hourPriceText;
    private TextView dayPriceText;
    private TextView mileagePrice1;
    private TextView mileagePrice2;
    private TextView mileagePrice3;

    private RecyclerView recyclerView;
    private CarInfoAdapter carInfoAdapter;

    private ScrollView scrollView;
    private RelativeLayout noNetGroundRl;
    private RelativeLayout bottomLayoutRl;
    private RelativeLayout fullCutRl;
    private TextView fullCutPriceText;
    private RelativeLayout firstRentRl;
    private TextView firstRentPriceText;

    private TextView nightNameText;
    private TextView nightTimeText;
    private TextView nightPriceText;

    private RelativeLayout normalCaptionRl;
    private RelativeLayout nightCaptionRl;

    private TextView carPriceHelp;
    private TextView carInsuranceHelp;

    private TextView carFreeCashHelp;
    private TextView carCashHelp;
    private TextView carFreeHelp;

    /**
     * helpDialog shows the inflated help views and showTipsDialog messages. orderDialog shows
     * submit errors. tipsDialog shows plain text prompts.
     */
    private CommonDialog helpDialog;
    private CommonDialog orderDialog;
    private CommonDialog spareDialog;
    private CommonDialog tipsDialog;

    private TextView backText;
    private TextView toolbarTitleText;

    /**
     * Looks up every page view, creates the dialogs and inflates the help contents off-screen.
     * Every other method touching these fields depends on it having run.
     */
    private void bindViews() {
        carInfoButton = (ImageButton) findView(R.id.show_car_info);
        arrowImage = (ImageView) findView(R.id.show_car_info_iv);
        carStationRl = (RelativeLayout) findView(R.id.car_station_rl);
        carStationText = (TextView) findView(R.id.car_station_tv);
        carInfoRl = (RelativeLayout) findView(R.id.recyclerview_rl);
        onlyDayRentRl = (RelativeLayout) findView(R.id.only_day_rent_rl);
        onlyDayRentPriceText = (TextView) findView(R.id.only_day_rent_price);
        takeCarTimeText = (TextView) findView(R.id.in_take_car_time);
        returnCarTimeText = (TextView) findView(R.id.in_return_car_time);
        takeStationText = (TextView) findView(R.id.in_take_car_station);
        returnStationText = (TextView) findView(R.id.in_return_car_station);
        takeTimeGoNext = (TextView) findView(R.id.in_take_car_time_gonext);
        returnTimeGoNext = (TextView) findView(R.id.in_return_car_time_gonext);
        takeTimeClickRl = (RelativeLayout) findView(R.id.in_take_car_time_click);
        returnTimeClickRl = (RelativeLayout) findView(R.id.in_return_car_time_click);
        takeStationClickRl = (RelativeLayout) findView(R.id.in_take_car_station_click);
        returnStationClickRl = (RelativeLayout) findView(R.id.in_return_car_station_click);
        carPriceText = (TextView) findView(R.id.car_price);
        carInsurancePriceText = (TextView) findView(R.id.car_insurance_price);
        carCashPriceText = (TextView) findView(R.id.car_cash_price);
        carCostPriceText = (TextView) findView(R.id.car_cost_price);
        licenseText = (TextView) findView(R.id.tv_car_licence);
        companyNameText = (TextView) findView(R.id.tv_company_name);
        storePhoneTv = (TextView) findView(R.id.tv_telephone_num);
        totalPriceTv = (TextView) findView(R.id.tv_total_price);
        commitButton = (TextView) findView(R.id.commit);
        carPicImage = (ImageView) findView(R.id.iv_car_pic);
        hourPriceText = (TextView) findView(R.id.tv_hour_rent_price);
        dayPriceText = (TextView) findView(R.id.tv_day_rent_price);
        mileagePrice1 = (TextView) findView(R.id.mileage_price1);
        mileagePrice2 = (TextView) findView(R.id.mileage_price2);
        mileagePrice3 = (TextView) findView(R.id.mileage_price3);

        nightNameText = (TextView) findView(R.id.tv_night_name);
        nightTimeText = (TextView) findView(R.id.tv_night_time);
        nightPriceText = (TextView) findView(R.id.tv_night_price);

        normalCaptionRl = (RelativeLayout) findView(R.id.rl_float_caption_nomal);
        nightCaptionRl = (RelativeLayout) findView(R.id.rl_float_caption_night);

        insuranceSwitch = (SwitchButton) findView(R.id.swithButton);
        freeCashSwitch = (SwitchButton) findView(R.id.free_cash_swithButton);

        carPriceRl = (RelativeLayout) findView(R.id.car_price_rl);
        carInsuranceRl = (RelativeLayout) findView(R.id.car_insurance_rl);
        carFreeCashRl = (RelativeLayout) findView(R.id.car_free_cash_rl);
        carCashRl = (RelativeLayout) findView(R.id.car_cash_rl);
        carFreeRl = (RelativeLayout) findView(R.id.car_free_rl);
        carCostRl = (RelativeLayout) findView(R.id.car_cost_rl);
        adArticleRl = (RelativeLayout) findView(R.id.ad_article);

        scrollView = (ScrollView) findView(R.id.scrollView_layout);
        bottomLayoutRl = (RelativeLayout) findView(R.id.bottom_layout);
        noNetGroundRl = (RelativeLayout) findView(R.id.no_net_ground);
        noNetRepeatText = (TextView) findView(R.id.no_net_repeat);
        backText = (TextView) findView(R.id.back);
        toolbarTitleText = (TextView) findView(R.id.toolbar_title);

        carPriceHelp = (TextView) findView(R.id.car_price_help);
        carInsuranceHelp = (TextView) findView(R.id.car_insurance_help);
        carFreeCashHelp = (TextView) findView(R.id.car_free_cash_help);
        carCashHelp = (TextView) findView(R.id.car_cash_help);
        carFreeHelp = (TextView) findView(R.id.car_free_help);

        helpDialog = new CommonDialog(this, false);
        orderDialog = new CommonDialog(this, false);
        spareDialog = new CommonDialog(this, false);
        tipsDialog = new CommonDialog(this, false);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);

        // The help contents are inflated once and reused. Each help tap passes the same view back
        // into helpDialog.setCustomView.
        priceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        insuranceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        cashTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);
        freeCashTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_free_cash, null);
        freePriceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        // commonTipsView and commonTipsText are shared by every showTipsDialog call, which
        // overwrites the text and gravity each time.
        commonTipsView = View.inflate(this, R.layout.dialog_common_tips, null);

        // fillTipsViews has to come after the inflations above because it searches inside those
        // views.
        fillTipsViews();

        commonTipsText = (TextView) commonTipsView.findViewById(R.id.tv_content_tips);
        activeTextView = (AutoTextView) findView(R.id.tv_active);

        fullCutRl = (RelativeLayout) findView(R.id.full_cut_rl);
        fullCutPriceText = (TextView) findView(R.id.full_cut_price);
        firstRentRl = (RelativeLayout) findView(R.id.first_rent_rl);
        firstRentPriceText = (TextView) findView(R.id.first_rent_price);
    }

    private View commonTipsView;
    private TextView commonTipsText;

    private AutoTextView activeTextView;

    private AppManager appManager;

    /**
     * Besides the listeners, this creates activeInfos, the progress dialog, carInfoItems and
     * refreshRunnable, which later steps assume exist.
     */
    private void setupListeners() {
        activeInfos = new ArrayList<>();
        appManager = AppManager.getInstance();
        progressDialog = new LoadingDialog(this, "");
        setToolbarTitle("");
        insuranceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sofmpChecked = isChecked;
                updateInsuranceTotal(isChecked);
            }
        });
        freeCashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switch changes before any price has loaded are ignored, so the total is never
                // adjusted from the "0.00" defaults.
                if (priceDetail != null) {
                    // When allowFreeDeposit is "0", turning the waiver on is reverted. The total
                    // is rebuilt from the server total plus the optional insurance if that switch
                    // is on, not adjusted. The user then goes through the account check.
                    if ("0".equals(allowFreeDeposit) && isChecked) {
                        // 不允许使用免押金
                        freeCashSwitch.setChecked(false);
                        if (insuranceSwitch.isChecked()) {
                            BigDecimal totalBd = new BigDecimal(priceDetail.totalPrice);
                            BigDecimal gsBd = new BigDecimal(sofmpPrice);
                            totalPriceText = totalBd.add(gsBd) + "";
                        } else {
                            totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";
                        }
                        totalPriceTv.setText("¥" + totalPriceText);
                        // This commitType makes checkDriverAuthStatus show the deposit prompt
                        // instead of opening the order confirmation.
                        commitType = "type_change_free_cash_button";
                        checkLoginAndLoadUser();
                    } else if ("2".equals(allowFreeDeposit) && isChecked) {
                        freeCashSwitch.setChecked(false);
                        if (insuranceSwitch.isChecked()) {
                            BigDecimal totalBd = new BigDecimal(priceDetail.totalPrice);
                            BigDecimal gsBd = new BigDecimal(sofmpPrice);
                            totalPriceText = totalBd.add(gsBd) + "";
                        } else {
                            totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";
                        }
                        totalPriceTv.setText("¥" + totalPriceText);
                        tipsDialog.setContentWithListeners("温馨提示", "抱歉，您的保证金正在退款中，无法使用。", "确定", null,
                                new CommonDialog.LeftListener() {
                                    @Override
                                    public void onLeftClick() {
                                        tipsDialog.dismiss();
                                    }
                                }, null);
                        tipsDialog.showTips();
                    } else {
                        // Any other allowFreeDeposit value, or turning the switch off, is a normal
                        // toggle that adjusts the total by depositPrice.
                        useBond = isChecked;
                        updateDepositTotal(isChecked);
                    }
                }
            }
        });
        // The activity itself is the click listener for these views, and widgetClick dispatches on
        // their ids.
        carInfoButton.setOnClickListener(this);
        carStationRl.setOnClickListener(this);
        storePhoneTv.setOnClickListener(this);
        noNetRepeatText.setOnClickListener(this);
        backText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        carPriceHelp.setOnClickListener(this);
        carInsuranceHelp.setOnClickListener(this);
        carFreeCashHelp.setOnClickListener(this);
        carCashHelp.setOnClickListener(this);
        carFreeHelp.setOnClickListener(this);
        takeTimeClickRl.setOnClickListener(this);
        returnTimeClickRl.setOnClickListener(this);
        takeStationClickRl.setOnClickListener(this);
        returnStationClickRl.setOnClickListener(this);

        carInfoItems = new ArrayList<>();
        // Posted by countdownHandler one second after each banner update. It then queues the next
        // message one more second later, so each promotion shows for about two seconds.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        };
    }

    /**
     * 车辆信息列表适配器
     */
    private class CarInfoAdapter extends RecyclerView.Adapter {
        /**
         * Adapter over carInfoItems, which bindCarDetail fills before setupRecyclerView attaches
         * it.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CarInfoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Holds the icon, label and container of one car-attribute cell.
         */
        public class CarInfoViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView typeText;
            LinearLayout itemLayout;

            public CarInfoViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.type_icon);
                typeText = (TextView) itemView.findViewById(R.id.tv_type);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_ll);
            }
        }

        public CarInfoViewHolder createHolder(ViewGroup parent, int viewType) {
            CarInfoViewHolder mViewHolder = new CarInfoViewHolder(LayoutInflater.from(DivideCarDetailActivity2.this)
                    .inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
            return mViewHolder;
        }

        /**
         * Sets the left margin by position in the 3-column grid. Positions 1 and 4 get 2 dp,
         * positions 2 and 5 get 16 dp, and all others get 0. -2 and -1 are WRAP_CONTENT and
         * MATCH_PARENT.
         */
        public void bindHolder(CarInfoViewHolder holder, int position) {
            CarInfoKeyValue keyValue = carInfoItems.get(position);
            if (2 == position || 5 == position) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -1);
                layoutParams.setMargins(dpToPx(16), 0, 0, 0);
                holder.itemLayout.setLayoutParams((layoutParams));
            } else if (1 == position || 4 == position) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -1);
                layoutParams.setMargins(dpToPx(2), 0, 0, 0);
                holder.itemLayout.setLayoutParams((layoutParams));
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -1);
                layoutParams.setMargins(0, 0, 0, 0);
                holder.itemLayout.setLayoutParams((layoutParams));
            }
            // The item's name is the label, and its drawable id becomes the icon background.
            holder.typeText.setText(keyValue.getName());
            holder.icon.setBackgroundResource(keyValue.getPicId());
        }

        @Override
        public int getItemCount() {
            // Reports 0 for a null or empty list.
            return (carInfoItems != null && carInfoItems.size() > 0) ? carInfoItems.size() : 0;
        }
    }

    private TimeSelector takeTimeSelector;

    private TimeSelector returnTimeSelector;

    /**
     * Called at the end of every bindCarDetail, so each detail load attaches a new adapter over
     * the shared carInfoItems list.
     */
    private void setupRecyclerView() {
        carInfoAdapter = new CarInfoAdapter();
        recyclerView.setHasFixedSize(true);
        // Three columns, which is what the margin rules in bindHolder assume.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3);
        manager.setOrientation(FullyGridLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(carInfoAdapter);
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * true shows the no-network background with a generic title and hides the content and bottom
     * bar. false reverses that and blanks the title.
     */
    private void showErrorState(boolean flag) {
        setToolbarTitle(flag ? "车辆详情页" : "");
        noNetGroundRl.setVisibility(flag ? View.VISIBLE : View.GONE);
        scrollView.setVisibility(flag ? View.GONE : View.VISIBLE);
        bottomLayoutRl.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    private void setToolbarTitle(String title) {
        toolbarTitleText.setText(title);
    }

    @Override
    public void widgetClick(View v) {
        // Clicks are handled by view id. Several cases need carDetail or priceDetail and fall back
        // to a network toast when they are missing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.show_car_info:
                // The arrow animation runs first and the list visibility changes when it ends.
                // carInfoExpanded flips immediately and starts false, matching the hidden list
                // that bindCarDetail sets.
                if (carInfoExpanded) {
                    toggleCarInfo(false);
                } else {
                    toggleCarInfo(true);
                }
                carInfoExpanded = !carInfoExpanded;
                break;
            case R.id.car_station_rl:
            case R.id.in_take_car_station_click:
                // The station map needs both a connection and a loaded car. It opens
                // CarOrStationLocActivity2 with type "1" and the pickup coordinates and address.
                if (NetworkUtil.isConnected(this) && carDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetail.pickCarAddress);
                    openActivity(CarOrStationLocActivity2.class, bundle);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.no_net_repeat:
                // Retry from the no-network layout repeats the whole detail load, which again ends
                // in checkPriceOrLoad.
                loadCarDetail();
                break;
            case R.id.car_cash_help:
                if (helpDialog != null) {
                    helpDialog.setCustomView("车辆押金", cashTipsView, null);
                    helpDialog.showTips();
                }
                break;
            case R.id.car_free_cash_help:
                if (helpDialog != null) {
                    helpDialog.setCustomView("免押金", freeCashTipsView, null);
                    helpDialog.showTips();
                }
                break;
            case R.id.tv_telephone_num:
                callStore();
                break;
            case R.id.car_free_help:
                // AppHelper.isWhComCode picks a plain text message in tipsDialog over the inflated
                // help view in helpDialog.
                if (AppHelper.isWhComCode(this)) {
                    tipsDialog.setContentWithListeners(
                            "不计免赔服务",
                            "该服务只包含客户所租车辆定损金额1000以内的事故，超过一千1000元该服务无效。",
                            "确定", null, new CommonDialog.LeftListener() {
                                @Override
                                public void onLeftClick() {
                                    tipsDialog.dismiss();
                                }
                            }, null);
                    tipsDialog.showTips();
                } else {
                    if (helpDialog != null) {
                        helpDialog.setCustomView("不计免赔险", freePriceTipsView, null);
                        helpDialog.showTips();
                    }
                }

                break;
            case R.id.car_insurance_help:
                // Same choice for the base insurance help: plain text or the inflated
                // insuranceTipsView.
                if (AppHelper.isWhComCode(this)) {
                    tipsDialog.setContentWithListeners(
                            "基本保险费",
                            "必选，包括交强险、商业第三者责任险，详情请参照会员服务协议。",
                            "确定", null, new CommonDialog.LeftListener() {
                                @Override
                                public void onLeftClick() {
                                    tipsDialog.dismiss();
                                }
                            }, null);
                    tipsDialog.showTips();
                } else {
                    if (helpDialog != null) {
                        helpDialog.setCustomView("基本保险费", insuranceTipsView, null);
                        helpDialog.showTips();
                    }

                }
                break;
            case R.id.car_price_help:
                if (helpDialog != null) {
                    helpDialog.setCustomView("车辆租金", priceTipsView, null);
                    helpDialog.showTips();
                }
                break;
            case R.id.in_take_car_time_click:
                // Combo bookings have fixed times, so tapping a time row only explains that.
                if (hasComboTime) {
                    showNightTips();
                    return;
                }
                // Flag 0 fetches a fresh server time and then opens the pickup picker from it.
                fetchServerTime(0);
                break;
            case R.id.in_return_car_time_click:
                DebugLog.logVerbose(TAG, "点击还车时间");
                if (hasComboTime) {
                    showNightTips();
                    return;
                }
                // The pickup label still shows its placeholder until a time exists. bindCarDetail
                // writes that exact text when takeCarTime is empty.
                if (takeCarTimeText.getText().toString().equals("选择取车时间")) {
                    showToast("请选取取车时间！");
                    return;
                } else {
                    // Flag 0 means a direct tap. For a fixed-length type "2" rental this only
                    // shows a toast.
                    showReturnTimePicker(0);
                }
                break;
            case R.id.in_return_car_station_click:
                // The return station list is fetched only once the car detail with its carId has
                // loaded.
                if (carDetail != null) {
                    if (!StringUtil.isEmpty(carDetail.carId)) {
                        fetchReturnStations();
                    }
                }
                break;
            case R.id.commit:
                // Taps while either switch is animating are ignored, so the total and the switch
                // states agree before submission.
                if (!freeCashSwitch.isAnimating() && !insuranceSwitch.isAnimating()) {
                    if (takeCarTimeText.getText().toString().equals("选择取车时间")
                            || returnCarTimeText.getText().toString().equals("选择还车时间")) {
                        showToast("取车、还车时间不能为空！");
                        return;
                    }
                    // A missing car detail or price detail stops the commit with the generic
                    // network toast.
                    if (carDetail == null || priceDetail == null) {
                        showToast("网络连接不可用，请稍后重试！");
                        return;
                    }
                    // The list is rebuilt from the full price response. The deposit item is left
                    // out when the waiver is on, the optional insurance is left out when its
                    // switch is off, and every other item is included.
                    if (selectedPriceItems != null && selectedPriceItems.size() > 0) {
                        selectedPriceItems.clear();
                    } else {
                        selectedPriceItems = new ArrayList();
                    }
                    for (DividPriceOption priceOption : priceDetail.priceItem) {
                        if (depositItemId.equals(priceOption.getItemId()) && freeCashSwitch.isChecked()) {
                            System.out.println("======useBond======" + useBond);
                        } else if (sofmpItemId.equals(priceOption.getItemId()) && !insuranceSwitch.isChecked()) {
                            System.out.println("==============isSofmpChecked==========" + sofmpChecked);
                        } else {
                            selectedPriceItems.add(priceOption);
                        }
                    }
                    // type_commit makes checkDriverAuthStatus open the confirmation. Flag 0 makes
                    // the time check continue to the account check rather than submitting.
                    commitType = "type_commit";
                    checkServerTimeForOrder(serverTimeFlag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Explains why combo time rows are locked. The leading tabs indent the first line of the
     * left-aligned text.
     */
    private void showNightTips() {
        String title = getResources().getString(R.string.notice);
        String msg = getResources().getString(R.string.car_details_night_tips);
        showTipsDialog(title, "\t\t\t" + msg, Gravity.LEFT, null);
    }

    /**
     * Uses the number shown on screen, which is the store contact or a fallback number, and asks
     * for confirmation before AppHelper.callPhone dials it.
     */
    private void callStore() {
        if (!StringUtil.isEmpty(storePhoneTv.getText().toString())) {
            final String phoneNum = storePhoneTv.getText().toString();
            tipsDialog.setContentWithListeners("", phoneNum, "取消", "呼出", new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    tipsDialog.dismiss();
                }
            }, new CommonDialog.RightListener() {
                @Override
                public void onRightClick() {
                    tipsDialog.dismiss();
                    AppHelper.callPhone(DivideCarDetailActivity2.this, phoneNum);
                }
            });
            tipsDialog.showTips();

        }
    }

    /**
     * Stores the server time for the pickup picker. Flag 0 then opens that picker, and any other
     * flag derives default times. A failure only shows a toast, so on the flag 1 path no times are
     * set and no price is loaded.
     */
    private void fetchServerTime(final int flag) {
        String url = ApiUrls.SERVER_TIME;
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                serverTime = data;  // 服务器时间
                if (flag == 0) { // 0-取车时间
                    showTakeTimePicker();
                } else { // 1-进入页面，查询服务器时间
                    computeReturnTime(serverTime); // 计算默认还车时间
                }
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onVolleyError(VolleyError err) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        showLoading("系统时间获取中...");

        NetHelper.get(this, url, null, callback);
    }

    /**
     * 获取并显示取车时间
     * 可选择范围：服务器时间+5分钟-到最大可提前时间(API获取)
     */
    private void showTakeTimePicker() {
        // The pickup range runs from server time plus 5 minutes to server time plus advTimeMax
        // minutes. The end is measured from the unshifted server time. Example: server 10:00 with
        // advTimeMax "120" allows 10:05 to 12:00. Nothing opens when serverTime or advTimeMax is
        // empty.
        Calendar startCal = Calendar.getInstance();
        if (!StringUtil.isEmpty(serverTime) && !StringUtil.isEmpty(advTimeMax)) {
            startCal.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
            Date startDate = startCal.getTime();
            startCal.add(Calendar.MINUTE, 5);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(startDate);
            endCal.add(Calendar.MINUTE, Integer.parseInt(advTimeMax));
            // Any earlier picker is dismissed and dropped so only one is open.
            if (takeTimeSelector != null) {
                takeTimeSelector.dismiss();
                takeTimeSelector = null;
            }
            takeTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // Choosing a pickup time goes straight to the return picker with flag 1, so
                    // the two are picked in sequence.
                    takeCarTime = time;
                    showReturnTimePicker(1);
                }
            }, DateUtils.format(startCal.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endCal.getTime(), "yyyy-MM-dd HH:mm"));
            takeTimeSelector.setTitle("请选择取车时间");  // 设置标题
            takeTimeSelector.setNextBtTip("下一步");
            takeTimeSelector.setIsLoop(false);
            takeTimeSelector.show();
        }
    }

    /**
     * 获取并显示还车时间
     * 可选择范围：取车时间+最短租期-到取车时间+最长租用天数
     */
    private void showReturnTimePicker(int flag) { // 0=还车点击，1=取车时间下一步

        // Without a connection the picker does not open.
        if (!NetworkUtil.isConnected(this)) {
            showToast("网络连接不可用，请稍后重试！");
            return;
        }

        Calendar startCal = Calendar.getInstance();
        if (!StringUtil.isEmpty(takeCarTime) && carDetail != null) {
            // The return range starts rentTime hours after pickup and ends rentDay days after
            // pickup. Type "3" with rentTime "0" adds 10 minutes to the start. Example: pickup
            // 10:00, rentTime "0", rentDay "3" gives 10:10 up to 10:00 three days later.
            // Non-numeric values make Integer.parseInt throw.
            int maxTime = Integer.parseInt(carDetail.rentDay);
            int minTime = Integer.parseInt(carDetail.rentTime);
            startCal.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm"));
            Date startDate = startCal.getTime();
            startCal.add(Calendar.HOUR_OF_DAY, minTime);
            if (("3".equals(businessType)) && 0 == minTime) {
                startCal.add(Calendar.MINUTE, 10); // 小时租增加开始结束时间差
            }
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(startDate);
            endCal.add(Calendar.HOUR_OF_DAY, maxTime * 24);
            if (returnTimeSelector != null) {
                returnTimeSelector.dismiss();
                returnTimeSelector = null;
            }
            String min = DateUtils.format(startCal.getTime(), "yyyy-MM-dd HH:mm");
            String max = DateUtils.format(endCal.getTime(), "yyyy-MM-dd HH:mm");
            // For type "2", equal bounds mean the return time is fixed. Example: rentTime "24"
            // with rentDay "1". A direct tap (flag 0) only shows a toast. After picking pickup
            // (flag 1) the fixed time is applied and the display and price refresh.
            if (businessType.equals("2") && min.equals(max)) {
                if (flag == 0) {
                    showToast("日租为固定时长租赁，不可更改还车时间！");
                    return;
                } else if (1 == flag) {
                    returnCarTime = max;
                    // 刷新 还车时间
                    refreshTimeDisplay();
                    return;
                }
            }
            // The chosen time replaces returnCarTime, and refreshTimeDisplay reloads the price.
            returnTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    DebugLog.logInfo(TAG, "timeSelector========================== : " + time);
                    returnCarTime = time;
                    // 刷新 还车时间
                    refreshTimeDisplay();
                }
            }, DateUtils.format(startCal.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endCal.getTime(), "yyyy-MM-dd HH:mm"));
            // 时租到时选择，日租按照天选择
            if (businessType.equals("2")) {
                // Type "2" disables scrolling hours and minutes, so only the date can change.
                returnTimeSelector.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
            }
            returnTimeSelector.setTitle("请选择还车时间");  // 设置标题
            returnTimeSelector.setNextBtTip("确定");
            returnTimeSelector.setIsLoop(false);
            returnTimeSelector.show();
        }
    }

    /**
     * Booking confirmation view opened by openCommitDialog. It is separate from progressDialog,
     * the request spinner.
     */
    BookingTipsView loadingDialog;

    /**
     * Cancel closes the confirmation. Confirm re-checks server time with the retry flag, and that
     * path ends in submitOrder.
     */
    private void initLoadingDialog() {
        loadingDialog = new BookingTipsView(this, false);
        loadingDialog.setListener(new BookingTipsView.LoadingListener() {

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }

            @Override
            public void onConfirm() {
                checkServerTimeForOrder(serverTimeRetryFlag);
            }
        });
    }

    /**
     * Checks the chosen times against server time before going on. serverTimeFlag (0) leads to
     * checkLoginAndLoadUser, and any other flag leads to submitOrder. The spinner is shown only on
     * the retry path.
     */
    private void checkServerTimeForOrder(final int flag) {
        String url = ApiUrls.SERVER_TIME;
        SimpleCallback netCallBack = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                Date nowDate;
                // Empty server data falls back to the device clock, truncated to minutes by
                // formatting and re-parsing.
                if (!StringUtil.isEmpty(data)) {
                    nowDate = DateUtils.parse(data, "yyyy-MM-dd HH:mm");
                } else {
                    nowDate = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                }
                Date date = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");
                Date compareDate = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");
                String rentStartTime = DateUtils.format(date, "HH:mm");
                // Combo bookings are blocked only once the return time has passed. The message
                // quotes the pickup hour and advTimeMax. Both dialog paths close the confirmation
                // and helpDialog.
                if (!StringUtil.isEmpty(comboId)) {
                    if (nowDate.getTime() > compareDate.getTime()) {
                        showTipsDialog("温馨提示", "亲爱的用户，今日夜间服务开启时间为" + rentStartTime + ",您可提前" +
                                carDetail.advTimeMax + "分钟预订。感谢您选择" + getApplicationContext().getResources().getString(R.string.app_name) + "，给您带来的不便敬请谅解。", Gravity.LEFT,
                                new CommonDialog.LeftListener() {
                                    @Override
                                    public void onLeftClick() {
                                        dismissLoadingDialog();
                                        helpDialog.dismiss();
                                    }
                                });
                    } else {
                        if (serverTimeFlag == flag) { // 验证账户
                            checkLoginAndLoadUser();
                        } else { // 提交订单
                            submitOrder();
                        }
                    }
                } else {
                    // Other bookings are blocked once the pickup time has passed. Confirming the
                    // notice reopens the pickup picker from a fresh server time.
                    if (nowDate.getTime() > date.getTime()) {
                        showTipsDialog("预订提醒", "抱歉，已超过取车时间，请重新选择！", Gravity.LEFT, new CommonDialog.LeftListener() {
                            @Override
                            public void onLeftClick() {
                                dismissLoadingDialog();
                                helpDialog.dismiss();
                                fetchServerTime(0);
                            }
                        });
                    } else {
                        if (serverTimeFlag == flag) { // 验证账户
                            checkLoginAndLoadUser();
                        } else { // 提交订单
                            submitOrder();
                        }
                    }
                }


            }

            @Override
            public void onError(String code, String msg) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onVolleyError(VolleyError err) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        // Only the retry path, which comes from the confirmation view, shows the spinner. The
        // first check runs without one.
        if (serverTimeRetryFlag == flag) {
            showLoading("系统时间获取中...");
        }
        NetHelper.get(this, url, null, netCallBack);
    }

    /**
     * Builds the order from the current state. The return station comes from stationId and
     * returnCarStationName, which the car detail or a ReturnCarEvent set. useBond is the waiver
     * switch state as "true" or "false".
     */
    private void submitOrder() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("carId", carId);
        reqParams.put("pickCarDate", takeCarTime);
        reqParams.put("returnCarDate", returnCarTime);
        // pickStationId and pickCarAddress come from the car detail itself, not from fields the
        // user can change.
        reqParams.put("pickStationId", carDetail.stationId);
        reqParams.put("returnStationId", stationId);
        reqParams.put("pickCarAddress", carDetail.pickCarStationName);
        reqParams.put("returnCarAddress", returnCarStationName);
        reqParams.put("payWay", "2");
        reqParams.put("useBond", freeCashSwitch.isChecked() + "");
        reqParams.put("wzcToken", carDetail.wzcToken + "6");
        if (!StringUtil.isEmpty(comboId)) {
            reqParams.put("comboId", comboId);
        }
        // Joins the selected item ids with commas and no trailing comma. Example: ORDERRENT and
        // ORDERMILEAGE give "ORDERRENT,ORDERMILEAGE", and an empty selection gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedPriceItems.size(); i++) {
            String itemId = selectedPriceItems.get(i).itemId;
            // 最后一项不加逗号
            if (i == selectedPriceItems.size() - 1) {
                sb.append(itemId);
                break;
            }
            sb.append(itemId + ",");
        }
        reqParams.put("itemIds", sb.toString());
        reqParams.put("businessType", businessType);
        reqParams.put("orderSource", "1");
        reqParams.put("useRemainingPay", "false");
        String url = ApiUrls.DIVIDE_ORDER_SUBMIT;
        CodeErrorCallback callback = new CodeErrorCallback() {

            @Override
            public void onError(String code, String msg) {
                hideLoading();
                // This code offers to open the order list, and confirming opens
                // OrdersManageActivity with isClear set.
                if ("ec00040".equalsIgnoreCase(code)) {
                    dismissLoadingDialog();
                    View successView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView cancel_content_tips = (TextView) successView.findViewById(R.id.tv_content_tips);
                    cancel_content_tips.setText("您有尚未完结的订单,是否立即查看");
                    cancel_content_tips.setGravity(Gravity.CENTER);
                    orderDialog.setButtonTexts("确认", "取消");
                    orderDialog.setCustomViewWithButtons("温馨提示", cancel_content_tips, new CommonDialog.LeftListener() {

                        @Override
                        public void onLeftClick() {
                            orderDialog.dismiss();
                            Bundle params = new Bundle();
                            params.putBoolean("isClear", true);
                            openActivity(OrdersManageActivity.class, params);
                        }
                    }, new CommonDialog.RightListener() {

                        @Override
                        public void onRightClick() {
                            orderDialog.dismiss();
                        }
                    });
                    orderDialog.showTips();
                } else if ("ec00081".equalsIgnoreCase(code)) {

                    View successView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView already_content_tips = (TextView) successView.findViewById(R.id.tv_content_tips);
                    already_content_tips.setText("\t\t您有欠费的订单，请补缴欠费后再次下单。");
                    already_content_tips.setGravity(Gravity.LEFT);
                    orderDialog.setCustomView("温馨提示", already_content_tips, new CommonDialog.LeftListener() {

                        @Override
                        public void onLeftClick() {
                            orderDialog.dismiss();
                            AppManager appManager = AppManager.getInstance();
                            appManager.finishDivideActivities();

                        }
                    });
                    dismissLoadingDialog();
                    // These dialogs only show while state is 0.
                    if (state == 0) {
                        orderDialog.showTips();
                    }
                } else if ("ec00103".equalsIgnoreCase(code)) {
                    final CommonDialog warnDialog = new CommonDialog(DivideCarDetailActivity2.this, false);
                    warnDialog.setContentWithListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftListener() {

                        @Override
                        public void onLeftClick() {
                            warnDialog.dismiss();
                            AppManager appManager = AppManager.getInstance();
                            appManager.finishDivideActivities();
                        }
                    }, null);
                    warnDialog.showTips();
                } else if ("ec00110".equalsIgnoreCase(code) || "ec00111".equalsIgnoreCase(code)) {
                    final CommonDialog warnDialog = new CommonDialog(DivideCarDetailActivity2.this, false);
                    warnDialog.setContentWithListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftListener() {

                        @Override
                        public void onLeftClick() {
                            warnDialog.dismiss();
                            AppManager appManager = AppManager.getInstance();
                            appManager.finishDivideActivities();
                        }
                    }, null);
                    warnDialog.showTips();
                } else {
                    if (!StringUtil.isEmpty(msg)) {
                        View successView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                        TextView already_content_tips = (TextView) successView.findViewById(R.id.tv_content_tips);
                        already_content_tips.setText("\t\t" + msg);
                        already_content_tips.setGravity(Gravity.LEFT);
                        orderDialog.setCustomView("请重新选择", already_content_tips, new CommonDialog.LeftListener() {

                            @Override
                            public void onLeftClick() {
                                orderDialog.dismiss();
                                finish();
                            }
                        });
                        dismissLoadingDialog();
                        if (state == 0) {
                            orderDialog.showTips();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String data) {
                // On success the damage photos are deleted and two preference entries are written
                // before the order response is read.
                hideLoading();
                TakePhotoHelper.deleteDamageImages();
                Preferences.putString(DivideCarDetailActivity2.this, "false", "false");
                Preferences.putString(DivideCarDetailActivity2.this, "", "");
                if (!StringUtil.isEmpty(data)) {
                    Gson gson = new Gson();
                    DividOrderBean order = gson.fromJson(data, new TypeToken<DividOrderBean>() {
                    }.getType());
                    // needPay decides where to go. 0 opens the order detail. A positive amount
                    // marks orderType 1 and opens DividTimePayActivity with the order as JSON. A
                    // null or negative needPay opens nothing.
                    if (order != null && StringUtil.toDouble(order.needPay) != null) {
                        if (StringUtil.toDouble(order.needPay) == 0) {
                            Bundle bundler = new Bundle();
                            bundler.putString("orderId", order.orderId);
                            bundler.putBoolean("isClear", true);
                            appManager.finishReserveActivities();
                            openActivity(OrderDetailActivity.class, bundler);
                        } else if (StringUtil.toDouble(order.needPay) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("newOrder", true);
                            order.orderType = 1;
                            bundle.putString("order", JsonUtil.toJson(order));
                            appManager.finishReserveActivities();
                            openActivityClearTop(DivideCarDetailActivity2.this, DividTimePayActivity.class, bundle);
                        }
                        // Written whenever needPay parses, including the case where nothing is
                        // opened.
                        Preferences.putBoolean(getApplicationContext(), "currentOrder", false);
                    }
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onMessage(String msg) {
                // Unlike the other paths, a message response only hides the spinner and shows no
                // toast.
                hideLoading();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        showLoading("订单提交中...");
        NetHelper.get(this, url, reqParams, callback);
    }


    /**
     * Set before each account check. "type_commit" comes from the commit button and
     * "type_change_free_cash_button" from the waiver switch, and checkDriverAuthStatus reads it to
     * choose its outcome.
     */
    private String commitType = "";

    /**
     * 1.检测用户账户
     */
    private void checkLoginAndLoadUser() {
        // A stored login_user string counts as logged in. Without one, reloadOnResume is set and
        // LoginActivity opens, so the price reloads on return. The user request shows no spinner,
        // and a null parse result ends the chain silently.
        String userStr = Preferences.getString(getApplicationContext(), "login_user", "");
        if (!StringUtil.isEmpty(userStr)) {
            String url = ApiUrls.USER_DETAIL;
            ApiStringCallback callBack = new ApiStringCallback() {

                @Override
                public void onSuccess(String data) {
                    if (!StringUtil.isEmpty(data)) {
                        userDetail = JsonUtil.fromJson(data, UserDetailBean.class);
                        if (userDetail != null) {
                            checkDriverAuthStatus(userDetail);
                        }
                    }
                }

                @Override
                public void onMessage(String msg) {
                    showToast("网络连接不可用，请稍后重试！");

                }

                @Override
                public void onVolleyError(VolleyError err) {
                    showToast("网络连接不可用，请稍后重试！");
                }
            };
            NetHelper.get(this, url, null, callBack);
        } else {
            reloadOnResume = true;
            openActivity(LoginActivity.class);
        }
    }

    private UserDetailBean userDetail;

    /**
     * 验证用户认证状态
     *
     * @param userDetailBean
     */
    private void checkDriverAuthStatus(UserDetailBean userDetailBean) {
        // Both statuses "1" let the user continue as commitType says. Otherwise the groups are
        // checked in the order "2", "0", "3", and either field matching is enough. Example:
        // idStatus "0" with driverStatus "2" shows the rejection message. Other values show
        // nothing.
        if ("1".equals(userDetailBean.idStatus) && "1".equals(userDetailBean.driverStatus)) {
            if ("type_commit".equals(commitType)) {
                openCommitDialog();
            } else {
                tipsDialog.setContentWithListeners("温馨提示", "免押金功能只能在充值保证金后使用，请联系您的租车公司。", "取消", "查看",
                        new CommonDialog.LeftListener() {

                            @Override
                            public void onLeftClick() {
                                tipsDialog.dismiss();

                            }
                        }, new CommonDialog.RightListener() {

                            @Override
                            public void onRightClick() {
                                tipsDialog.dismiss();
                                // Set before opening BailActivity so the price, and with it
                                // allowFreeDeposit, reloads when the user returns.
                                reloadOnResume = true;
                                openActivity(BailActivity.class);
                            }
                        });
                tipsDialog.showTips();
            }
        } else if ("2".equals(userDetailBean.idStatus) || "2".equals(userDetailBean.driverStatus)) {
            showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), Gravity.LEFT, null);
        } else if ("0".equals(userDetailBean.idStatus) || "0".equals(userDetailBean.driverStatus)) {
            showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), Gravity.LEFT, null);
        } else if ("3".equals(userDetailBean.idStatus) || "3".equals(userDetailBean.driverStatus)) {
            showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您", "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), Gravity.LEFT, null);
        }
    }

    /**
     * 显示订单确认信息
     */
    private void openCommitDialog() {
        // The confirmation summary uses the total as currently displayed, so it includes both
        // switches. Missing car detail fields become empty strings.
        CommitDialogBean bean = new CommitDialogBean(carDetail != null ? carDetail.carName : "",
                carDetail != null ? carDetail.license : "",
                carDetail != null ? carDetail.pickCarStationName : "", returnCarStationName, comboId,
                takeCarTime, returnCarTime, totalPriceText, "1");
        loadingDialog.show(bean);
    }

    /**
     * Running total text shared by applyPriceDetail and both switch handlers. It must always be
     * text that BigDecimal can parse.
     */
    private String totalPriceText = "0.00";
    /**
     * Prices default to "0.00" so BigDecimal arithmetic works before any price has loaded.
     */
    private String sofmpPrice = "0.00";
    /**
     * Mirrors the optional-insurance switch. Submission reads the switch itself.
     */
    private boolean sofmpChecked = false;
    private String rentPrice = "0.00";
    private String mileagePrice = "0.00";
    private String depositPrice = "0.00";
    private String insuranceItemPrice = "0.00";
    private String firstRentPrice = "0.00";
    private String serverTime;
    private String advTimeMax;
    /**
     * Minimum rental hours as text. It is replaced by the car detail's rentTime and read by
     * computeReturnTime.
     */
    private String rentTime = "0";
    private String allowFreeDeposit = "0";  // 是否开通免押金
    /**
     * Flag values for checkServerTimeForOrder. serverTimeFlag continues to the account check, and
     * serverTimeRetryFlag continues to submitOrder.
     */
    private int serverTimeFlag = 0;
    private int serverTimeRetryFlag = 1;
    private boolean reloadOnResume = false; // 返回是否需要重新加载数据


    /**
     * Item ids matched against the server's priceItem itemId in applyPriceOptions and in the
     * commit filter.
     */
    private String rentItemId = "ORDERRENT";
    private String insuranceItemId = "ORDERINSURANCE";
    private String depositItemId = "ORDERDEPOSIT";
    private String sofmpItemId = "ORDERSOFMP";
    private String mileageItemId = "ORDERMILEAGE";
    private String firstRentItemId = "FIIRSTRENT";

    /**
     * Items whose ids go into submitOrder's itemIds. Cleared after each price load and rebuilt on
     * commit.
     */
    private List<DividPriceOption> selectedPriceItems;

    private String carId;
    private String comboId;
    private String businessType;
    /**
     * Both times use the "yyyy-MM-dd HH:mm" format everywhere they are parsed or sent.
     */
    private String takeCarTime = "";
    private String returnCarTime = "";

    private DividCarDetailBean2 carDetail;
    private DividPriceDetailBean priceDetail;
    /**
     * Promotion entries rotated in activeTextView, walked backwards by countdownHandler.
     */
    List<DividCarDetailBean2.ActiveInfos> activeInfos;
    /**
     * Counts down from the list size. countdownHandler shows entry activeIndex - 1 and wraps when
     * it drops below 1.
     */
    private int activeIndex;

    private List<CarInfoKeyValue> carInfoItems;
    private boolean carInfoExpanded = false;
    /**
     * Mirrors the waiver switch for logging. submitOrder sends the switch state instead.
     */
    private boolean useBond = false;
    private LoadingDialog progressDialog;

    Runnable refreshRunnable;

    /**
     * Hour threshold from the car detail, above which refreshTimeDisplay shows the day-rent
     * notice.
     */
    private String convertTime = "";
    private String fullCut = "";

    /**
     * Starting at the size makes the first rotated message the last entry in the list.
     */
    private void updateActiveCount() {
        activeIndex = activeInfos.size();  //进入页面时，展示最后一条
    }

    private String nightTips = "您的用车时长已达到xxx小时，将按天计算，建议您延长用车时间比较划算";

    /**
     * Fills the page from the detail bean, appends attribute cells to carInfoItems, then attaches
     * the list and starts the price chain. Those last two steps run even when the bean is null.
     */
    private void bindCarDetail(DividCarDetailBean2 carDetail) {
        if (carDetail != null) {
            DividCarDetailBean2.CarInfo carInfo = carDetail.carInfo;
            DividCarDetailBean2.ComboInfo comboInfo = carDetail.comboInfo;
            List<DividCarDetailBean2.ActiveInfos> actives = carDetail.activeInfos;
            if (actives != null) {
                adArticleRl.setVisibility(View.VISIBLE);
                if (activeInfos != null) {
                    activeInfos.clear();
                } else {
                    activeInfos = new ArrayList<>();
                }
                // The banner list is replaced, not appended. Example with three entries: the index
                // starts at 3, so the rotation shows entries 2, 1, 0 and then wraps.
                activeInfos.addAll(actives);
                updateActiveCount();
                // 一条时，直接显示
                if (activeInfos.size() == 1) {
                    // A single entry is shown as static text, and only two or more start the timed
                    // rotation.
                    if (activeInfos.get(0) != null) {
                        activeTextView.setText(activeInfos.get(0).activeDescription);
                    }
                } else if (activeInfos.size() > 1) {
                    // 多条时，滚动显示
                    countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            } else {
                adArticleRl.setVisibility(View.GONE);
            }

            // comboInfo marks a combo booking. The caption rows are hidden, the time arrows become
            // locks, the server's pickup and return times are adopted, and hasComboTime locks the
            // pickers.
            if (comboInfo != null) {
                //夜租
                normalCaptionRl.setVisibility(View.GONE);
                onlyDayRentRl.setVisibility(View.GONE);
                nightCaptionRl.setVisibility(View.GONE);
                takeTimeGoNext.setBackgroundResource(R.drawable.locker);
                returnTimeGoNext.setBackgroundResource(R.drawable.locker);

                takeCarTimeText.setText(DateFormatter.convert(carDetail.pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                returnCarTimeText.setText(DateFormatter.convert(carDetail.returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));

                takeCarTime = carDetail.pickCarDate;
                returnCarTime = carDetail.returnCarDate;
                hasComboTime = true;
            } else {
                //综合租
                nightCaptionRl.setVisibility(View.GONE);
                // Without comboInfo the times stay selectable. The caption shown depends on
                // businessType.
                takeTimeGoNext.setBackgroundResource(R.drawable.gonext_of_car_detail);
                returnTimeGoNext.setBackgroundResource(R.drawable.gonext_of_car_detail);
                hasComboTime = false;
                if ("3".equals(businessType)) {
                    // 综合租
                    normalCaptionRl.setVisibility(View.VISIBLE);
                    // Type "3" shows the hour and day caption. Other types show only the day-price
                    // row.
                    onlyDayRentRl.setVisibility(View.GONE);
                } else {
                    // 日租
                    normalCaptionRl.setVisibility(View.GONE);
                    onlyDayRentRl.setVisibility(View.VISIBLE);
                }
                if (!StringUtil.isEmpty(carDetail.hourPrice)) {
                    hourPriceText.setText("¥" + carDetail.hourPrice);
                } else {
                    hourPriceText.setText("未知");
                }
                if (!StringUtil.isEmpty(carDetail.dayPrice)) {
                    dayPriceText.setText("¥" + carDetail.dayPrice);
                    onlyDayRentPriceText.setText("¥" + carDetail.dayPrice);
                } else {
                    dayPriceText.setText("未知");
                    onlyDayRentPriceText.setText("未知");
                }
                // Times from the intent are shown as given, and an empty time shows the
                // placeholder that widgetClick checks for.
                if (!StringUtil.isEmpty(takeCarTime)) {
                    takeCarTimeText.setText(DateFormatter.convert(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                } else {
                    takeCarTimeText.setText("选择取车时间");
                }
                if (!StringUtil.isEmpty(returnCarTime)) {
                    returnCarTimeText.setText(DateFormatter.convert(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                } else {
                    returnCarTimeText.setText("选择还车时间");
                }
            }

            // The same mileage price appears in three caption spots, each showing 未知 when the
            // price is missing.
            if (!StringUtil.isEmpty(carDetail.mileagePrice)) {
                mileagePrice1.setText("¥" + carDetail.mileagePrice);
                mileagePrice2.setText("¥" + carDetail.mileagePrice);
                mileagePrice3.setText("¥" + carDetail.mileagePrice);
            } else {
                mileagePrice1.setText("未知");
                mileagePrice2.setText("未知");
                mileagePrice3.setText("未知");
            }
            if (!StringUtil.isEmpty(carDetail.pickCarAddress)) {
                carStationText.setText(carDetail.pickCarAddress);
            } else {
                carStationText.setText("未知");
            }

            if (!StringUtil.isEmpty(carDetail.carBigPic)) {
                // The Glide memory cache is cleared here on the main thread. The disk cache is
                // cleared on a new thread because Glide's clearDiskCache must not run on the main
                // thread.
                Glide.get(this).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(DivideCarDetailActivity2.this).clearDiskCache();

                    }
                }).start();
                // The image loads through the application context with a placeholder until it
                // arrives.
                Glide.with(getApplicationContext())
                        .load(carDetail.carBigPic)
                        .centerCrop()
                        .placeholder(R.drawable.car_default).into(carPicImage);
            }
            if (!StringUtil.isEmpty(carDetail.pickCarStationName)) {
                // The pickup station's shortened name labels both the pickup and return rows until
                // a ReturnCarEvent changes the return label.
                String pickCarAddress = shortenStationName(carDetail.pickCarStationName);
                takeStationText.setText(pickCarAddress);
                returnStationText.setText(pickCarAddress);
            } else {
                takeStationText.setText("未知");
                returnStationText.setText("未知");

            }
            if (!StringUtil.isEmpty(carDetail.carName)) {
                setToolbarTitle(carDetail.carName);
            } else {
                setToolbarTitle("未知");
            }

            if (carInfo != null) {
                if (!StringUtil.isEmpty(carInfo.license)) {
                    licenseText.setText("牌照号:" + MyApplication.formatLicense(carInfo.license));
                } else {
                    licenseText.setText("牌照号:未知");
                }
                // Power "0" adds fuel cells and "1" adds electric cells. Any other value adds no
                // power cells at all. Each cell is added only when its source text is non-empty.
                if (!StringUtil.isEmpty(carInfo.power)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setPicId(R.drawable.car_type_icon);
                    // 判断是电动车还是燃油车
                    if (carInfo.power.equals("0")) {//燃油车
                        info.setName("燃油车");
                        carInfoItems.add(info);
                        if (!StringUtil.isEmpty(carInfo.fuel)) {
                            CarInfoKeyValue info2 = new CarInfoKeyValue();
                            info2.setName(carInfo.fuel);
                            info2.setPicId(R.drawable.car_oil_type_icon);
                            carInfoItems.add(info2);
                        }
                        if (!StringUtil.isEmpty(carInfo.sweptVolume)) {
                            CarInfoKeyValue info4 = new CarInfoKeyValue();
                            info4.setName("排量" + carInfo.sweptVolume);
                            info4.setPicId(R.drawable.car_displacement_icon);
                            carInfoItems.add(info4);
                        }
                        if (!StringUtil.isEmpty(carInfo.mileLeft)) {
                            CarInfoKeyValue info2 = new CarInfoKeyValue();
                            info2.setName("续航" + carInfo.mileLeft);
                            info2.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoItems.add(info2);
                        }
                        if (!StringUtil.isEmpty(carInfo.fuelPercentage)) {
                            CarInfoKeyValue info4 = new CarInfoKeyValue();
                            info4.setName("油量" + carInfo.fuelPercentage);
                            info4.setPicId(R.drawable.car_oil_percent);
                            carInfoItems.add(info4);
                        }
                    } else if (carInfo.power.equals("1")) {//电动车
                        info.setName("电动车");
                        carInfoItems.add(info);
                        if (!StringUtil.isEmpty(carInfo.electricVolume)) {
                            CarInfoKeyValue info3 = new CarInfoKeyValue();
                            info3.setName("续航" + carInfo.electricVolume);
                            info3.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoItems.add(info3);
                        }
                        if (!StringUtil.isEmpty(carInfo.electricPercent)) {
                            CarInfoKeyValue info3 = new CarInfoKeyValue();
                            info3.setName("电量" + carInfo.electricPercent);
                            info3.setPicId(R.drawable.car_electric_icon);
                            carInfoItems.add(info3);
                        }
                    }

                }

                // Seat count is added when present. Driving age always adds a cell, using 不限驾龄
                // when age is empty.
                if (!StringUtil.isEmpty(carInfo.capacity)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setName(carInfo.capacity + "座");
                    info.setPicId(R.drawable.car_seats_icon);
                    carInfoItems.add(info);
                }

                if (!StringUtil.isEmpty(carInfo.age)) {
                    CarInfoKeyValue info2 = new CarInfoKeyValue();
                    info2.setName(carInfo.age);
                    info2.setPicId(R.drawable.car_driving_icon);
                    carInfoItems.add(info2);
                } else {
                    CarInfoKeyValue info2 = new CarInfoKeyValue();
                    info2.setName("不限驾龄");
                    info2.setPicId(R.drawable.car_driving_icon);
                    carInfoItems.add(info2);
                }

            } else {
                licenseText.setText("牌照号:未知");
            }
            // The attribute list starts hidden, which matches carInfoExpanded being false.
            carInfoRl.setVisibility(View.GONE);

            if (!StringUtil.isEmpty(carDetail.companyName)) {
                companyNameText.setText(carDetail.companyName);
            } else {
                companyNameText.setText("未知");
            }

            if (!StringUtil.isEmpty(carDetail.storeContact)) {
                storePhoneTv.setText(carDetail.storeContact);
            } else {
                // Without a store contact a fixed fallback number is shown, and callStore would
                // dial it.
                storePhoneTv.setText("400-000-0000");
            }
        } else {
            showToast("获取到的车辆详情Bean为空");
            setToolbarTitle("未知");
        }
        // These run for both the null and the non-null bean, so the price chain starts either way.
        setupRecyclerView();
        checkPriceOrLoad();

    }

    /**
     * Names longer than 8 characters keep the first 8 and get "..." once. Example: a 10-character
     * name becomes its first 8 characters plus "...". Null, empty and names of 8 characters or
     * fewer are returned unchanged.
     */
    private String shortenStationName(String pickCarStationName) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(pickCarStationName) && pickCarStationName.length() > 8) {
            for (int i = 0; i < pickCarStationName.length(); i++) {
                if (i <= 7) {
                    sb.append(pickCarStationName.charAt(i));
                } else {
                    if (!sb.toString().contains("...")) {
                        sb.append("...");
                    }
                }
            }
            pickCarStationName = sb.toString();
        }
        return pickCarStationName;
    }

    /**
     * Created on the main thread, so its messages run there. Message 0 shows the entry at
     * activeIndex - 1, decrements the index and posts refreshRunnable after one second to keep the
     * rotation going.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Wraps to the end once the index drops below 1, so the list loops backwards.
                    if (activeIndex < 1) {
                        activeIndex = activeInfos.size();
                    }
                    activeTextView.setText(activeInfos.get(activeIndex - 1).activeDescription);
                    activeIndex--;
                    if (refreshRunnable != null) {
                        countdownHandler.postDelayed(refreshRunnable, 1000);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * True when the car detail carried comboInfo. It locks both time rows and makes
     * checkPriceOrLoad use the server-given times.
     */
    private boolean hasComboTime = false;

    /**
     * 展开/收起车辆信息
     */
    private void toggleCarInfo(boolean open) {
        // Rotates the arrow over 300 ms, from 180 to 0 when closing and 0 to 180 when opening. The
        // list visibility changes only when the animation ends.
        if (!open) {
            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator rotAnim = ObjectAnimator.ofFloat(arrowImage, "rotation", 180, 0);
            rotAnim.setDuration(300);
            rotAnim.setInterpolator(new AccelerateInterpolator());
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    carInfoRl.setVisibility(View.GONE);
                }
            });
            animSet.play(rotAnim);
            animSet.start();
        } else {
            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator rotAnim = ObjectAnimator.ofFloat(arrowImage, "rotation", 0, 180);
            rotAnim.setDuration(300);
            rotAnim.setInterpolator(new AccelerateInterpolator());
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    carInfoRl.setVisibility(View.VISIBLE);
                }
            });
            animSet.play(rotAnim);
            animSet.start();
        }
    }

    /**
     * 价格明细布局的显示与隐藏
     */
    private void setPriceLayoutVisibility(int v) {
        // carCostRl is hidden with the other rows but not shown with them, because
        // updateInsuranceTotal controls its visibility from the insurance switch.
        DebugLog.logVerbose(TAG, "布局展开");
        if (View.GONE == v) {
            carCostRl.setVisibility(v);
        }
        carPriceRl.setVisibility(v);
        carInsuranceRl.setVisibility(v);
        carFreeCashRl.setVisibility(v);
        carCashRl.setVisibility(v);
        carFreeRl.setVisibility(v);
    }

    /**
     * One shared spinner serves all requests. A new message is applied and the dialog re-shown, so
     * whichever request finishes first hides it for all.
     */
    private void showLoading(String msg) {
        progressDialog.setMessage(msg);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    /**
     * Safe to call before setupListeners has created the dialog.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * Closes the booking confirmation view. The request spinner is closed by hideLoading instead.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reuses commonTipsView inside helpDialog. The listener may be null, and what happens on tap
     * then is up to CommonDialog.
     */
    private void showTipsDialog(String title, String msg, int gravity, CommonDialog.LeftListener commonClickListenter) {
        if (helpDialog != null) {
            commonTipsText.setGravity(gravity);
            commonTipsText.setText(msg);
            helpDialog.setCustomView(title, commonTipsView, commonClickListenter);
            helpDialog.showTips();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops return-station events. Removing all handler callbacks and messages
        // stops the banner rotation, including a queued refreshRunnable.
        EventBus.getDefault().unregister(this);
        countdownHandler.removeCallbacksAndMessages(null);
        releaseImage(carPicImage);
        super.onDestroy();

    }

    /**
     * 释放图片占用的资源
     */
    private void releaseImage(ImageView imageView) {
        // Detaching the drawable callback stops the drawable from holding a reference to the view,
        // and both image and background are cleared.
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    /**
     * 获取可选的还车网点
     */
    private void fetchReturnStations() {
        // Disables the return-station row while loading to block repeat taps. It is re-enabled in
        // both callbacks. A non-empty list opens the station picker with the raw JSON and the
        // currently chosen station, falling back to the car's own station. An empty list opens
        // nothing.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("carId", carDetail.carId);
        String url = ApiUrls.RETURN_STATION_LIST;
        showLoading("获取还车网点信息...");
        returnStationClickRl.setEnabled(false);
        NetHelper.get(this, url, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                returnStationClickRl.setEnabled(true);
                if (!StringUtil.isEmpty(data)) {
                    List<StationListBean> array = JsonUtil.parseArray(data, StationListBean[].class);
                    if (array != null && array.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("data", data);
                        bundle.putString("stationId", StringUtil.isEmpty(stationId) ? carDetail.stationId : stationId);
                        openActivity(CarOrStationLocActivity2.class, bundle);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                returnStationClickRl.setEnabled(true);
                hideLoading();
                // Errors show the server message only when it is non-empty.
                if (!StringUtil.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Return station id sent as returnStationId. Set from the car detail, then replaced by any
     * ReturnCarEvent.
     */
    private String stationId;

    /**
     * EventBus delivers ReturnCarEvent here on the main thread by method name. The new id and
     * address are what submitOrder and the confirmation view use, and the label shows the
     * shortened address.
     */
    public void onEventMainThread(ReturnCarEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.returnCarStationId + ", " + event.returnCarStationAddress;
        DebugLog.logDebug(TAG, msg);
        stationId = event.returnCarStationId;
        returnCarStationName = event.returnCarStationAddress;
        returnStationText.setText(shortenStationName(event.returnCarStationAddress));
    }
}
