/*
 * Shows the details of one order and lets the user cancel it, open vehicle control, view the
 * pick-up station, choose a return station or call the company. newInstance puts the order id and
 * the isClear flag in the arguments. initViews binds the views and reads those arguments, and
 * initData wires the throttled click handlers. Every onResume asks the presenter to load the
 * order, and the presenter answers through the contract callbacks: showOrderDetails fills the
 * texts and updateStatus picks what is visible. The last loaded bean, pick-up date and contact
 * number are kept in fields for later clicks and dialogs. setPresenter must be called before the
 * first onResume.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.functions.Action1;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;

import com.jakewharton.rxbinding.view.RxView;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the view side of OrderDetailsContract: it forwards user actions to the presenter and
 * renders whatever the presenter passes back, keeping no order logic of its own beyond mapping
 * status codes to labels and visibility.
 */
public class PostPayOrderDetailsFragment extends MvpBaseFragment implements OrderDetailsContract.View {
    @Bind(R.id.orderDetails_back)
    TextView orderDetails_back;//返回上一页
    @Bind(R.id.orderDetails_cancel_order)
    TextView orderDetails_cancel_order;//取消订单
    @Bind(R.id.order_number_textView)
    TextView order_number_textView;//订单号
    @Bind(R.id.order_status_textView)
    TextView order_status_textView;//订单状态
    @Bind(R.id.car_name_textView)
    TextView car_name_textView;//车辆名称
    @Bind(R.id.car_licence_textView)
    TextView car_licence_textView;//车牌号
    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;//取车时间
    @Bind(R.id.take_car_station_textView)
    TextView take_car_station_textView;//取车网点
    @Bind(R.id.return_car_station_textView)
    TextView return_car_station_textView;//还车网点
    @Bind(R.id.take_car_station_textView2)
    TextView take_car_station_textView2;//取车网点2
    @Bind(R.id.return_car_station_textView2)
    TextView return_car_station_textView2;//还车网点2
    @Bind(R.id.company_name_textView)
    TextView company_name_textView;//公司名称
    @Bind(R.id.tel_num_textView)
    TextView tel_num_textView;//电话号码
    @Bind(R.id.orderDetails_commit)
    TextView orderDetails_commit;//车辆控制
    @Bind(R.id.take_car_station_relativeLayout)
    RelativeLayout take_car_station_relativeLayout;//取车网点布局
    @Bind(R.id.return_car_station_relativeLayout)
    RelativeLayout return_car_station_relativeLayout;//还车网点布局
    @Bind(R.id.take_car_station_relativeLayout2)
    RelativeLayout take_car_station_relativeLayout2;//取车网点布局2
    @Bind(R.id.return_car_station_relativeLayout2)
    RelativeLayout return_car_station_relativeLayout2;//还车网点布局2
    @Bind(R.id.tel_num_relativeLayout)
    RelativeLayout tel_num_relativeLayout;//电话按钮
    @Bind(R.id.bottom_layout)
    RelativeLayout bottom_layout;//取消订单和车辆控制布局
    /**
     * One dialog is shared by the cancel, call and cannot-cancel prompts; each prompt resets its
     * texts and listeners before showing, so whichever prompt runs last owns the listeners.
     */
    private CommonDialog confirmDialog;
    /**
     * Rebuilt on every showCancelReasons call; only the latest instance is kept.
     */
    private Dialog reasonsDialog = null;
    /**
     * Chosen by the caller in newInstance and read by toBack to decide between going to the order
     * list and simply finishing.
     */
    private Boolean isClear = false;
    /**
     * Injected through setPresenter and set to null in onDestroy, so presenter calls are only
     * valid between those two points.
     */
    private OrderDetailsContract.Presenter presenter;
    private LoadingDialog loadingDialog;
    private String orderId;//订单Id
    /**
     * Stays null until showOrderDetails receives a non-null bean; after that it is replaced by
     * each new load.
     */
    private OrderDetailBean orderDetail;//订单详情
    /**
     * Kept so that the status updates sent to the presenter carry the date of the latest loaded
     * order, even when it is empty.
     */
    private String pickCarDate;//取车日期
    /**
     * Taken from the latest detail, so before any load it is null when the call dialog opens.
     */
    private String companyContact;//公司联系人
    private String cancelReason;//取消订单原因
    /**
     * Index of the chosen row in the reasons list; the confirm button uses it to choose between a
     * listed reason and the free-text field.
     */
    private int selectedReasonIndex = 0; //选中的原因

    /**
     * isClear is unboxed by putBoolean, so a null value fails here; orderId may be null and is
     * then passed on to the presenter as is.
     */
    public static PostPayOrderDetailsFragment newInstance(String orderId, Boolean isClear) {
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putBoolean("isClear", isClear);
        PostPayOrderDetailsFragment postPayOrderDetailsFragment = new PostPayOrderDetailsFragment();
        postPayOrderDetailsFragment.setArguments(args);
        return postPayOrderDetailsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_pay_order_details;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        // Binding comes first because loadArguments, initData and every later callback use the
        // bound fields.
        ButterKnife.bind(this, view);
        confirmDialog = new CommonDialog(activity, false);
        loadingDialog = new LoadingDialog(activity, "请稍后...");
        // Not cancelable, so the back key does not close the loading dialog while a request is
        // running; only hideLoading does.
        loadingDialog.setCancelable(false);
        loadArguments();
    }

    /**
     * With no arguments, orderId stays null and isClear keeps its default of false.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("orderId");
            isClear = args.getBoolean("isClear");
        }
    }

    @Override
    protected void initData() {
        // Needs the views bound in initViews, since the Rx click streams are built on those
        // fields.
        bindClickListeners();
    }

    @Override
    public void setPresenter(OrderDetailsContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the vehicle control or station screens opened
        // here reloads the order and redraws the status.
        super.onResume();
        /**获取订单详情信息*/
        presenter.loadOrderDetail(orderId);
    }

    private void bindClickListeners() {
        /**车辆控制*/
        RxView.clicks(orderDetails_commit).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                gotoVehicleControl();
            }
        });
        //取车网点
        RxView.clicks(take_car_station_relativeLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // orderDetail is assigned only in showOrderDetail; a tap before the first detail
                // arrives is ignored.
                if (orderDetail == null) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("latitude", orderDetail.pickCarLatitude);//纬度
                args.putString("longitude", orderDetail.pickCarLongitude);//经度
                // The navigation uses pickCarStationAddress and the coordinates, which are
                // separate fields from the pickCarAddress text shown on screen.
                args.putString("type", "1");//取车网点类型
                args.putString("pickCarAddress", orderDetail.pickCarStationAddress);//取车网点地址
                activity.openActivity(CarOrStationLocActivity2.class, args);
            }
        });
        //还车网点
        RxView.clicks(return_car_station_relativeLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //加载网点
                if (orderDetail == null) {
                    return;
                }
                // The stations are not opened here: the presenter loads them for the car, and the
                // result comes back through showStations.
                presenter.loadStations(orderDetail.carId);
            }
        });

    }


    /**
     * Only the order id is passed on; the vehicle control screen gets nothing else from this
     * fragment.
     */
    private void gotoVehicleControl() {
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        activity.openActivity(VehicleControlActivity2.class, args);
    }

    private void showCancelDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(activity, false);
        }
        // The left button confirms cancellation and sends 1 as the status code, where updateStatus
        // sends 0 for a booked order; the right button only closes the dialog.
        confirmDialog.setContentWithListeners("", "确定取消订单？", "继续", "放弃", new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
                presenter.updateOrderStatus(1, pickCarDate, orderId);
            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();
    }

    private void showCallDialog(final String telPhoneNum) {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(activity, false);
        }
        // The number itself is the dialog message; only the right-hand button dials it, through
        // AppHelper.callPhone.
        confirmDialog.setContentWithListeners("", telPhoneNum, "取消", "呼出", new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
                AppHelper.callPhone(activity, telPhoneNum);
            }
        });
        confirmDialog.showTips();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard with no extra conditions; the window token comes from the text
        // field, so the field must be attached to the dialog's window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 订单详情数据加载
     */
    @Override
    public void showOrderDetails(OrderDetailBean orderDetailBean) {
        if (orderDetailBean != null) {
            orderDetail = orderDetailBean;
            //订单号
            if (!StringUtil.isEmpty(orderDetailBean.orderNumber)) {
                order_number_textView.setText(orderDetailBean.orderNumber);
            } else {
                order_number_textView.setText("未知");
            }
            //车辆名称
            if (!StringUtil.isEmpty(orderDetailBean.carName)) {
                car_name_textView.setText(orderDetailBean.carName);
            } else {
                car_name_textView.setText("未知");
            }
            //车牌号
            if (!StringUtil.isEmpty(orderDetailBean.license)) {
                // The plate is passed through MyApplication.formatLicense before display, unlike
                // the other fields.
                car_licence_textView.setText(MyApplication.formatLicense(orderDetailBean.license));
            } else {
                car_licence_textView.setText("未知");
            }
            //取车时间
            pickCarDate = orderDetailBean.pickCarDate;
            if (!StringUtil.isEmpty(orderDetailBean.pickCarDate)) {
                take_car_time_textView.setText(orderDetailBean.pickCarDate);
            } else {
                take_car_time_textView.setText("未知");
            }
            //取车网点
            if (!StringUtil.isEmpty(orderDetailBean.pickCarAddress)) {
                take_car_station_textView.setText(orderDetailBean.pickCarAddress);
            } else {
                take_car_station_textView.setText("未知");
            }
            //还车网点
            if (!StringUtil.isEmpty(orderDetailBean.returnCarAddress)) {
                return_car_station_textView.setText(orderDetailBean.returnCarAddress);
            } else {
                return_car_station_textView.setText("未知");
            }
            //取车网点2
            if (!StringUtil.isEmpty(orderDetailBean.pickCarAddress)) {
                // Both pick-up text views get the same text; setStationLayoutsVisible decides
                // which of the two rows is actually shown.
                take_car_station_textView2.setText(orderDetailBean.pickCarAddress);
            } else {
                take_car_station_textView2.setText("未知");
            }
            //还车网点2
            if (!StringUtil.isEmpty(orderDetailBean.returnCarAddress)) {
                return_car_station_textView2.setText(orderDetailBean.returnCarAddress);
            } else {
                return_car_station_textView2.setText("未知");
            }
            //公司名称
            if (!StringUtil.isEmpty(orderDetailBean.companyName)) {
                company_name_textView.setText(orderDetailBean.companyName);
            } else {
                company_name_textView.setText("未知");
            }
            //电话
            companyContact = orderDetailBean.companyContact;
            if (!StringUtil.isEmpty(orderDetailBean.companyContact)) {
                tel_num_textView.setText(orderDetailBean.companyContact);
            } else {
                tel_num_textView.setText("未知");
            }
            // 当前订单状态
            updateStatus(orderDetailBean.status);
        }
    }

    /**
     * 显示当前订单状态
     *
     * @param status 订单状态
     */
    private void updateStatus(String status) {
        if (!StringUtil.isEmpty(status)) {
            switch (status) {
                case "0": //已预订
                    order_status_textView.setText("已预订");
                    //底部按钮父布局 可见
                    setBottomLayoutVisible(View.VISIBLE);
                    presenter.updateOrderStatus(0, pickCarDate, orderId);
                    //网点信息布局1 可见
                    setStationLayoutsVisible(true);
                    break;

                case "2": //进行中
                    order_status_textView.setText("进行中");
                    setBottomLayoutVisible(View.VISIBLE);
                    setCancelButtonVisible(View.GONE);
                    //网点信息布局1 可见
                    setStationLayoutsVisible(true);
                    break;

                case "3":
                    // For status 3 the status text comes from the return violation status instead
                    // of a fixed label; a null returnViolationStatus falls back to the peccancy
                    // status.
                    updateViolationStatus(orderDetail.returnViolationStatus);
                    setBottomLayoutVisible(View.GONE);
                    setCancelButtonVisible(View.GONE);
                    //网点信息布局2 可见
                    setStationLayoutsVisible(false);
                    break;
                case "7": //已取消
                    order_status_textView.setText("已取消");
                    setBottomLayoutVisible(View.GONE);
                    setCancelButtonVisible(View.GONE);
                    //网点信息布局2 可见
                    setStationLayoutsVisible(false);
                    break;
                default:
                    order_status_textView.setText("未知");
                    setBottomLayoutVisible(View.GONE);
                    setCancelButtonVisible(View.GONE);
                    //网点信息布局2 可见
                    setStationLayoutsVisible(false);
                    break;
            }
        } else {
            order_status_textView.setText("未知");
            setBottomLayoutVisible(View.GONE);
            setCancelButtonVisible(View.GONE);
        }

    }

    private void updateViolationStatus(String returnViolationStatus) {
        // "4" and "1" share the same label; a peccancy status other than "1" or "2" gets the same
        // text as "0".
        switch (returnViolationStatus == null ? "" : returnViolationStatus) {
            case "0": //结算中
                order_status_textView.setText("结算中");
                break;
            case "4":
            case "1": //欠费
                order_status_textView.setText("欠费");
                break;
            default: //待查违章中
                if ("0".equals(orderDetail.peccancyStatus)) {
                    order_status_textView.setText("待查违章中");
                } else if ("1".equals(orderDetail.peccancyStatus)) {
                    order_status_textView.setText("待处理");
                } else if ("2".equals(orderDetail.peccancyStatus)) {
                    order_status_textView.setText("违章未处理");
                } else {
                    order_status_textView.setText("待查违章中");
                }
                break;
        }
    }

    /**
     * 设置网点的父布局 可见
     */
    private void setStationLayoutsVisible(boolean flag) {
        take_car_station_relativeLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        return_car_station_relativeLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        take_car_station_relativeLayout2.setVisibility(flag ? View.GONE : View.VISIBLE);
        return_car_station_relativeLayout2.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }


    /**
     * 取消按钮 可见不可见
     */
    @Override
    public void setCancelButtonVisible(int visiable) {
        orderDetails_cancel_order.setVisibility(visiable);
    }

    /**
     * 底部父布局 可见不可见
     */
    private void setBottomLayoutVisible(int visiable) {
        bottom_layout.setVisibility(visiable);
    }


    @Override
    public void showCannotCancel() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(activity, false);
        }
        confirmDialog.setContentWithListeners("提示", "订单取消失败", "确定", null, new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
                setCancelButtonVisible(View.GONE);//取消按钮
            }
        }, null);
        confirmDialog.showTips();
    }

    /**
     * 显示取消原因对话框
     */
    @Override
    public void showCancelReasons(final List<String> reasons) {
        RelativeLayout callWayLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.dialog_cancel_reasons, null);
        // The dialog is shown before its content view is set, and the views below are looked up
        // through the dialog only after that.
        reasonsDialog = new Dialog(activity, R.style.ReasonsDialog);
        reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        reasonsDialog.show();
        reasonsDialog.getWindow().setContentView(callWayLayout);
        ((TextView) reasonsDialog.findViewById(R.id.tv_warning)).setVisibility(View.GONE);
        final EditText et_others = (EditText) reasonsDialog.findViewById(R.id.et_others);
        // With one reason, that entry is both the first and the last, so the default index 0
        // already selects free text; the field is made visible to match.
        if (reasons.size() == 1) {
            et_others.setVisibility(View.VISIBLE);
        }
        // The free-text field gets the input filters returned by StringUtil.createInputFilters
        // with 100 as its argument.
        InputFilter[] emojiFilters = StringUtil.createInputFilters(100);
        et_others.setFilters(emojiFilters);
        //取消
        RelativeLayout rl_cancel = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonsDialog.dismiss();
            }
        });


        //确定
        RelativeLayout rl_sure = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_sure);
        rl_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonsDialog.dismiss();
                // The last entry stands for free text. With four reasons, index 3 sends the typed
                // text, while index 1 sends reasons.get(1).
                if (selectedReasonIndex == reasons.size() - 1) {
                    cancelReason = et_others.getText().toString();
                } else {
                    cancelReason = reasons.get(selectedReasonIndex);
                }
                // Sends the whole loaded bean and the chosen reason; the result comes back through
                // onCancelSuccess, showCannotCancel or showMessage.
                presenter.cancelOrder(orderDetail, cancelReason);
            }
        });

        final ReasonAdapter adapter;
        String[] beans;
        // The adapter gets an array built from the reasons, in the same order, so list positions
        // match the indexes used by the confirm button.
        beans = reasons.toArray(new String[reasons.size()]);
        adapter = new ReasonAdapter(activity, beans);

        final ListView lv_reasons = (ListView) reasonsDialog.findViewById(R.id.lv_reasons);

        lv_reasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's checkbox is checked by hand rather than through the list's
                // choice state.
                CheckBox cb_yes_not = (CheckBox) view.findViewById(R.id.cb_yes_not);
                cb_yes_not.setChecked(true);
                // Unchecks every other visible row by hand; getChildAt indexes visible children
                // only, so the child index is offset by the first visible position.
                for (int i = 0; i < lv_reasons.getChildCount(); i++) {
                    if (lv_reasons.getFirstVisiblePosition() + i != position) {
                        View views = lv_reasons.getChildAt(i);
                        CheckBox cb_yes_not_reset = (CheckBox) views
                                .findViewById(R.id.cb_yes_not);
                        cb_yes_not_reset.setChecked(false);
                    }
                }
                // 显示其他文本框
                if (position == adapter.getCount() - 1) {
                    et_others.setVisibility(View.VISIBLE);
                    hideKeyboard(et_others);
                } else {
                    et_others.setVisibility(View.GONE);
                    hideKeyboard(et_others);
                }
                // Saved last, after the checkboxes and the text field have been updated for this
                // row.
                selectedReasonIndex = position;
            }
        });
        lv_reasons.setAdapter(adapter);
        // Set after the adapter; the visible checkmarks still come from the manual checkbox
        // updates above.
        lv_reasons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated showLoading or hideLoading calls harmless.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String tip) {
        // Empty or null messages are dropped without a toast.
        if (!StringUtil.isEmpty(tip)) {
            ToastUtil.showToast(activity, tip);
        }
    }

    @Override
    public void onCancelSuccess() {
        // The buttons are hidden at once, without waiting for the reload; when the new detail
        // arrives, updateStatus sets the final visibility.
        presenter.loadOrderDetail(orderId);
        setCancelButtonVisible(View.GONE);
        setBottomLayoutVisible(View.GONE);
    }

    /**
     * 去选择还车网点
     */
    @Override
    public void showStations(String data) {
        // Within this fragment, loadStations is only requested after orderDetail has been checked
        // non-null, so orderDetail is set when the stations come back.
        Bundle args2 = new Bundle();
        args2.putString("type", "3"); //还车网点类型
        args2.putString("data", data); //还车网点数据
        args2.putString("orderId", orderId);
        args2.putString("returnCarStationAddr", orderDetail.returnCarStationAddress);
        //还车网点
        activity.openActivity(CarOrStationLocActivity2.class, args2);
    }

    /**
     * With isClear, opens the order list with its top cleared and passes isClear on to it;
     * otherwise the activity just finishes. In both cases a FromOrderDetailsEvent is then posted
     * on the default EventBus.
     */
    @OnClick(R.id.orderDetails_back)
    void toBack() {
        if (isClear) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isClear", true);
            //去订单列表
            activity.openActivityClearTop(activity, OrdersManageActivity.class, bundle);
        } else {
            //返回上一页
            activity.finish();
        }
        EventBus.getDefault().post(new FromOrderDetailsEvent());
    }

    @OnClick(R.id.orderDetails_cancel_order)
    void cancelOrder() {
        showCancelDialog();
    }

    /**
     * Before any detail has loaded, companyContact is still null and is passed to the dialog as
     * is.
     */
    @OnClick(R.id.tel_num_relativeLayout)
    void telPhone() {
        showCallDialog(companyContact);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields, and the presenter reference is dropped after it.
        ButterKnife.unbind(this);
        presenter = null;
    }
}
