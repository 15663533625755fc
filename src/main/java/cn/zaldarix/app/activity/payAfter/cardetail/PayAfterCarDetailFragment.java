/*
 * Shows one car's details for post-paid rental and collects the return station and the
 * deductible-waiver choice before an order is submitted. The fragment is the view side of a
 * presenter contract. initViews binds views, reads the arguments and asks the presenter to load
 * details; the presenter calls back showCarDetail, one of the three price methods, dialogs, toasts
 * and navigation. The clicks, the same-station checkbox and updateReturnStation fill carDetail,
 * returnStationId, returnCarAddress and openSofmpFlag, and buildOrderParams reads them back. The
 * car picture loads through Glide into a soft-referenced target that slides it in.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.views.SwitchButton;
import cn.zaldarix.app.views.pullzoomview.PullToZoomScrollViewEx;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.network.NetworkUtil;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后付费车辆详情
 */
public class PayAfterCarDetailFragment extends MvpBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PayAfterCarDetailContract.PayAfterCarDetailView {
    //加载车辆详情等待框
    private LoadingDialog loadingDialog;
    //tips 对话框
    private CommonDialog tipsDialog;
    //app状态管理
    private AppManager appStateManager;
    //车辆信息集合
    private List<CarInfoKeyValue> carInfoList;
    //recyclerview适配器
    private CarInfoAdapter carInfoAdapter;
    //presenter
    private PayAfterCarDetailContract.Presenter presenter;
    //车型ID
    private String carId;
    /**
     * Combo id from the arguments, "" when the key is absent; buildOrderParams sends it only when
     * non-empty.
     */
    private String comboId;
    /**
     * Regional-price id from the arguments; it is only read by hasRegionalId, which reports
     * whether it is non-empty.
     */
    private String regionalId;
    /**
     * Business type from the arguments, defaulting to "3"; it is passed to loadCarDetail and
     * copied into the order parameters.
     */
    private String businessType;
    //还车网点ID
    private String returnStationId;
    //车辆详情
    private DividCarDetailBean2 carDetail;

    /**
     * Display width in pixels, set in initViews; it sizes the 16:9 header and is the start offset
     * of the picture slide-in.
     */
    private int screenWidth;
    /**
     * Created once in initViews and reused as the Glide target for every picture load.
     */
    private CarPicTarget carPicTarget;
    /**
     * headView, zoomView and contentView are inflated in initViews and installed into scroll_view.
     * The unannotated view fields below are looked up from them in findViews, not by ButterKnife.
     */
    View headView;
    TextView hourPriceText;
    TextView dayPriceText;
    TextView milePriceText;
    TextView dayMilePriceText;
    LinearLayout normalCaptionLayout;
    LinearLayout comboCaptionLayout;
    RelativeLayout areaCaptionLayout;
    TextView areaPriceHelpText;
    TextView comboPriceText;
    TextView areaRentPriceText;
    View zoomView;
    ImageView carPicImage;
    View contentView;
    TextView takeCarStationText;
    TextView returnCarStationText;
    TextView carLicenceText;
    RelativeLayout takeCarStationLayout;
    RelativeLayout returnCarStationLayout;
    RelativeLayout recyclerViewLayout;
    RecyclerView carInfoRecyclerView;
    RelativeLayout priceLayout;
    TextView rentPriceText;
    TextView mileagePriceText;
    TextView insurancePriceText;
    TextView overTimePriceText;
    PercentLinearLayout franchiseLayout;
    TextView regardlessFranchiseText;
    SwitchButton regardlessFranchiseSwitch;
    //开启免赔标示
    String openSofmpFlag = "1";
    /**
     * Checking it copies the pick-up station into the return station. It also fires
     * onCheckedChanged when updateReturnStation calls setChecked and the state changes.
     */
    CheckBox sameStationCheckBox;
    /**
     * The annotated fields are filled by the binder and set to null by ButterKnife.unbind in
     * onDestroy, which is why setPageVisible checks them for null.
     */
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.scroll_view)
    PullToZoomScrollViewEx scroll_view;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.iv_help_green1)
    ImageView iv_help_green1;

    @Bind(R.id.no_net_ground)
    RelativeLayout no_net_ground;
    @Bind(R.id.no_net_repeat)
    TextView no_net_repeat;
    /**
     * 还车网点的地址
     */
    private String returnCarAddress;
    private String placeholderText = "";
    /**
     * Body text of the confirmation dialog, recomputed on every confirm click.
     */
    private String tipText = "";
    /**
     * Inflated once in findViews; showRegionalPrice writes regionalText and the area-price help
     * click shows this view inside tipsDialog.
     */
    View regionalDialogView;
    TextView regionalText;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_after_car_detail;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        initArguments();
        initViews();
        if (presenter != null) presenter.loadCarDetail(carId, comboId, businessType);
    }

    /**
     * The bundle may carry carId, comboId, regionalId and businessType, which initArguments reads.
     */
    public static PayAfterCarDetailFragment newInstance(Bundle bundle) {
        PayAfterCarDetailFragment carDetailFragment = new PayAfterCarDetailFragment();
        carDetailFragment.setArguments(bundle);
        return carDetailFragment;
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments every id stays null, including businessType, which then gets no "3"
        // default.
        if (bundle != null) {
            // carId has no default, so a missing key leaves it null.
            carId = bundle.getString("carId");
            comboId = bundle.getString("comboId", "");
            regionalId = bundle.getString("regionalId", "");
            businessType = bundle.getString("businessType", "3");
        }
    }

    @Override
    public void setPresenter(PayAfterCarDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the views registered in findViews; any other id is ignored.
        switch (v.getId()) {
            // Shows the regional remark set by showRegionalPrice. Before that call the dialog
            // shows whatever the layout holds.
            case R.id.area_price_desc_help:
                tipsDialog.setCustomView("车辆租金", regionalDialogView,null);
                tipsDialog.showTips();
              break;
            case R.id.in_return_car_station_click:
                // Needs loaded details with a carId; otherwise no station-info request is made.
                if (carDetail != null && !StringUtil.isEmpty(carDetail.carId))
                    presenter.loadStationInfo(carDetail.carId);
                break;
            case R.id.in_take_car_station_click:
                // Opens the location screen in pick-up mode (type "1") with carDetail's
                // coordinates and address. The toast also appears when carDetail is still null,
                // not only when the network is down.
                if (NetworkUtil.isConnected(activity.getApplicationContext()) && carDetail != null) {
                    //加载网点地址模式
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetail.pickCarAddress);
                    activity.openActivity(CarOrStationLocActivity2.class, bundle);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            // This case fires because findViews sets this fragment as the icon's listener.
            case R.id.iv_help_green1:
                Intent intent = new Intent(getContext(), HelpCenterActivity.class);
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.no_net_repeat)
    public void onClickReTry() {
        presenter.loadCarDetail(carId, comboId, businessType);
    }

    @OnClick(R.id.commit)
    public void onClickConfirm() {
        if (carDetail == null) {
            showToast("车辆详情不能为空！");
            return;
        }
        if (StringUtil.isEmpty(returnStationId)) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.please_choose_station));
        } else {
            // An empty tip from the server falls back to "...".
            if(StringUtil.isEmpty(carDetail.createOrderTipMsg)){
                tipText = "...";
            }else{
                tipText = carDetail.createOrderTipMsg;
            }
            tipsDialog.setContentWithListeners("温馨提示", tipText,
                    "确定", "取消", new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            tipsDialog.dismiss();
                            presenter.onSubmitClick();
                        }
                    }, new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            tipsDialog.dismiss();
                        }
                    }
            );
            tipsDialog.showTips();
        }
    }

    @OnClick(R.id.back)
    public void onBack() {
        closePage();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(MyApplication.getAppContext(), msg);
    }

    @Override
    public void showTipDialog(String tips) {
        loadingDialog.setMessage(tips);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void setToolbarTitle(String title) {
        // The title is only written while the fragment is attached to an activity.
        if (isAdded()) {
            toolbar_title.setText(title);
        }
    }

    @Override
    public void setPageVisible(boolean isShow) {
        if (no_net_ground != null && scroll_view != null && commit != null) {
            setToolbarTitle(isShow ? "车辆详情页" : "");
            no_net_ground.setVisibility(isShow ? View.VISIBLE : View.GONE);
            scroll_view.setVisibility(isShow ? View.GONE : View.VISIBLE);
            commit.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void openStationPicker(String data) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            bundle.putString("data", data);
            //未选还车网点时使用取车网点
            bundle.putString("stationId", StringUtil.isEmpty(returnStationId) ? carDetail.stationId : returnStationId);
            activity.openActivity(CarOrStationLocActivity2.class, bundle);
        }
    }


    @Override
    public void jumpToLogin() {
        activity.openActivity(LoginActivity.class);
    }

    @Override
    public Map<String, String> buildOrderParams() {
        Map<String, String> reqParams = new HashMap<>();
        if (!StringUtil.isEmpty(comboId))
            reqParams.put("comboId", comboId);
        reqParams.put("carId", carDetail.carId);
        reqParams.put("pickCarDate", "");
        reqParams.put("returnCarDate", "");
        reqParams.put("pickStationId", carDetail.stationId);
        // returnStationId and returnCarAddress hold whichever of the checkbox or
        // updateReturnStation set them last.
        reqParams.put("returnStationId", returnStationId);
        reqParams.put("pickCarAddress", carDetail.pickCarStationName);
        reqParams.put("returnCarAddress", returnCarAddress);
        reqParams.put("payWay", "2");
        reqParams.put("useBond", "false");//是否使用保证金
        reqParams.put("wzcToken", carDetail.wzcToken + "6");
        reqParams.put("itemIds", "");
        reqParams.put("businessType", businessType);
        reqParams.put("orderSource", "1");
        reqParams.put("useRemainingPay", "false");
        reqParams.put("openSOFMP", openSofmpFlag);//是否开启全面保险 0:不开启, 1:开启,默认开启全面保险
        return reqParams;
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void jumpTo(int flag, Class<?> cls, Bundle bundle) {
        activity.openActivity(cls, bundle);
        if (1 == flag) {
            appStateManager.finishCurrentActivity();
        }
    }

    @Override
    public void closePage() {
        activity.finish();
    }

    /**
     * 选择还车网点
     *
     * @param event
     */
    public void updateReturnStation(ReturnCarEvent event) {
        returnStationId = event.returnCarStationId;
        returnCarAddress = event.returnCarStationAddress;
        if (!StringUtil.isEmpty(returnStationId)) {
            if (returnStationId.equals(carDetail.stationId)) {
                sameStationCheckBox.setChecked(true);
            } else {
                sameStationCheckBox.setChecked(false);
                // setChecked(false) can fire onCheckedChanged, which clears returnStationId and
                // returnCarAddress. The event values are therefore assigned again after it.
                returnStationId = event.returnCarStationId;
                returnCarAddress = event.returnCarStationAddress;
                returnCarStationText.setText(shortenName(returnCarAddress));
            }
        } else {
            returnCarStationText.setText("请选择还车网点");
        }
    }

    @Override
    public boolean hasRegionalId() {
        return !StringUtil.isEmpty(regionalId);
    }

    /**
     * 如果是区域租金 调用此方法
     * @param carDetail
     */
    @Override
    public void showRegionalPrice(DividCarDetailBean2 carDetail) {
        regionalText.setText(!StringUtil.isEmpty(carDetail.regionalRemark)?carDetail.regionalRemark:"无");
        areaRentPriceText.setText(!StringUtil.isEmpty(carDetail.regionalPrice) ? "¥" + carDetail.regionalPrice : "");
        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 如果是常规价格 调用此方法
     * @param carDetail
     */
    @Override
    public void showNormalPrice(DividCarDetailBean2 carDetail) {
        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        normalCaptionLayout.setVisibility(View.VISIBLE);
        areaCaptionLayout.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(carDetail.hourPrice)) {
            hourPriceText.setText("¥" + carDetail.hourPrice);
        } else {
            hourPriceText.setText("");
        }
        if (!StringUtil.isEmpty(carDetail.dayPrice)) {
            dayPriceText.setText("¥" + carDetail.dayPrice);
        } else {
            dayPriceText.setText("");
        }
        if (!StringUtil.isEmpty(carDetail.mileagePrice)) {
            milePriceText.setText("¥" + carDetail.mileagePrice);
        } else {
            milePriceText.setText("");
        }
        if (!StringUtil.isEmpty(carDetail.dayMileagePrice)) {
            dayMilePriceText.setText("¥" + carDetail.dayMileagePrice);
        } else {
            dayMilePriceText.setText("");
        }
    }

    /**
     * 如果是套餐 调用此方法
     * @param comboInfo
     */
    @Override
    public void showComboPrice(DividCarDetailBean2.ComboInfo comboInfo) {
        comboCaptionLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);
        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.GONE);
        comboPriceText.setText("活动时间：" + (!StringUtil.isEmpty(comboInfo.limitTime) ? comboInfo.limitTime : "未知"));
        //租金
        rentPriceText.setText(!StringUtil.isEmpty(comboInfo.rentPrice) ? "¥" + comboInfo.rentPrice : "未知");
        //里程费
        mileagePriceText.setText(!StringUtil.isEmpty(comboInfo.mileagePrice) ? "¥" + comboInfo.mileagePrice : "未知");
        //保险费
        insurancePriceText.setText(!StringUtil.isEmpty(comboInfo.insurancePrice) ? "¥" + comboInfo.insurancePrice : "未知");
        //超时费
        overTimePriceText.setText(!StringUtil.isEmpty(comboInfo.timeOutFee) ? "¥" + comboInfo.timeOutFee : "未知");
    }

    /**
     * 初始化车辆信息列表
     */
    private void initRecyclerView() {
        // Three-column vertical grid over carInfoList. It runs at the end of each showCarDetail,
        // so a fresh adapter is attached every time.
        carInfoAdapter = new CarInfoAdapter(carInfoList);
        carInfoRecyclerView.setHasFixedSize(true);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(activity.getApplicationContext(), 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.requestLayout();
        carInfoRecyclerView.setLayoutManager(manager);
        carInfoRecyclerView.setAdapter(carInfoAdapter);
    }

    /**
     * 填充数据
     *
     * @param carDetail
     */
    @Override
    public void showCarDetail(DividCarDetailBean2 carDetail) {
        // Keeps the bean for later clicks, the station picker and the order parameters. It then
        // fills, in order, the picture, the pick-up station, the title, the waiver row, the
        // licence and the attribute tiles, and finally builds the grid.
        this.carDetail = carDetail;
        DividCarDetailBean2.CarInfo carInfo = carDetail.carInfo;

        // The memory cache is cleared on the calling thread. The disk cache is cleared on a new
        // thread because Glide's clearDiskCache must not run on the main thread.
        Glide.get(activity.getApplicationContext()).clearMemory();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(activity.getApplicationContext()).clearDiskCache();
            }
        }).start();

        // Loaded as a center-cropped bitmap into carPicTarget, which shows it, or a default
        // picture on failure, and slides it in.
        Glide.with(activity.getApplicationContext()).load(carDetail.carBigPic)
                .asBitmap().centerCrop().into(carPicTarget);

        if (!StringUtil.isEmpty(carDetail.pickCarStationName)) {
            String pickCarAddress = shortenName(carDetail.pickCarStationName);
            takeCarStationText.setText(pickCarAddress);
        } else {
            takeCarStationText.setText("未知");
        }

        if (!StringUtil.isEmpty(carDetail.carName)) {
            setToolbarTitle(carDetail.carName);
        } else {
            setToolbarTitle("未知");
        }

        //判断车辆是有有免赔字段
        if (!StringUtil.isEmpty(carDetail.sdewPrice) && (Double.parseDouble(carDetail.sdewPrice) > 0)) {
            franchiseLayout.setVisibility(View.VISIBLE);
            // The switch is checked before its listener is attached, so this initial check fires
            // nothing and openSofmpFlag keeps its "1" default.
            regardlessFranchiseSwitch.setChecked(true);
            regardlessFranchiseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch off only shows the notice. openSofmpFlag becomes "0" in
                    // the confirm callback, not when the switch moves.
                    if (!isChecked) {
                        tipsDialog.setContentWithListeners(getString(R.string.notice),
                                getString(R.string.notice_of_franchise),
                                getString(R.string.comfirm), null, new CommonDialog.LeftListener() {
                                    @Override
                                    public void onLeftClick() {
                                        tipsDialog.dismiss();
                                        openSofmpFlag = "0";//是否开启全面保险 0:不开启, 1:开启,默认开启全面保险
                                    }
                                }, null);
                        tipsDialog.showTips();
                    } else {
                        // Turning it back on restores "1" at once, with no dialog.
                        openSofmpFlag = "1";
                    }
                }
            });
            // For example, sdewPrice "20" gives the waiver label followed by "：¥20".
            regardlessFranchiseText.setText(getContext().getString(R.string.bujimianpei)
                    + "：¥" + carDetail.sdewPrice);
        } else {
            // Without a positive waiver price the order always sends openSOFMP "0".
            openSofmpFlag = "0";
        }


        //判断carInfo是否为null.否则在展示的时候会出错
        if (carInfo != null) {
            //设置车牌照号
            if (!StringUtil.isEmpty(carInfo.license)) {
                carLicenceText.setText("车牌照号：" + MyApplication.formatLicense(carInfo.license));
            } else {
                carLicenceText.setText("车牌照号：未知");
            }
            //设置车辆配置
            if (!StringUtil.isEmpty(carInfo.power)) {
                //动力
                CarInfoKeyValue bbean1 = new CarInfoKeyValue();
                // bbean1 is added only in the "0" or "1" branch. Any other power value adds no
                // power tile and no fuel or battery tiles.
                bbean1.setPicId(R.drawable.car_type_icon);
                //燃油
                if (carInfo.power.equals("0")) {
                    // Fuel cars add tiles in this order: type, fuel, displacement, range, then
                    // fuel percentage, each only when its value is non-empty.
                    bbean1.setName("燃油车");
                    carInfoList.add(bbean1);

                    //燃料
                    if (!StringUtil.isEmpty(carInfo.fuel)) {
                        CarInfoKeyValue bbean7 = new CarInfoKeyValue();
                        bbean7.setName(carInfo.fuel);
                        bbean7.setPicId(R.drawable.car_oil_type_icon);
                        carInfoList.add(bbean7);
                    }
                    //排量
                    if (!StringUtil.isEmpty(carInfo.sweptVolume)) {
                        CarInfoKeyValue bbean9 = new CarInfoKeyValue();
                        bbean9.setName("排量" + carInfo.sweptVolume);
                        bbean9.setPicId(R.drawable.car_displacement_icon);
                        carInfoList.add(bbean9);
                    }

                    //续航里程
                    if (!StringUtil.isEmpty(carInfo.mileLeft)) {
                        // mileLeft reuses the electric-range icon.
                        CarInfoKeyValue bbean7 = new CarInfoKeyValue();
                        bbean7.setName("续航" + carInfo.mileLeft);
                        bbean7.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(bbean7);
                    }

                    //油量百分比
                    if (!StringUtil.isEmpty(carInfo.fuelPercentage)) {
                        CarInfoKeyValue bbean9 = new CarInfoKeyValue();
                        bbean9.setName("油量" + carInfo.fuelPercentage);
                        bbean9.setPicId(R.drawable.car_detail_oil_percent);
                        carInfoList.add(bbean9);
                    }
                } else if (carInfo.power.equals("1")) {
                    //电动

                    bbean1.setName("电动车");
                    carInfoList.add(bbean1);
                    //续航里程
                    if (!StringUtil.isEmpty(carInfo.electricVolume)) {
                        CarInfoKeyValue bbean7 = new CarInfoKeyValue();
                        bbean7.setName("续航" + carInfo.electricVolume);
                        bbean7.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(bbean7);
                    }
                    //电量百分比
                    if (!StringUtil.isEmpty(carInfo.electricPercent)) {
                        CarInfoKeyValue bbean7 = new CarInfoKeyValue();
                        bbean7.setName("电量" + carInfo.electricPercent);
                        bbean7.setPicId(R.drawable.car_electric_icon);
                        carInfoList.add(bbean7);
                    }
                }
            }
            //座位数目
            if (!StringUtil.isEmpty(carInfo.capacity)) {
                // For example, capacity "5" becomes the tile "5座".
                CarInfoKeyValue bbean4 = new CarInfoKeyValue();
                bbean4.setName(carInfo.capacity + "座");
                bbean4.setPicId(R.drawable.car_seats_icon);
                carInfoList.add(bbean4);
            }

            //驾龄
            if (!StringUtil.isEmpty(carInfo.age)) {
                CarInfoKeyValue bbean5 = new CarInfoKeyValue();
                bbean5.setName(carInfo.age);
                bbean5.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(bbean5);
            } else {
                // A driving-age tile is always added when carInfo exists, falling back to "不限驾龄".
                CarInfoKeyValue bbean5 = new CarInfoKeyValue();
                bbean5.setName("不限驾龄");
                bbean5.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(bbean5);
            }
        } else {
            carLicenceText.setText("车牌照号:未知");
        }
        // Runs even when carInfo is null; the grid then shows whatever carInfoList already holds.
        initRecyclerView();
    }

    //名称超过16个字符时截取前15个字符并追加省略号
    private String shortenName(String pickCarStationName) {
        // Names longer than 16 characters keep their first 15 characters plus "..."; for example,
        // a 20-character name becomes 18 characters. Names of 16 characters or fewer, null or
        // empty names are returned unchanged.
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(pickCarStationName) && pickCarStationName.length() > 16) {
            for (int i = 0; i < pickCarStationName.length(); i++) {
                if (i <= 14) {
                    sb.append(pickCarStationName.charAt(i));
                } else {
                    // The ellipsis is appended once, even though the loop walks the remaining
                    // characters. If the first 15 characters already contain "...", none is added.
                    if (!sb.toString().contains("...")) {
                        sb.append("...");
                    }
                }
            }
            pickCarStationName = sb.toString();
        }
        return pickCarStationName;
    }


    private void initViews() {
        // Creates the dialogs, the AppManager handle and the empty carInfoList before any load can
        // call back. It needs scroll_view, so it must follow ButterKnife.bind.
        carPicTarget = new CarPicTarget(this);
        appStateManager = AppManager.getInstance();
        loadingDialog = new LoadingDialog(activity, "");
        tipsDialog = new CommonDialog(activity, false);
        carInfoList = new ArrayList<>();
        setToolbarTitle("");
        //设置头部提示的显示，以及图片提示的显示

        headView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_head_view, null, false);
        zoomView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_zoom_view, null, false);
        contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_content_view, null, false);

        // 设置头部
        scroll_view.setHeaderView(headView);
        // 设置伸缩布局
        scroll_view.setZoomView(zoomView);
        // 设置ContentView
        scroll_view.setScrollContentView(contentView);
        //根据屏幕的宽度计算图片的大小
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The header height is 9/16 of the width. For example, 1080 px gives 607, since 607.5 is
        // truncated by the int cast.
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
                screenWidth,
                (int) (9.0F * (screenWidth / 16.0F)));
        // 设置伸缩布局的大小
        scroll_view.setHeaderLayoutParams(localObject);
        // findViews looks inside the three inflated views, so it must come after the inflation
        // above.
        findViews();
    }


    /**
     * 初始化控件
     */
    private void findViews() {
        // Finds views inside the inflated parts rather than the fragment root. It registers this
        // fragment as click listener for the two station rows, the area help and the help icon,
        // and as change listener for the same-station box.
        hourPriceText = (TextView) headView.findViewById(R.id.tv_hour_price);
        dayPriceText = (TextView) headView.findViewById(R.id.tv_hour_price1);
        milePriceText = (TextView) headView.findViewById(R.id.tv_mile_price);
        dayMilePriceText = (TextView) headView.findViewById(R.id.tv_mile_price1);
        normalCaptionLayout = (LinearLayout) headView.findViewById(R.id.rl_float_caption_nomal);
        comboCaptionLayout = (LinearLayout) headView.findViewById(R.id.rl_float_caption_combo);
        areaCaptionLayout = (RelativeLayout) headView.findViewById(R.id.rl_float_caption_area);//区域租金

        areaRentPriceText = (TextView) headView.findViewById(R.id.tv_area_rent_price);//区域租金
        areaPriceHelpText = (TextView) headView.findViewById(R.id.area_price_desc_help);
        comboPriceText = (TextView) headView.findViewById(R.id.tv_combo_price);
        iv_help_green1.setOnClickListener(this);
        carPicImage = (ImageView) zoomView.findViewById(R.id.iv_car_pic);
        takeCarStationText = (TextView) contentView.findViewById(R.id.in_take_car_station);
        returnCarStationText = (TextView) contentView.findViewById(R.id.in_return_car_station);
        carLicenceText = (TextView) contentView.findViewById(R.id.tv_car_licence);
        takeCarStationLayout = (RelativeLayout) contentView.findViewById(R.id.in_take_car_station_click);
        returnCarStationLayout = (RelativeLayout) contentView.findViewById(R.id.in_return_car_station_click);
        //车辆信息
        recyclerViewLayout = (RelativeLayout) contentView.findViewById(R.id.recyclerview_rl);
        carInfoRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        //价格展示
        priceLayout = (RelativeLayout) contentView.findViewById(R.id.price_rl);
        rentPriceText = (TextView) contentView.findViewById(R.id.tv_rent_price);
        mileagePriceText = (TextView) contentView.findViewById(R.id.tv_mileage_price);
        insurancePriceText = (TextView) contentView.findViewById(R.id.tv_insurance_price);
        overTimePriceText = (TextView) contentView.findViewById(R.id.tv_over_time_price);
        //不计免赔
        franchiseLayout = (PercentLinearLayout) contentView.findViewById(R.id.pll_regardless_of_franchise);
        regardlessFranchiseText = (TextView) contentView.findViewById(R.id.tv_regardless_of_franchise);
        regardlessFranchiseSwitch = (SwitchButton) contentView.findViewById(R.id.sb_regardless_of_franchise);
        //网点选择
        sameStationCheckBox = (CheckBox) contentView.findViewById(R.id.cb_same_or_not);
        sameStationCheckBox.setOnCheckedChangeListener(this);
        takeCarStationLayout.setOnClickListener(this);
        returnCarStationLayout.setOnClickListener(this);
        areaPriceHelpText.setOnClickListener(this);
        //租金说明弹窗
        regionalDialogView = View.inflate(MyApplication.getAppContext(), R.layout.dialog_tips_contents_regional_desc, null);
        regionalText = (TextView) regionalDialogView.findViewById(R.id.regional_tv);


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_same_or_not:
                if (carDetail != null && !StringUtil.isEmpty(carDetail.pickCarStationName)) {
                    if (isChecked) {
                        returnStationId = carDetail.stationId;
                        returnCarAddress = carDetail.pickCarStationName;
                        returnCarStationText.setText(shortenName(returnCarAddress));
                    } else {
                        returnStationId = "";
                        returnCarAddress = "";
                        returnCarStationText.setText("请选择还车网点");
                    }
                } else {
                    DebugLog.logInfo("payaftercardetailfragment","车辆详情为null或者取车网点名称为null");
                }
                break;
        }
    }

    /**
     * 车图片动画执行函数
     */
    private void startCarPicAnimation() {
        // Slides the picture from screenWidth pixels to the right back to 0 over 500 ms, slowing
        // down as it ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(carPicImage, "translationX", screenWidth, 0);
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The annotated fields are null after this, and the presenter reference is dropped.
        ButterKnife.unbind(this);
        presenter = null;
    }

    /**
     * 加载车辆图片
     */
    private static class CarPicTarget extends SimpleTarget<Bitmap> {
        private SoftReference<PayAfterCarDetailFragment> fragmentRef;

        public CarPicTarget(PayAfterCarDetailFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // On failure the default car drawable is shown, and the slide-in still runs.
            super.onLoadFailed(e, errorDrawable);
            PayAfterCarDetailFragment carDetailFragment = fragmentRef.get();
            if (carDetailFragment != null && carDetailFragment.isAdded()) {
                carDetailFragment.carPicImage.setImageDrawable(carDetailFragment.getResources().getDrawable(R.drawable.car_detail_default));
                carDetailFragment.startCarPicAnimation();
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            PayAfterCarDetailFragment carDetailFragment = fragmentRef.get();
            if (carDetailFragment != null && carDetailFragment.isAdded()) {
                carDetailFragment.carPicImage.setImageBitmap(resource);
                carDetailFragment.startCarPicAnimation();
            }
        }
    }
}
