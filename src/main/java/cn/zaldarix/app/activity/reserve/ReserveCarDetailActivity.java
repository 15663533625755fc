/*
 * Shows one rentable car model for booking. It loads the model's details, a week-aligned price
 * calendar for day rentals, default pickup and return times taken from server time, and the price
 * breakdown for the chosen period, then submits the order. Control runs initViews, loadCarDetail,
 * bindCarDetail, fetchServerTime(1), applyServerTime, loadPriceDetail, then applyPriceDetail and
 * updateTotalPrice; choosing times in the two TimeSelector pickers runs loadPriceDetail again.
 * Submitting has two passes through checkTimeThenSubmit: the first checks the pickup time, login
 * and id/driver status before showing the booking panel, and the panel's confirm re-checks the
 * time and posts the order. Fields hold the shared state: rentType picks the unit labels and the
 * default rental length, and the price strings come from the price items by item id.
 */
package cn.zaldarix.app.activity.reserve;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.adapter.ReserveDayAdapter;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReserveCarDetailBean;
import cn.zaldarix.app.bean.ReserveDayRentItem;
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
import cn.zaldarix.app.tools.GridSpaceItemDecoration;
import cn.zaldarix.app.views.BookingTipsView;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 预约取车车型详情页
 */
public class ReserveCarDetailActivity extends BaseActivity {

    /**
     * Tag passed to the DebugLog calls in this activity.
     */
    private static final Object LOG_TAG = "ReserveCarDetailActivity";

    private ScrollView scrollLayout;
    private TextView backView;
    private RelativeLayout bottomLayout;
    /**
     * phoneDialog confirms a call to the store number, freeDialog shows fixed-text tips and order
     * error messages, and conflictDialog offers to open the order list when the server reports a
     * conflicting order; all are created in findViews.
     */
    private CommonDialog phoneDialog, freeDialog, conflictDialog;
    private AppManager appManager;
    private LoadingDialog loadingDialog;

    /**
     * 网络错误时显示
     */
    private RelativeLayout noNetGround;

    /**
     * 车辆信息
     */
    private TextView toolbarTitle, carPriceTv;
    private RecyclerView carInfoRecycler;

    /**
     * 车辆信息显示、不显示状态标记
     */
    private boolean carInfoExpanded = false;
    private RelativeLayout carInfoRl;
    /**
     * Created empty in setListeners, appended to by bindCarDetail and read by CarInfoAdapter, so
     * it must exist before the car detail response arrives.
     */
    private List<CarInfoKeyValue> carInfoList;
    private CarInfoAdapter carInfoAdapter;
    private ImageButton showCarInfoBtn;
    private ImageView showCarInfoIcon;

    private RelativeLayout carStationRl;
    private TextView carStationTv;
    private TextView companyNameTv, storeNameTv, telephoneTv, carLicenceTv;
    private ImageView carImage;

    /**
     * 顶部取还车时间、地点
     */
    private RelativeLayout takeTimeClick;
    private RelativeLayout returnTimeClick;
    private RelativeLayout takeStationClick;
    private RelativeLayout returnStationClick;
    private TextView takeTimeTv, returnTimeTv, takeStationTv, returnStationTv;
    private TextView takeTimeArrow, returnTimeArrow;
    private TextView insurancePriceTv, cashPriceTv, costPriceTv;
    private TextView totalPriceTv, commitBtn;
    /**
     * Read from the "carId" extra and sent as carTypeId by loadCarDetail; when it is empty no
     * detail request is made and the page stays unfilled.
     */
    private String carId;

    /**
     * 价格说明提示内容
     */
    private View commonTipsView, cashTipsView, priceTipsView, insuranceTipsView, freeTipsView;
    private TextView commonTipsContent, timePriceTv, rentPriceTv;
    private TextView oncePriceTv, timePriceItemTv, milePriceItemTv, insurancePriceDayTv, insurancePriceItemDayTv;

    /**
     * 提示内容中的价格布局
     */
    private LinearLayout oncePriceLl, milesPriceLl;

    private SwitchButton insuranceSwitch;

    /**
     * 价格明细布局
     */
    private RelativeLayout carPriceRl, carInsuranceRl, carCashRl, carFreeRl, carCostRl;
    private TextView carPriceHelp, carInsuranceHelp, carCashHelp, carFreeHelp;
    /**
     * 无网络显示
     * 重新加载按钮
     */
    private TextView noNetRepeat;

    /**
     * 弹出 dialog
     */
    private CommonDialog cashDialog;

    private BookingTipsView bookingTips;

    private RecyclerView priceDetailsRecycler;
    private TextView rentPriceTypeTv;
    private ImageButton dayRentDetailsBtn;
    private RelativeLayout weekRl;
    private RelativeLayout dayRentHeaderRl;
    private RelativeLayout priceDetailsRl;
    private ImageView dayRentDetailsIcon;

    /**
     * 下单开始和结束时间
     */
    private String takeCarTime = "";
    private String returnCarTime = "";
    /**
     * Starts as the server total from the price detail; updateTotalPrice adds or removes mpPrice
     * as the switch changes, and submitBooking passes the result to the booking panel.
     */
    private String totalPrice = "0.00";//总价
    /**
     * Item ids matched against each DividPriceOption.getItemId() in applyPriceOptions to route its
     * price into one of the price strings below.
     */
    private String rentItemId = "ORDERRENT";
    private String insuranceItemId = "ORDERINSURANCE";
    private String depositItemId = "ORDERDEPOSIT";
    private String mpItemId = "ORDERSOFMP";
    private String mileageItemId = "ORDERMILEAGE";
    private String firstRentItemId = "FIIRSTRENT";

    /**
     * The price strings are kept as decimal text; applyPriceDetail compares them to the exact text
     * "0.00" to show the free or no-deposit labels, and they are parsed with BigDecimal, so they
     * must be decimal numbers.
     */
    private String rentPrice = "0.00";
    private String mileagePrice = "0.00";
    private String depositPrice = "0.00";
    private String mpPrice = "0.00";
    /**
     * True when the optional item is counted in totalPrice; set from the item's required flag in
     * applyPriceOptions and by the switch. On commit, true makes every price item go into the
     * order, not only the required ones.
     */
    private boolean mpChecked = false;
    private String insurancePrice = "0.00";

    //下单前校验用户的请求标识、提交订单的请求标识
    private int lastRequestFlag = 0;
    private int currentRequestFlag = 1;

    private ReserveCarDetailBean carDetail;//车辆详情对象
    private DividPriceDetailBean priceDetail;//价格详情对象
    private List<DividPriceOption> selectedOptions;//已选中的下单选项

    /**
     * Set when the user is sent to the login screen from checkUserAndProceed, so the prices are
     * queried again once this page shows again.
     */
    private boolean pendingRefresh = false;//待刷新行为状态：当前界面暂停后再次返回显示是否需要刷新数据

    private UserDetailBean userDetail;

    @Override
    protected int getLayoutId() {
        // Layout whose ids findViews looks up.
        return R.layout.activity_reserve_car_detail;//预约车辆详情
    }

    @Override
    public void initViews() {
        // Order matters: the views must be found before listeners attach to them. setListeners
        // also creates loadingDialog and carInfoList, which loadCarDetail and its callbacks use.
        // readIntentExtras must run before loadCarDetail, because it sets carId and rentType.
        findViews();//查找控件
        setListeners();//设置点击监听
        readIntentExtras();//读取参数数据
        loadCarDetail();//加载车辆详情
        initBookingTips();//初始化下单提示面板
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the price query once after returning from login; loadPriceDetail itself does
        // nothing while carDetail is still null.
        if (pendingRefresh) {
            loadPriceDetail();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the car picture before the activity goes away; see releaseImage.
        releaseImage(carImage);
        super.onDestroy();
    }

    private void releaseImage(ImageView resultImage) {
        // Clears the drawable's callback first so the old drawable no longer points back at the
        // view, then removes both the image and the background.
        Drawable mDrawable = resultImage.getDrawable();
        if (mDrawable != null) {
            mDrawable.setCallback(null);
        }
        resultImage.setImageDrawable(null);
        resultImage.setBackgroundDrawable(null);
    }


    /**
     * 租赁类型
     */
    private String rentType;
    /**
     * 车辆租金计费单位前缀：每日、每月、每季...
     */
    private String unitPrefix = "";
    /**
     * 订单类型标题，如：日租订单：
     */
    private String titleText = "";
    /**
     * 车辆租金计费单位
     */
    private String unitSuffix = "";

    /**
     * 按租赁类型计算默认租期
     */
    private int calendarAmount = 24;
    /**
     * Together with calendarAmount, this is the length added to a time to get the default or
     * earliest return time; with the defaults it adds 24 hours.
     */
    private int calendarField = Calendar.HOUR_OF_DAY;

    /**
     * 读取参数数据
     */
    private void readIntentExtras() {
        // Without extras nothing is set here: carId stays null, so loadCarDetail does not request
        // anything.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carId = bundle.getString("carId");
            takeCarTime = bundle.getString("takeCarTime");
            returnCarTime = bundle.getString("returnCarTime");
            // "type" falls back to "2" when the key is absent. The value is also sent to the
            // server as the rent type for the detail request and the order.
            rentType = bundle.getString("type", "2");

            // Maps rentType to labels and rental length: "2" adds 24 hours, "3" adds one month,
            // "4" three months, "5" six months, and any other value one year. For example, with
            // "4" a pickup at 10:30 gives an earliest return at 10:30 three calendar months later.
            if (rentType.equals("2")) {//日租金
                unitPrefix = "每日：";
                titleText = "日租订单：";
                unitSuffix = "/日";
                calendarField = Calendar.HOUR_OF_DAY;
                calendarAmount = 24;
            } else if (rentType.equals("3")) {//月租金
                unitPrefix = "每月：";
                titleText = "月租订单：";
                unitSuffix = "/月";
                calendarField = Calendar.MONTH;
                calendarAmount = 1;
            } else if (rentType.equals("4")) {//季租
                unitPrefix = "每季：";
                titleText = "季租订单：";
                unitSuffix = "/季";
                calendarField = Calendar.MONTH;
                calendarAmount = 3;
            } else if (rentType.equals("5")) {//半年租
                unitPrefix = "半年：";
                titleText = "半年租订单：";
                unitSuffix = "/半年";
                calendarField = Calendar.MONTH;
                calendarAmount = 6;
            } else {//年租
                unitPrefix = "每年：";
                titleText = "年租订单：";
                unitSuffix = "/年";
                calendarField = Calendar.YEAR;
                calendarAmount = 1;
            }
        }
    }

    /**
     * 加载车辆详情数据
     */
    private void loadCarDetail() {
        // With an empty carId the method returns without a loading dialog or a request.
        if (!StringUtil.isEmpty(carId)) {
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("carTypeId", carId);
            reqParams.put("type", rentType);

            final String url = ApiUrls.carDetailUrl;
            final SimpleCallback callback = new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    DebugLog.logInfo(">>>>", data);
                    // A successful response hides the no-network page first, even if the body is
                    // then empty or does not parse.
                    showLoadState(false);//加载成功就显示普通页面
                    hideLoading();//关闭加载对话框
                    if (StringUtil.isEmpty(data)) {//无数据
                        showMessage("网络连接不可用，请稍后重试！");
                    } else {//有数据
                        carDetail = JsonUtil.fromJson(data, ReserveCarDetailBean.class);
                        if (carDetail != null) {
                            // The week price grid appears only for day rentals ("2") whose detail
                            // carries a prices array; every other case hides the grid header.
                            if (carDetail.prices != null && rentType.equals("2")) {
                                dayRentHeaderRl.setVisibility(View.VISIBLE);
                                List<ReserveDayRentItem> itemList = Arrays.asList(carDetail.prices);
                                setupDayGrid(itemList);
                            } else {
                                dayRentHeaderRl.setVisibility(View.GONE);
                            }
                            // Kept for updatePriceLabels, which shows it in the insurance tips
                            // view.
                            insuranceFee = carDetail.insurance;
                            bindCarDetail(carDetail);
                        } else {
                            showMessage("网络连接不可用，请稍后重试！");
                        }
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    hideLoading();
                    // Only these five error codes switch to the no-network page with its retry
                    // button; any other code just closes the loading dialog and leaves the page as
                    // it was.
                    if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                        showLoadState(true);
                    }
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    hideLoading();
                    showMessage("网络连接不可用，请稍后重试！");
                    // A transport failure leaves the content visible and sets the title to
                    // "unknown".
                    setToolbarTitle("未知");
                }
            };

            //显示加载对话框
            showLoading("详情加载中...");
            // The loading dialog is shown before the request so that every callback branch can
            // close it.
            NetHelper.get(this, url, reqParams, callback);
        }
    }

    /**
     * Backing list for the week price grid: leading blank cells, the server's day prices, then
     * trailing blanks up to gridSize. itemCount is the number of real price entries, emptyLeading
     * the number of blanks before them, and gridSize the target cell count, 35 or 42.
     */
    private List<ReserveDayRentItem> dayItems = new ArrayList<ReserveDayRentItem>();
    int itemCount = 0;
    int emptyLeading = 0;
    int gridSize = 0;
    ReserveDayAdapter reserveDayAdapter;

    /**
     * 日租价格展示布局设置
     *
     * @param itemList
     */
    private void setupDayGrid(List<ReserveDayRentItem> itemList) {
        // fillDayItems must run first, because the adapter is built with the emptyLeading and
        // itemCount values it computes.
        fillDayItems(itemList);
        // Seven columns, so each grid row is one Monday-to-Sunday week.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 7);
        layoutManager.setOrientation(FullyGridLayoutManager.VERTICAL);
        // 设置布局管理器

        layoutManager.setSmoothScrollbarEnabled(true);

        // A new spacing decoration is added on every call, before the layout manager and adapter
        // are set.
        priceDetailsRecycler.addItemDecoration(new GridSpaceItemDecoration(this));
        priceDetailsRecycler.setLayoutManager(layoutManager);
        reserveDayAdapter = new ReserveDayAdapter(this, dayItems, emptyLeading, itemCount);
        // 设置适配器
        priceDetailsRecycler.setAdapter(reserveDayAdapter);
    }

    /**
     * 按周排列日租价格数据，前后补空项
     *
     * @param itemList
     */
    private void fillDayItems(List<ReserveDayRentItem> itemList) {
        // The grid starts on Monday, so the blanks before today's entry equal the days since
        // Monday. For example, on a Wednesday getWeekdayIndex gives 3, emptyLeading is 2, and 30
        // prices plus 2 blanks are padded to 35 cells. On a Sunday there are 6 blanks, and 30
        // prices need 36 cells, so the grid grows to 42 (six rows).
        dayItems.clear();
        //添加数组数据
        dayItems.addAll(itemList);
        itemCount = dayItems.size();
        // getWeekdayIndex returns 0 for Sunday, which Monday-first layout puts in the last column,
        // hence six blanks.
        if (getWeekdayIndex(new Date()) == 0) {
            emptyLeading = 6;//当前日期为周日
        } else {
            emptyLeading = getWeekdayIndex(new Date()) - 1;//当前日期非周日
        }
        //周二至周六
        if (emptyLeading > 0 && emptyLeading <= 5) {
            for (int i = 0; i < emptyLeading; i++) {
                ReserveDayRentItem vo = new ReserveDayRentItem("", "");
                dayItems.add(i, vo);
            }
            gridSize = 35;
        } else if (emptyLeading == 0) {
            //周一
            gridSize = 35;
        } else {
            //周日
            for (int i = 0; i < emptyLeading; i++) {
                ReserveDayRentItem vo = new ReserveDayRentItem("", "");
                dayItems.add(i, vo);
            }
            gridSize = 42;
        }

        // Pads the list with blanks up to gridSize. If the prices and leading blanks already fill
        // or exceed gridSize, nothing is added and the grid simply has more cells.
        int currentSize = dayItems.size();
        for (int i = currentSize; i < gridSize; i++) {
            ReserveDayRentItem vo = new ReserveDayRentItem("", "");
            dayItems.add(i, vo);
        }
    }

    /**
     * 判断某个日期是星期几
     */
    public static int getWeekdayIndex(Date now) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0
        // for Sunday through 6 for Saturday; the guard keeps the result non-negative.
        int weekday = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        //每周开始是星期天，还原时要 -1
        int d = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (d < 0) d = 0;
        weekday = d;
        return weekday;
    }

    /**
     * 加载租车价格明细
     */
    private void loadPriceDetail() {
        // Needs the loaded carDetail for carTypeId; without it no request is sent and no loading
        // dialog is shown. The times are sent as the yyyy-MM-dd HH:mm strings currently held in
        // takeCarTime and returnCarTime.
        Map<String, String> reqParams = new HashMap<>();
        if (carDetail != null) {
            reqParams.put("carTypeId", carDetail.carTypeId);
            reqParams.put("pickCarDate", takeCarTime);
            reqParams.put("returnCarDate", returnCarTime);

            final String url = ApiUrls.priceDetailUrl;
            final ApiStringCallback callback = new ApiStringCallback() {

                @Override
                public void onSuccess(String message) {
                    hideLoading();
                    if (StringUtil.isEmpty(message)) {
                        showMessage("网络连接不可用，请稍后重试！");
                    } else {
                        // Order matters: applyPriceDetail parses the price items first, so the row
                        // visibility and updatePriceLabels then show the new values.
                        priceDetail = JsonUtil.fromJson(message, DividPriceDetailBean.class);
                        if (priceDetail != null) {
                            applyPriceDetail();//更新租车价格
                            setDetailVisibility(View.VISIBLE);//显示价格明细
                            updatePriceLabels();//更新价格标签显示
                        }
                    }
                }

                @Override
                public void onMessage(String data) {
                    // A server message reply is shown only as the generic network error; the price
                    // rows keep their previous state.
                    hideLoading();
                    showMessage("网络连接不可用，请稍后重试！");
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    hideLoading();
                    showMessage("网络连接不可用，请稍后重试！");
                }
            };

            //显示加载对话框
            showLoading("价格查询中...");
            NetHelper.get(this, url, reqParams, callback);
        }
    }

    /**
     * Insurance fee from the car detail response, shown with the per-unit label in the insurance
     * tips view.
     */
    private String insuranceFee = "0.00";

    /**
     * 更新价格标签文字，显示¥
     */
    private void updatePriceLabels() {
        // Fills the tips views that the help buttons later show inside cashDialog; the once-price
        // and miles rows are always hidden here.
        oncePriceLl.setVisibility(View.GONE);
        milesPriceLl.setVisibility(View.GONE);
        timePriceTv.setText("¥" + rentPrice);
        insurancePriceItemDayTv.setText(unitPrefix);
        insurancePriceDayTv.setText("¥" + insuranceFee);
        milePriceItemTv.setText(titleText);
        oncePriceTv.setText("¥" + mpPrice);
    }

    /**
     * 更新租车价格
     */
    private void applyPriceDetail() {
        // Only a non-empty price item list updates the prices and labels; an empty list leaves the
        // previous values in place.
        if (priceDetail != null && priceDetail.priceItem != null && priceDetail.priceItem.size() > 0) {
            applyPriceOptions(priceDetail.priceItem);
            this.totalPrice = priceDetail.totalPrice;//设置租车总计价格
            // The car price row shows the rent plus the mileage fee, added with BigDecimal so the
            // decimal text keeps its scale: "120.00" and "30.50" show "¥150.50". Both being
            // exactly "0.00" shows the free label instead.
            if ("0.00".equals(rentPrice) && "0.00".equals(mileagePrice)) {
                carPriceTv.setText("赠送");
            } else {
                BigDecimal data1 = new BigDecimal(rentPrice);
                BigDecimal data2 = new BigDecimal(mileagePrice);
                carPriceTv.setText("¥" + data1.add(data2));
            }

            if ("0.00".equals(insurancePrice)) {
                insurancePriceTv.setText("赠送");
            } else {
                insurancePriceTv.setText("¥" + insurancePrice);
            }
            if ("0.00".equals(depositPrice)) {
                cashPriceTv.setText("免押金");
            } else {
                cashPriceTv.setText("¥" + depositPrice);
            }

            if ("0.00".equals(mpPrice)) {
                costPriceTv.setText("赠送");
            } else {
                costPriceTv.setText("¥" + mpPrice);
            }
            //初始化已选下单项的容器
            if (selectedOptions == null) {
                selectedOptions = new ArrayList<>();
            } else {
                selectedOptions.clear();
            }
        }
        // Runs after totalPrice has been reset to the server total, so the total is recomputed
        // from that base with the mpChecked value applyPriceOptions just set. Any total the switch
        // listener computed while applyPriceOptions ran is overwritten.
        if (priceDetail != null && !StringUtil.isEmpty(priceDetail.totalPrice)) {
            updateTotalPrice(mpChecked);
        }
    }

    /**
     * 计算已选车辆总计价格
     *
     * @param isChecked
     */
    private void updateTotalPrice(boolean isChecked) {
        // Before any price detail exists only the switch state is remembered, so the first
        // applyPriceDetail uses it.
        if (priceDetail == null) {//价格未加载
            mpChecked = isChecked;
            return;
        }
        //计算数据
        BigDecimal data1, data2, data3;

        // data1 is the server total, data2 the optional item's price, and data3 the total
        // currently shown. All three must be decimal text, or the BigDecimal constructor throws.
        data1 = new BigDecimal(priceDetail.totalPrice);
        data2 = new BigDecimal(mpPrice);
        data3 = new BigDecimal(totalPrice);

        // Checked: the total becomes server total plus the item, e.g. 300.00 + 20.00 = 320.00, and
        // the cost row is shown.
        if (isChecked) {
            totalPrice = data1.add(data2) + "";
            carCostRl.setVisibility(View.VISIBLE);
            mpChecked = isChecked;
        } else {
            mpChecked = isChecked;
            carCostRl.setVisibility(View.GONE);
            // Unchecked: nothing is subtracted when the shown total is already below the item
            // price, which keeps the total from going negative.
            if (data3.compareTo(data2) < 0) {
                totalPriceTv.setText("¥" + totalPrice);
                return;
            }
            // When the shown total already equals the server total, the item was not included, so
            // the server total is shown unchanged; otherwise the item is subtracted, e.g. 320.00 -
            // 20.00 = 300.00.
            int comparisionTP_MP = data1.compareTo(data3);
            if (comparisionTP_MP == 0) {
                totalPriceTv.setText("¥" + priceDetail.totalPrice);
                return;
            }
            totalPrice = data3.subtract(data2) + "";
        }
        totalPriceTv.setText("¥" + totalPrice);
    }

    /**
     * 更新租车价格
     *
     * @param mandatory
     */
    private void applyPriceOptions(List<DividPriceOption> mandatory) {
        // Each option whose id matches one of the known ids overwrites its price string, so a
        // repeated id keeps the last price and unknown ids are ignored.
        for (DividPriceOption priceOption : mandatory) {
            if (rentItemId.equals(priceOption.getItemId())) {//车辆租金
                rentPrice = priceOption.getPrice();
            } else if (depositItemId.equals(priceOption.getItemId())) {//租车押金
                depositPrice = priceOption.getPrice();
            } else if (mpItemId.equals(priceOption.getItemId())) {//麦皮险：必选不选，两种情况
                mpPrice = priceOption.getPrice();
                // Only the required value "0" makes the item optional and turns the switch off;
                // any other value, including null, turns it on. setChecked fires the switch
                // listener only when the state actually changes.
                if ("0".equals(priceOption.getRequired())) {//选填
                    //默认不选，显示自由选择
                    mpChecked = false;
                    insuranceSwitch.setChecked(false);
                } else {
                    //必选：更新按钮为开，并更新状态
                    mpChecked = true;
                    insuranceSwitch.setChecked(true);
                }
            } else if (insuranceItemId.equals(priceOption.getItemId())) {//保险费：保护险
                insurancePrice = priceOption.getPrice();
            } else if (mileageItemId.equals(priceOption.getItemId())) {//里程费：按里程计费
                mileagePrice = priceOption.getPrice();
            } else if (firstRentItemId.equals(priceOption.getItemId())) {
            }
        }
    }

    /**
     * 显示加载状态
     *
     * @param flag true:显示无网络页面
     */
    private void showLoadState(boolean flag) {
        // true shows the no-network page under a generic title and hides the scroll content and
        // bottom bar; false clears the title, which bindCarDetail later sets to the model name.
        String toolbarText = flag ? "车型详情页" : "";
        setToolbarTitle(toolbarText);
        noNetGround.setVisibility(flag ? View.VISIBLE : View.GONE);
        scrollLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    private void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * 控件点击响应
     */
    @Override
    public void widgetClick(View v) {
        // Receives clicks from the views that setListeners registers with this activity as
        // listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.in_take_car_time_click://取车时间
                // Server time is fetched fresh on each tap, so the pickup picker's range follows
                // the server clock rather than the device clock.
                fetchServerTime(0);
                break;
            case R.id.in_return_car_time_click://还车时间
                DebugLog.logError(LOG_TAG, "点击还车时间");
                // The return picker needs a pickup time; the check is against the placeholder text
                // bindCarDetail shows when no pickup time is known.
                if (takeTimeTv.getText().toString().equals("选择取车时间")) {
                    showMessage("请选取取车时间！");
                    return;
                }
                showReturnTimePicker();
                break;
            // Both location rows open the map page for the one store in the detail; stationType
            // "0" marks pickup and "1" return, and both pass the store address because pickup and
            // return use the same store.
            case R.id.car_station_rl://取还车地点
            case R.id.in_take_car_station_click:
                Bundle bundle = new Bundle();
                if (NetworkUtil.isConnected(this) && carDetail != null) {
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("stationType", "0");
                    bundle.putString("pickCarAddress", carDetail.storeAddress);
                    openActivity(CarOrStationLocActivity2.class,bundle);
                } else {
                    showMessage("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.in_return_car_station_click://还车地点
                //网络、车辆数据检查
                Bundle bundle2 = new Bundle();
                if (NetworkUtil.isConnected(this) && carDetail != null) {
                    bundle2.putString("latitude", carDetail.latitude);
                    bundle2.putString("longitude", carDetail.longitude);
                    bundle2.putString("type", "1");
                    bundle2.putString("stationType", "1");
                    bundle2.putString("pickCarAddress", carDetail.storeAddress);
                    openActivity(CarOrStationLocActivity2.class,bundle2);
                } else {
                    showMessage("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.car_price_help://车辆价格
                if (cashDialog != null) {
                    cashDialog.setCustomView("车辆租金", priceTipsView, null);
                    cashDialog.showTips();
                }
                break;
            case R.id.car_insurance_help://车辆保险费
                // When AppHelper.isWhComCode is true, a fixed explanation is shown in freeDialog;
                // otherwise the insurance tips view filled by updatePriceLabels is shown in
                // cashDialog.
                if (AppHelper.isWhComCode(this)) {
                    freeDialog.setContentWithListeners("基本保险费", "必选，包括交强险、商业第三者责任险，详情请参照会员服务协议。", "确定", null, new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            freeDialog.dismiss();
                        }
                    }, null);
                    freeDialog.showTips();
                } else {
                    if (cashDialog != null) {
                        cashDialog.setCustomView("基本保险费", insuranceTipsView, null);
                        cashDialog.showTips();
                    }
                }

                break;
            case R.id.car_cash_help://车辆押金
                if (cashDialog != null) {
                    cashDialog.setCustomView("车辆押金", cashTipsView, null);
                    cashDialog.showTips();
                }
                break;
            case R.id.car_free_help://不计免赔险或免赔险
                if (AppHelper.isWhComCode(this)) {
                    freeDialog.setContentWithListeners("不计免赔服务", "该服务只包含客户所租车辆定损金额1000以内的事故，超过一千1000元该服务无效。", "确定", null, new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            freeDialog.dismiss();
                        }
                    }, null);
                    freeDialog.showTips();
                } else {
                    if (cashDialog != null) {
                        cashDialog.setCustomView("不计免赔险", freeTipsView, null);
                        cashDialog.showTips();
                    }
                }

                break;
            case R.id.commit://下单
                // Both time labels must hold real times, not the placeholders set by
                // bindCarDetail.
                if (!takeTimeTv.getText().toString().equals("选择取车时间") && !returnTimeTv.getText().toString().equals("选择还车时间")) {

                    if (carDetail == null || priceDetail == null) {
                        showMessage("网络连接不可用，请稍后重试！");
                    } else {
                        //必选项放入下单项；选中麦皮险时所有选项均放入
                        if (selectedOptions != null && selectedOptions.size() > 0) {
                            selectedOptions.clear();
                        } else {
                            selectedOptions = new ArrayList<>();
                        }
                        for (DividPriceOption option : priceDetail.priceItem) {
                            if ("1".equals(option.required) || mpChecked) {
                                selectedOptions.add(option);
                            }
                        }
                        // First pass: checkTimeThenSubmit checks the pickup time and, if it is
                        // still valid, moves on to the user check and the booking panel.
                        checkTimeThenSubmit(lastRequestFlag);
                    }
                } else {
                    showMessage("取车、还车时间不能为空！");
                }
                break;
            case R.id.no_net_repeat:
                // The retry button repeats the whole detail load, which on success also rebinds
                // the info list and default times.
                loadCarDetail();//重新加载车辆数据
                break;
            case R.id.show_car_info://车辆信息
                // The flag flips right after the animation starts, while the list's visibility
                // only changes when the animation ends.
                if (carInfoExpanded) {
                    toggleCarInfo(false);
                } else {
                    toggleCarInfo(true);
                }
                carInfoExpanded = !carInfoExpanded;
                break;
            case R.id.show_day_rent_price_details: // 一周价格信息
                if (dayDetailsExpanded) {
                    toggleDayRentDetails(false);
                } else {
                    toggleDayRentDetails(true);
                }
                dayDetailsExpanded = !dayDetailsExpanded;
                break;

            case R.id.tv_telephone_num: // 门店电话拨打
                callStore();
                break;
            default:
                break;
        }
    }

    /**
     * Tracks whether the week price grid is open; toggled in widgetClick.
     */
    boolean dayDetailsExpanded = false;

    private void toggleDayRentDetails(boolean isExpanded) {
        //收起价格信息
        if (!isExpanded) {
            // Collapse rotates the arrow from 180 to 0 degrees over 300 ms and hides the week
            // header and grid only after the rotation ends.
            AnimatorSet animatorSetDown = new AnimatorSet();
            ObjectAnimator rotationAnimatorDown = ObjectAnimator.ofFloat(dayRentDetailsIcon, "rotation",
                    180, 0);
            rotationAnimatorDown.setDuration(300);
            rotationAnimatorDown.setInterpolator(new AccelerateInterpolator());
            animatorSetDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    weekRl.setVisibility(View.GONE);
                    priceDetailsRl.setVisibility(View.GONE);
                }
            });
            animatorSetDown.play(rotationAnimatorDown);
            animatorSetDown.start();
        } else {
            //展开价格信息
            AnimatorSet animatorSetUp = new AnimatorSet();
            ObjectAnimator rotationAnimatorUp = ObjectAnimator.ofFloat(dayRentDetailsIcon, "rotation",
                    0, 180);
            rotationAnimatorUp.setDuration(300);
            rotationAnimatorUp.setInterpolator(new AccelerateInterpolator());
            animatorSetUp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    weekRl.setVisibility(View.VISIBLE);
                    priceDetailsRl.setVisibility(View.VISIBLE);
                }
            });
            animatorSetUp.play(rotationAnimatorUp);
            animatorSetUp.start();
        }
    }


    /**
     * 获取服务器时间
     *
     * @param state 0：选择取车时间；其他：设置默认取还车时间
     */
    private void fetchServerTime(final int state) {
        // state 0 opens the pickup picker; any other value turns the server time into default
        // pickup and return times. The raw response is stored in serverTime, which
        // showStartTimePicker reads.
        final String url = ApiUrls.serverTimeUrl;
        final SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                serverTime = data;
                if (state == 0) {
                    showStartTimePicker();
                } else {
                    applyServerTime(serverTime);
                }
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading();
                showMessage("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onVolleyError(VolleyError err) {
                hideLoading();
                showMessage("网络连接不可用，请稍后重试！");
            }
        };

        // The callbacks close this loading dialog whether the request succeeds or fails.
        showLoading("系统时间获取中...");
        NetHelper.get(this, url, null, callback);
    }

    private void showStartTimePicker() {
        // The pickup range runs from server time plus 5 minutes to server time plus 720 hours (30
        // days). For example, a server time of 09:00 allows 09:05 up to 09:00 thirty days later.
        // The end date is taken before the 5 minutes are added. With no server time, no picker is
        // shown.
        Calendar startDateCal = Calendar.getInstance();
        Calendar endDateCal = Calendar.getInstance();

        if (!StringUtil.isEmpty(serverTime)) {
            startDateCal.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));

            Date startDate = startDateCal.getTime();
            startDateCal.add(Calendar.MINUTE, 5);

            endDateCal.setTime(startDate);
            endDateCal.add(Calendar.HOUR_OF_DAY, 720);

            startTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    DebugLog.logInfo(LOG_TAG, "timeSelector========================== : " + time);
                    // Choosing a pickup time goes straight to the return picker; the visible
                    // labels change only once a return time is chosen.
                    takeCarTime = time;
                    showReturnTimePicker();
                }
            }, DateUtils.format(startDateCal.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endDateCal.getTime(), "yyyy-MM-dd HH:mm"));

            startTimeSelector.setTitle("请选择取车时间");
            startTimeSelector.setNextBtTip("下一步");
            startTimeSelector.setIsLoop(false);
            startTimeSelector.show();
        }
    }

    private TimeSelector startTimeSelector;
    private TimeSelector returnTimeSelector;
    private String serverTime;

    private void showReturnTimePicker() {
        // The return picker needs a network connection, checked here, and a pickup time; without a
        // pickup time it shows nothing.
        if (!NetworkUtil.isConnected(this)) {
            showMessage("网络连接不可用，请稍后重试！");
        } else {
            //起始还车时间；最大还车时间
            Calendar startDateCal = Calendar.getInstance();
            Calendar endDateCal = Calendar.getInstance();

            if (!StringUtil.isEmpty(takeCarTime)) {
                startDateCal.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm"));


                /**
                 * 获取结束日期
                 */
                Date startDate = startDateCal.getTime();
                // The earliest return is pickup plus one rental unit, and the latest is pickup
                // plus three years. For example, with a day rental and a pickup at 10:30, the
                // earliest return is 10:30 the next day.
                startDateCal.add(calendarField, calendarAmount);

                endDateCal.setTime(startDate);
                endDateCal.add(Calendar.YEAR, 3);

                returnTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        DebugLog.logInfo(LOG_TAG, "timeSelector========================== : " + time);
                        returnCarTime = time;
                        // Both labels are updated only after both times are chosen, shortened to a
                        // two-digit year, and then the price is queried again for the new period.
                        takeTimeTv.setText(DateFormatter.convert(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
                        returnTimeTv.setText(DateFormatter.convert(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
                        loadPriceDetail();
                    }
                }, DateUtils.format(startDateCal.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endDateCal.getTime(), "yyyy-MM-dd HH:mm"));
                returnTimeSelector.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
                returnTimeSelector.setTitle("请选择还车时间");
                returnTimeSelector.setNextBtTip("确定");
                returnTimeSelector.setIsLoop(false);
                returnTimeSelector.show();
            }
        }
    }

    /**
     * 车辆列表数据适配器
     */
    private class CarInfoAdapter extends RecyclerView.Adapter {
        /**
         * Binds carInfoList entries into an icon-and-label grid; getItemCount is 0 while the list
         * is null or empty.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CarInfoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CarInfoViewHolder createHolder(ViewGroup parent, int viewType) {
            CarInfoViewHolder mViewHolder = new CarInfoViewHolder(LayoutInflater.from(ReserveCarDetailActivity.this).inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
            return mViewHolder;
        }

        public void bindHolder(CarInfoViewHolder holder, int position) {
            CarInfoKeyValue keyValue = carInfoList.get(position);
            holder.label.setText(keyValue.getName());
            holder.icon.setBackgroundResource(keyValue.getPicId());
        }

        @Override
        public int getItemCount() {
            return carInfoList != null && carInfoList.size() > 0 ? carInfoList.size() : 0;
        }

        public class CarInfoViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            public CarInfoViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.type_icon);
                label = (TextView) view.findViewById(R.id.tv_type);
            }
        }
    }//end of inner class


    /**
     * 绑定车辆信息
     *
     * @param carDetail
     */
    private void bindCarDetail(ReserveCarDetailBean carDetail) {
        // Fills the header, time and station labels, and store details from the response, builds
        // the car info entries, then sets up the info grid and default times.
        if (carDetail != null) {
            ReserveCarDetailBean.CarInfo carInfo = carDetail.carInfo;

            // The arrows on the time rows are set once the detail exists.
            takeTimeArrow.setBackgroundResource(R.drawable.gonext_of_car_detail);
            returnTimeArrow.setBackgroundResource(R.drawable.gonext_of_car_detail);

            //数据展示
            if (!StringUtil.isEmpty(carDetail.price)) {
                rentPriceTv.setText("¥" + carDetail.price);//头部车辆租金
            } else {
                rentPriceTv.setText("未知");
            }
            rentPriceTypeTv.setText(unitSuffix);

            // Keeps times passed in the intent, shown in yy-MM-dd HH:mm form; empty times show the
            // choose placeholders until fetchServerTime(1) fills defaults.
            if (!StringUtil.isEmpty(takeCarTime)) {
                takeTimeTv.setText(DateFormatter.convert(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
            } else {
                takeTimeTv.setText("选择取车时间");
            }

            if (!StringUtil.isEmpty(returnCarTime)) {
                returnTimeTv.setText(DateFormatter.convert(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
            } else {
                returnTimeTv.setText("选择还车时间");
            }

            if (!StringUtil.isEmpty(carDetail.storeAddress)) {
                //下方车辆地点
                carStationTv.setText(carDetail.storeAddress);
            } else {
                carStationTv.setText("未知");
            }

            // Glide's memory cache is cleared on the main thread, but its disk cache is cleared on
            // a new thread, because Glide requires disk cache clearing off the main thread. The
            // picture is then loaded with the default car image as placeholder.
            if (!StringUtil.isEmpty(carDetail.carBigPic)) {
                Glide.get(this).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(ReserveCarDetailActivity.this).clearDiskCache();
                    }
                }).start();
                Glide.with(this).load(carDetail.carBigPic).centerCrop().
                        placeholder(R.drawable.car_default).into(carImage);
            }

            if (!StringUtil.isEmpty(carDetail.storeName)) {
                // The same shortened store name is used for both pickup and return, since the
                // order uses one store for both.
                String pickCarAddress = shortenStationName(carDetail.storeName);
                takeStationTv.setText(pickCarAddress);
                returnStationTv.setText(pickCarAddress);
            } else {
                takeStationTv.setText("未知");
                returnStationTv.setText("未知");
            }

            if (!StringUtil.isEmpty(carDetail.carTypeName)) {
                setToolbarTitle(carDetail.carTypeName);
            } else {
                setToolbarTitle("未知");
            }

            if (!StringUtil.isEmpty(carDetail.carTypeName)){
                carLicenceTv.setText(carDetail.carTypeName);
            }else {
                carLicenceTv.setText("未知");
            }

            // The entry order sets the grid order. Power "0" adds fuel car, then fuel type and
            // displacement if present; "1" adds electric car; other power values add nothing.
            // Seats are added if present, and the driving-age entry is always added, falling back
            // to a no-limit label.
            if (carInfo != null) {
                if (!StringUtil.isEmpty(carInfo.power)) {
                    CarInfoKeyValue infoKeyValue = new CarInfoKeyValue();
                    infoKeyValue.setPicId(R.drawable.car_type_icon);

                    if (carInfo.power.equals("0")) {//燃油车
                        infoKeyValue.setName("燃油车");
                        carInfoList.add(infoKeyValue);
                        if (!StringUtil.isEmpty(carInfo.fuel)) {
                            CarInfoKeyValue infoKeyValue1 = new CarInfoKeyValue();
                            infoKeyValue1.setName(carInfo.fuel);
                            infoKeyValue1.setPicId(R.drawable.car_oil_type_icon);
                            carInfoList.add(infoKeyValue1);
                        }
                        if (!StringUtil.isEmpty(carInfo.sweptVolume)) {
                            CarInfoKeyValue infoKeyValue3 = new CarInfoKeyValue();
                            infoKeyValue3.setName("排量" + carInfo.sweptVolume);
                            infoKeyValue3.setPicId(R.drawable.car_displacement_icon);
                            carInfoList.add(infoKeyValue3);
                        }
                    } else if (carInfo.power.equals("1")) {//电动车
                        infoKeyValue.setName("电动车");
                        carInfoList.add(infoKeyValue);
                    }
                }
                if (!StringUtil.isEmpty(carInfo.capacity)) {
                    CarInfoKeyValue infoKeyValue2 = new CarInfoKeyValue();
                    infoKeyValue2.setName(carInfo.capacity + "座");
                    infoKeyValue2.setPicId(R.drawable.car_seats_icon);
                    carInfoList.add(infoKeyValue2);
                }
                if (!StringUtil.isEmpty(carInfo.age)) {
                    CarInfoKeyValue infoKeyValue4 = new CarInfoKeyValue();
                    infoKeyValue4.setName(carInfo.age);
                    infoKeyValue4.setPicId(R.drawable.car_driving_icon);
                    carInfoList.add(infoKeyValue4);
                } else {
                    CarInfoKeyValue infoKeyValue4 = new CarInfoKeyValue();
                    infoKeyValue4.setName("不限驾龄");
                    infoKeyValue4.setPicId(R.drawable.car_driving_icon);
                    carInfoList.add(infoKeyValue4);
                }
            }//end of if :  车辆信息

            // The info grid starts collapsed, matching carInfoExpanded = false.
            carInfoRl.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(carDetail.companyName)) {
                companyNameTv.setText(carDetail.companyName);
            } else {
                companyNameTv.setText("未知");
            }

            if (!StringUtil.isEmpty(carDetail.storeName)) {
                storeNameTv.setText(carDetail.storeName);
            } else {
                storeNameTv.setText("未知");
            }

            if (!StringUtil.isEmpty(carDetail.storeContact)) {
                telephoneTv.setText(carDetail.storeContact);
            } else {
                // A fixed fallback number is shown when the store has no contact, and callStore
                // dials whatever the label shows.
                telephoneTv.setText("400-000-0000");
            }
        } else {//车辆详情为空
            showMessage("获取到的车辆信息失败，请重试！");
            setToolbarTitle("未知");
        }
        // Runs even when carDetail is null. fetchServerTime(1) then sets the default times and
        // starts the price query through applyServerTime.
        initCarInfoAdapter();//设置车辆信息
        fetchServerTime(1);//按服务器时间设置默认取还车时间
    }


    /**
     * 应用后台服务器获取的时间
     *
     * @param serverTime
     */
    private void applyServerTime(String serverTime) {
        // Both times come from server time plus 5 minutes, and the return also adds one rental
        // unit, so the gap is exactly one unit. For example, a day rental at server time 09:00
        // gives pickup 09:05 and return 09:05 the next day.
        Calendar takeCal = Calendar.getInstance();
        //可选日期起：五分钟之后
        takeCal.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
        takeCal.add(Calendar.MINUTE, 5);
        takeCarTime = DateUtils.format(takeCal.getTime(), "yyyy-MM-dd HH:mm");//start dateAndTime

        //返回时间计算：服务器时间加上租期，再加五分钟
        Calendar returnCal = Calendar.getInstance();
        returnCal.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
        returnCal.add(calendarField, calendarAmount);
        returnCal.add(Calendar.MINUTE, 5);
        returnCarTime = DateUtils.format(returnCal.getTime(), "yyyy-MM-dd HH:mm");//end dateAndTime

        // The labels show the two-digit-year form, while takeCarTime and returnCarTime keep the
        // full form that is sent to the server.
        takeTimeTv.setText(DateFormatter.convert(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
        returnTimeTv.setText(DateFormatter.convert(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
        loadPriceDetail();//加载选择取车时间相关费用
    }

    /**
     * 车辆信息适配器初始化设置
     */
    private void initCarInfoAdapter() {
        // Builds a three-column grid over carInfoList; a new adapter is set each time the detail
        // is bound.
        carInfoAdapter = new CarInfoAdapter();
        carInfoRecycler.setHasFixedSize(true);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);
        layoutManager.setOrientation(FullyGridLayoutManager.VERTICAL);
        // 设置布局管理器
        layoutManager.setSmoothScrollbarEnabled(true);
        carInfoRecycler.setLayoutManager(layoutManager);
        // 设置适配器
        carInfoRecycler.setAdapter(carInfoAdapter);
    }


    /**
     * 收起或展开车辆信息列表
     *
     * @param isExpanded
     */
    private void toggleCarInfo(boolean isExpanded) {
        // Works like toggleDayRentDetails: it rotates the arrow and changes the info grid's
        // visibility only when the 300 ms animation ends.
        if (!isExpanded) {//收起车辆详情
            AnimatorSet animatorSetDown = new AnimatorSet();
            ObjectAnimator rotationAnimatorDown = ObjectAnimator.ofFloat(showCarInfoIcon, "rotation",
                    180, 0);
            rotationAnimatorDown.setDuration(300);
            rotationAnimatorDown.setInterpolator(new AccelerateInterpolator());
            animatorSetDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    carInfoRl.setVisibility(View.GONE);
                }
            });
            animatorSetDown.play(rotationAnimatorDown);
            animatorSetDown.start();
        } else {//展开车辆详情
            AnimatorSet animatorSetUp = new AnimatorSet();
            ObjectAnimator rotationAnimatorUp = ObjectAnimator.ofFloat(showCarInfoIcon, "rotation",
                    0, 180);
            rotationAnimatorUp.setDuration(300);
            rotationAnimatorUp.setInterpolator(new AccelerateInterpolator());
            animatorSetUp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    carInfoRl.setVisibility(View.VISIBLE);
                }
            });
            animatorSetUp.play(rotationAnimatorUp);
            animatorSetUp.start();
        }
    }

    /**
     * The cost row is only ever hidden here; showing it depends on the switch, through
     * updateTotalPrice.
     */
    private void setDetailVisibility(int state) {
        DebugLog.logError(LOG_TAG, "布局展开");
        if (View.GONE == state) {
            carCostRl.setVisibility(state);
        }
        carPriceRl.setVisibility(state);
        carInsuranceRl.setVisibility(state);
        carCashRl.setVisibility(state);
        carFreeRl.setVisibility(state);
    }


    /**
     * 控件查找
     */
    private void findViews() {

        //车辆信息
        showCarInfoBtn = (ImageButton) findView(R.id.show_car_info);
        showCarInfoIcon = (ImageView) findView(R.id.show_car_info_iv);
        carStationRl = (RelativeLayout) findView(R.id.car_station_rl);
        carStationTv = (TextView) findView(R.id.car_station_tv);
        carInfoRl = (RelativeLayout) findView(R.id.recyclerview_rl);

        takeTimeTv = (TextView) findView(R.id.in_take_car_time);
        returnTimeTv = (TextView) findView(R.id.in_return_car_time);
        takeStationTv = (TextView) findView(R.id.in_take_car_station);
        returnStationTv = (TextView) findView(R.id.in_return_car_station);

        takeTimeArrow = (TextView) findView(R.id.in_take_car_time_gonext);
        returnTimeArrow = (TextView) findView(R.id.in_return_car_time_gonext);

        takeTimeClick = (RelativeLayout) findView(R.id.in_take_car_time_click);
        returnTimeClick = (RelativeLayout) findView(R.id.in_return_car_time_click);
        takeStationClick = (RelativeLayout) findView(R.id.in_take_car_station_click);
        returnStationClick = (RelativeLayout) findView(R.id.in_return_car_station_click);

        carPriceTv = (TextView) findView(R.id.car_price);
        insurancePriceTv = (TextView) findView(R.id.car_insurance_price);
        cashPriceTv = (TextView) findView(R.id.car_cash_price);
        costPriceTv = (TextView) findView(R.id.car_cost_price);

        companyNameTv = (TextView) findView(R.id.tv_company_name);
        telephoneTv = (TextView) findView(R.id.tv_telephone_num);
        totalPriceTv = (TextView) findView(R.id.tv_total_price);
        commitBtn = (TextView) findView(R.id.commit);
        carImage = (ImageView) findView(R.id.iv_car_pic);

        insuranceSwitch = (SwitchButton) findView(R.id.swithButton);

        carPriceRl = (RelativeLayout) findView(R.id.car_price_rl);
        carInsuranceRl = (RelativeLayout) findView(R.id.car_insurance_rl);

        carCashRl = (RelativeLayout) findView(R.id.car_cash_rl);
        carFreeRl = (RelativeLayout) findView(R.id.car_free_rl);
        carCostRl = (RelativeLayout) findView(R.id.car_cost_rl);

        backView = (TextView) findView(R.id.back);
        toolbarTitle = (TextView) findView(R.id.toolbar_title);
        scrollLayout = (ScrollView) findView(R.id.scrollView_layout);
        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);

        noNetGround = (RelativeLayout) findView(R.id.no_net_ground);
        noNetRepeat = (TextView) findView(R.id.no_net_repeat);

        carPriceHelp = (TextView) findView(R.id.car_price_help);
        carInsuranceHelp = (TextView) findView(R.id.car_insurance_help);
        carCashHelp = (TextView) findView(R.id.car_cash_help);
        carFreeHelp = (TextView) findView(R.id.car_free_help);

        // All four dialogs are created here, before any click or network callback can use them.
        cashDialog = new CommonDialog(this, false);
        conflictDialog = new CommonDialog(this, false);
        phoneDialog = new CommonDialog(this, false);
        freeDialog = new CommonDialog(this, false);

        carInfoRecycler = (RecyclerView) findView(R.id.recyclerview);

        // The tips views are inflated once, filled by updatePriceLabels, and reused as custom
        // content in cashDialog each time a help button is tapped.
        priceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        timePriceTv = (TextView) priceTipsView.findViewById(R.id.tv_time_price);
        milesPriceLl = (LinearLayout) priceTipsView.findViewById(R.id.miles_price);

        insuranceTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        oncePriceLl = (LinearLayout) insuranceTipsView.findViewById(R.id.once_price_ll);

        insurancePriceDayTv = (TextView) insuranceTipsView.findViewById((R.id.tv_insurance_price_day));
        insurancePriceItemDayTv = (TextView) insuranceTipsView.findViewById(R.id.tv_insurance_price_item_day);
        cashTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);

        freeTipsView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        oncePriceTv = (TextView) freeTipsView.findViewById(R.id.tv_once_price);
        milePriceItemTv = (TextView) freeTipsView.findViewById(R.id.tv_mile_price_item);
        timePriceItemTv = (TextView) freeTipsView.findViewById(R.id.tv_time_price_item);
        // The no-deduction tip text depends on AppHelper.isWhComCode, the same check the help
        // clicks use.
        if (AppHelper.isWhComCode(this)) {
            timePriceItemTv.setText("客户不必承担租赁车辆维修的误工费。");
        } else {
            timePriceItemTv.setText("客户不必承担保险范围内的任何赔偿。");
        }

        commonTipsView = View.inflate(this, R.layout.dialog_common_tips, null);
        commonTipsContent = (TextView) commonTipsView.findViewById(R.id.tv_content_tips);

        //车辆价格明细
        priceDetailsRecycler = (RecyclerView) findView(R.id.price_details_recyclerview);
        rentPriceTv = (TextView) findView(R.id.rent_price);
        carLicenceTv = (TextView) findView(R.id.tv_car_licence);
        storeNameTv = (TextView) findView(R.id.tv_store_name);
        rentPriceTypeTv = (TextView) findView(R.id.header_rent_pirce_type);
        dayRentDetailsBtn = (ImageButton) findView(R.id.show_day_rent_price_details);
        weekRl = (RelativeLayout) findView(R.id.week_rl);
        dayRentHeaderRl = (RelativeLayout) findView(R.id.header_title_day_rent_rl);
        priceDetailsRl = (RelativeLayout) findView(R.id.price_details_recyclerview_rl);
        dayRentDetailsIcon = (ImageView) findView(R.id.show_day_rent_price_details_iv);
    }

    /**
     * 点击事件监听绑定
     */
    private void setListeners() {
        // Besides click listeners, this creates appManager, loadingDialog and carInfoList, which
        // later steps use, so it must run before loadCarDetail.
        showCarInfoBtn.setOnClickListener(this);
        carStationRl.setOnClickListener(this);
        telephoneTv.setOnClickListener(this);
        dayRentDetailsBtn.setOnClickListener(this);
        noNetRepeat.setOnClickListener(this);
        backView.setOnClickListener(this);
        appManager = AppManager.getInstance();
        loadingDialog = new LoadingDialog(ReserveCarDetailActivity.this, "");
        setToolbarTitle("");
        //点击响应
        insuranceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //整合选中状态，并更新预估金额
                updateTotalPrice(isChecked);
            }
        });
        commitBtn.setOnClickListener(this);

        carPriceHelp.setOnClickListener(this);
        carInsuranceHelp.setOnClickListener(this);
        carCashHelp.setOnClickListener(this);
        carFreeHelp.setOnClickListener(this);

        takeTimeClick.setOnClickListener(this);
        returnTimeClick.setOnClickListener(this);
        takeStationClick.setOnClickListener(this);
        returnStationClick.setOnClickListener(this);

        carInfoList = new ArrayList<>();
    }

    /**
     * 初始化信息提示面板
     */
    private void initBookingTips() {
        // The booking panel is the second step: cancel just closes it, and confirm starts the
        // second pass, which re-checks the pickup time and then submits the order.
        bookingTips = new BookingTipsView(this, false);
        //下单对话框监听器
        bookingTips.setListener(new BookingTipsView.LoadingListener() {
            @Override
            public void onCancel() {
                dismissBookingTips();//关闭Dialog
            }

            @Override
            public void onConfirm() {
                checkTimeThenSubmit(currentRequestFlag);//先校验日期时间再提交订单
            }
        });
    }


    /**
     * 显示加载对话框，并设置文字提示内容
     *
     * @param content 提示内容
     */
    private void showLoading(String content) {
        // The message is set before the dialog is shown again, so a reused dialog shows the newest
        // text.
        loadingDialog.setMessage(content);
        if (loadingDialog.isShowing()) {
            //防止重复叠加
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoading() {
        // Safe to call from any callback: it does nothing unless the dialog exists and is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Toast显示消息
     *
     * @param message
     */
    private void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * 短位取还车地点
     *
     * @param pickCarStationName
     * @return
     */
    private String shortenStationName(String pickCarStationName) {
        // Names longer than 8 characters keep their first 8 and get ".." once, so a 10-character
        // name becomes 8 characters plus "..". Names of up to 8 characters, or empty ones, are
        // returned unchanged. If the first 8 characters already contain "..", no suffix is added.
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(pickCarStationName)) {
            if (pickCarStationName.length() > 8) {
                for (int i = 0; i < pickCarStationName.length(); i++) {
                    if (i <= 7) {
                        sb.append(pickCarStationName.charAt(i));
                    } else {
                        if (!sb.toString().contains("..")) {
                            sb.append("..");
                        }
                    }
                }
                pickCarStationName = sb.toString();
            }
        }
        return pickCarStationName;
    }

    /**
     * 其他：电话拨打、拨打号码Tips提示
     */
    private void callStore() {
        // Uses the label text, including the fallback number; the left button cancels and the
        // right one dials after closing the dialog.
        if (!StringUtil.isEmpty(telephoneTv.getText().toString())) {
            final String telephoneNum = telephoneTv.getText().toString();
            phoneDialog.setContentWithListeners("", telephoneNum, "取消", "呼出", new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    phoneDialog.dismiss();
                }
            }, new CommonDialog.RightListener() {

                @Override
                public void onRightClick() {
                    phoneDialog.dismiss();
                    AppHelper.callPhone(ReserveCarDetailActivity.this, telephoneNum);
                }
            });
            phoneDialog.showTips();
        }
    }

    /**
     * 校验日期时间后，继续下一步
     *
     * @param flag
     */
    private void checkTimeThenSubmit(final int flag) {
        //获取服务器时间
        final String url = ApiUrls.serverTimeUrl;
        // The pickup time is checked against current time, taken from the server or from the
        // device clock when the response is empty. A pickup in the past shows a tip that closes
        // the panel and reopens the pickup picker. Otherwise the flag decides the next step:
        // lastRequestFlag checks the user, and any other value submits the order.
        final SimpleCallback netCallBack = new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                hideLoading();
                Date nowDate;
                if (!StringUtil.isEmpty(data)) {//后台获取的服务器时间
                    nowDate = DateUtils.parse(data, "yyyy-MM-dd HH:mm");
                } else {//本地获取的时间
                    nowDate = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                }
                Date takeCardate = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");
                // takeCarTime must parse in yyyy-MM-dd HH:mm form; this is compared to the minute
                // with the current time.
                if (nowDate.getTime() > takeCardate.getTime()) {
                    //取车时间早于现在，调整取车时间
                    showTipDialog("预订提醒", "抱歉，已超过取车时间，请重新选择！", 3, new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            dismissBookingTips();
                            cashDialog.dismiss();
                            fetchServerTime(0);
                        }
                    });
                } else {
                    if (lastRequestFlag == flag) {//发现取车时间无误后，校验用户信息
                        checkUserAndProceed();
                    } else {//下单
                        submitOrder();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading();
                showMessage("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onVolleyError(VolleyError err) {
                hideLoading();
                showMessage("网络连接不可用，请稍后重试！");
            }
        };

        // Only the confirm pass shows a loading dialog; the first pass runs without one.
        if (currentRequestFlag == flag) {//仅提交订单时显示加载对话框
            showLoading("系统时间获取中...");
        }
        NetHelper.get(this, url, null, netCallBack);
    }


    /**
     * Requires carDetail and the selectedOptions built by the commit click. Pickup, return and
     * store ids all use the detail's storeId, and orderSource is fixed at "1".
     */
    private void submitOrder() {
        Map<String, String> reqParams = new HashMap<>();
        if (carDetail != null) {
            reqParams.put("carTypeId", carDetail.carTypeId);
            reqParams.put("pickCarDate", takeCarTime);
            reqParams.put("returnCarDate", returnCarTime);
            reqParams.put("pickStoreId", carDetail.storeId);
            reqParams.put("returnStoreId", carDetail.storeId);
            reqParams.put("storeId", carDetail.storeId);
            reqParams.put("companyId", carDetail.companyId);
            reqParams.put("type", rentType);
            reqParams.put("orderSource", "1");
            /**
             * 附加优惠或下单项
             */
            StringBuilder buffer = new StringBuilder();
            // Each item id is followed by a comma, so rent and deposit give
            // "ORDERRENT,ORDERDEPOSIT,".
            for (int i = 0; i < selectedOptions.size(); i++) {
                String itemId;
                itemId = selectedOptions.get(i).itemId;
                if (i == selectedOptions.size()) {
                    buffer.append(itemId);
                    break;
                } else {
                    buffer.append(itemId + ",");
                }
            }
            reqParams.put("itemIds", buffer.toString());

            final String url = ApiUrls.submitOrderUrl;
            final CodeErrorCallback callback = new CodeErrorCallback() {
                /**
                 * 错误码回调
                 * @param code
                 * @param message
                 */
                @Override
                public void onError(final String code, String message) {
                    DebugLog.logInfo("Order_Code", "Order_Code--------- : " + code);
                    hideLoading();
                    // The conflict code offers to open the order list, passing isClear; any other
                    // code puts the server message in freeDialog, whose button closes this page,
                    // and closes the booking panel.
                    if ("ec00040".equalsIgnoreCase(code)) {//存在冲突订单
                        View view = View.inflate(ReserveCarDetailActivity.this, R.layout.dialog_common_tips, null);
                        TextView cancel_content_tips = (TextView) view.findViewById(R.id.tv_content_tips);
                        cancel_content_tips.setText("您有尚未完结的订单,是否立即查看");
                        cancel_content_tips.setGravity(Gravity.CENTER);
                        conflictDialog.setButtonTexts("确认", "取消");
                        conflictDialog.setCustomViewWithButtons("温馨提示", cancel_content_tips, new CommonDialog.LeftListener() {
                            @Override
                            public void onLeftClick() {
                                conflictDialog.dismiss();
                                //跳转到“我的订单”，清空历史订单列表
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isClear",true);
                                openActivity(OrdersManageActivity.class,bundle);
                            }
                        }, new CommonDialog.RightListener() {
                            @Override
                            public void onRightClick() {
                                conflictDialog.dismiss();
                            }
                        });
                        conflictDialog.showTips();
                    } else {
                        freeDialog.setContentWithListeners("温馨提示", message, "我知道了", null, new CommonDialog.LeftListener() {
                            @Override
                            public void onLeftClick() {
                                freeDialog.dismiss();
                                finish();
                            }
                        }, null);
                        dismissBookingTips();
                        if (state == 0) {
                            freeDialog.showTips();
                        }
                    }
                }

                /**
                 * 成功回调
                 * @param data
                 */
                @Override
                public void onSuccess(String data) {
                    hideLoading();
                    if (StringUtil.isEmpty(data)) {
                        showMessage("网络连接不可用，请稍后重试！");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data);
                        // On success, AppManager.finishReserveActivities runs, the success page
                        // opens with the raw response in "data", and the "currentOrder" preference
                        // is set to true.
                        appManager.finishReserveActivities();
                        openActivityClearTop(ReserveCarDetailActivity.this, ReserveOrderSuccessActivity.class, bundle);
                        Preferences.putBoolean(getApplicationContext(), "currentOrder", true);
                    }
                }

                @Override
                public void onMessage(String data) {
                    hideLoading();
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    hideLoading();
                    showMessage("网络连接不可用，请稍后重试！");
                }
            };
            //显示加载对话框，等待订单提交
            showLoading("订单提交中...");
            NetHelper.get(ReserveCarDetailActivity.this, url, reqParams, callback);
        }
    }

    /**
     * 校验用户
     */
    private void checkUserAndProceed() {
        //登录验证或车主验证
        if (!StringUtil.isEmpty(Preferences.getString(getApplicationContext(), "login_user", ""))) {
            //登录用户不空
            final String url = ApiUrls.userDetailUrl;
            // A stored "login_user" value counts as logged in and leads to a user detail request.
            // Failure or an empty reply does nothing, so no dialog appears. Without a login,
            // pendingRefresh makes onResume query prices again after the login screen.
            final ApiStringCallback callBack = new ApiStringCallback() {

                @Override
                public void onSuccess(String message) {
                    if (!StringUtil.isEmpty(message)) {
                        userDetail = JsonUtil.fromJson(message, UserDetailBean.class);
                        if (userDetail != null) {
                            checkDriverStatus(userDetail);
                        }
                    }
                }

                @Override
                public void onMessage(String data) {
                }

                @Override
                public void onVolleyError(VolleyError err) {
                }
            };
            NetHelper.get(this, url, null, callBack);
        } else {
            pendingRefresh = true;
            //登录界面
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Both statuses "1" lead to the booking panel. Next, any "2" shows the rejected message.
     * Otherwise any "0" shows under review, and then any "3" shows incomplete. So id "2" with
     * driver "0" shows rejected, id "1" with driver "0" shows under review, and combinations
     * matching none of these show nothing.
     */
    private void checkDriverStatus(UserDetailBean userDetail) {
        //判断用户状态（认证状态、驾驶员状态）
        if ("1".equals(userDetail.idStatus) && "1".equals(userDetail.driverStatus)) {//1 已通过的状态、1 的驾驶员状态
            submitBooking();
        } else if (!("2".equals(userDetail.idStatus) || "2".equals(userDetail.driverStatus))) {
            if ("0".equals(userDetail.idStatus) || "0".equals(userDetail.driverStatus)) {//认证信息正在审核中
                showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                        "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" +
                                CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), 3, null);
            } else if ("3".equals(userDetail.idStatus) || "3".equals(userDetail.driverStatus)) {//证件信息不全
                showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                        "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" +
                                CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), 3, null);
            }
        } else {//证件状态或驾驶员状态为2：审核未通过
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" +
                            CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(), 3, null);
        }
    }

    /**
     * 提交预约信息
     */
    private void submitBooking() {
        // The panel gets the model name (empty without a detail), the shortened station labels,
        // both full times and the current totalPrice, so the total shown includes the optional
        // item only when the switch is on.
        CommitDialogBean bean = new CommitDialogBean(carDetail != null ? carDetail.carTypeName : "",
                "", takeStationTv.getText().toString(), returnStationTv.getText().toString(),
                "2", takeCarTime, returnCarTime, totalPrice, "2");
        bookingTips.show(bean);
    }


    private void dismissBookingTips() {
        // Null-safe, so the error and time-check paths can call it whether or not the panel was
        // created.
        if (bookingTips != null) {
            bookingTips.dismiss();
        }
    }

    /**
     * 弹出提示对话框
     */
    private void showTipDialog(String title, String content, int gravity, final CommonDialog.LeftListener commonClickListenter) {
        // Reuses the shared commonTipsView inside cashDialog: the gravity value goes straight to
        // TextView.setGravity, and the listener, which may be null, is handed to setCustomView.
        if (cashDialog != null) {
            commonTipsContent.setGravity(gravity);
            commonTipsContent.setText(content);
            cashDialog.setCustomView(title, commonTipsView, commonClickListenter);
            cashDialog.showTips();
        }
    }


}
