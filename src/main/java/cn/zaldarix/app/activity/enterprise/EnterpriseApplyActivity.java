/*
 * Collects the inputs of a vehicle application: pick-up time, return time, place, vehicle and card
 * number. initViews registers for EventBus, finds the views and requests the application settings,
 * whose limitTime bounds the pick-up window; widgetClick routes each row tap to a picker or
 * another activity. Choosing the pick-up time first fetches the server time, then opens a
 * TimeSelector running from five minutes after it to limitTime minutes after it. The return picker
 * starts one hour after the chosen pick-up time. The card number arrives as a CardInfo event
 * posted by CardListActivity.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.bean.GovernmentApplyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 功 能 企业版申请用车界面
 */
public class EnterpriseApplyActivity extends BaseActivity {

    private Toolbar toolbar;
    private PercentRelativeLayout takeTimeLayout;
    private PercentRelativeLayout returnTimeLayout;
    private PercentRelativeLayout takePlaceLayout;
    private PercentRelativeLayout carBelongLayout;
    private PercentRelativeLayout cardNumLayout;
    private EditText contentEdit;
    private Button applyButton;
    private LoadingDialog loadingDialog;
    /**
     * At most one picker is kept; each show method dismisses the previous one before replacing it.
     */
    private TimeSelector timeSelector;

    private TextView cardNumText;
    private TextView takeTimeText;
    private TextView returnTimeText;

    /**
     * Null until loadApplyBean succeeds; the pick-up picker will not open while this or its
     * limitTime is null.
     */
    private GovernmentApplyBean applyBean = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_apply;
    }

    @Override
    public void initViews() {
        // Registration has to happen before CardListActivity can post a card, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        findViews();
        loadApplyBean();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                ToastUtil.showToast(this.getApplicationContext(), "提交");
                break;
            case R.id.prl_car_belong:
                ToastUtil.showToast(this.getApplicationContext(), "车辆");
                break;
            case R.id.prl_card_number:
                ToastUtil.showToast(this.getApplicationContext(), "卡号");
                // The chosen card comes back through onEventMainThread, not through an activity
                // result.
                openActivity(CardListActivity.class);
                break;
            case R.id.prl_return_time:
                showReturnTimePicker();
                break;
            case R.id.prl_take_please:
                openActivity(TakeCarPositionActivity.class);
                break;
            case R.id.prl_take_time:
                // The pick-up picker opens only after the server time arrives, so its range
                // follows server time rather than device time.
                requestSysTime();
                break;
            case R.id.tv_history:
                openActivity(ApplyHistoryListActivity.class);
                break;
        }
    }

    private void findViews() {
        // Created before any request is sent, so showLoading and dismissLoading have a dialog to
        // use.
        loadingDialog = new LoadingDialog(this, "");
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.initToolbar(this, toolbar, R.string.enterprise_apply_title);
        TextView tv_history = (TextView) findView(R.id.tv_history);
        // Each row registers this activity as its listener, and widgetClick tells the rows apart
        // by id.
        tv_history.setOnClickListener(this);
        takeTimeLayout = (PercentRelativeLayout) findView(R.id.prl_take_time);
        takeTimeLayout.setOnClickListener(this);
        returnTimeLayout = (PercentRelativeLayout) findView(R.id.prl_return_time);
        returnTimeLayout.setOnClickListener(this);
        takePlaceLayout = (PercentRelativeLayout) findView(R.id.prl_take_please);
        takePlaceLayout.setOnClickListener(this);
        carBelongLayout = (PercentRelativeLayout) findView(R.id.prl_car_belong);
        carBelongLayout.setOnClickListener(this);
        cardNumLayout = (PercentRelativeLayout) findView(R.id.prl_card_number);
        cardNumLayout.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.et_content);

        applyButton = (Button) findView(R.id.btn_apply);
        applyButton.setOnClickListener(this);

        cardNumText = (TextView) findView(R.id.tv_card_num);
        takeTimeText = (TextView) findView(R.id.tv_take_time);
        returnTimeText = (TextView) findView(R.id.tv_return_time);
    }

    /**
     * 请求系统时间
     */
    private void requestSysTime() {
        String url = ApiUrls.SYS_TIME_URL;
        SimpleCallback callback = new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                // The dialog is closed on every outcome of the request, before anything else is
                // shown.
                dismissLoading();
                // data must be in yyyy-MM-dd HH:mm form, because showTakeTimePicker parses it with
                // that pattern.
                showTakeTimePicker(data);
            }

            @Override
            public void onError(String ec, String em) {
                dismissLoading();
                ToastUtil.showToast(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onVolleyError(VolleyError volleyError) {
                dismissLoading();
                ToastUtil.showToast(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };
        showLoading("系统时间获取中...");
        NetHelper.get(this, url, null, callback);
    }

    /**
     * 提示信息
     */
    private void showLoading(String tips) {
        loadingDialog.setMessage(tips);
        // A dialog already on screen is dismissed and shown again, so the new message replaces the
        // old one.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog.show();
    }

    /**
     * 消除提示信息
     */
    private void dismissLoading() {
        // Does nothing when the dialog is null or already hidden.
        if (null != loadingDialog && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * 显示取车时间选择
     */
    private void showTakeTimePicker(String sysTime) {
        // limitTime is tested for null on its own, so it is an object type that may be absent from
        // the response.
        if (applyBean != null && applyBean.limitTime != null) {
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(DateUtils.parse(sysTime, "yyyy-MM-dd HH:mm"));
            // Example: server time T and limitTime 120 give a pick-up window from T+5 minutes to
            // T+120 minutes.
            startTime.add(Calendar.MINUTE, 5);
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(DateUtils.parse(sysTime, "yyyy-MM-dd HH:mm"));
            endTime.add(Calendar.MINUTE, applyBean.limitTime);

            if (timeSelector != null) {
                timeSelector.dismiss();
                timeSelector = null;
            }
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    takeTimeText.setText(time);
                    // A pick-up time at or after the current return time clears the return time,
                    // and a dialog explains why. If the return text is still a placeholder,
                    // parsing fails, isTimeNotEarlier returns false and nothing is cleared.
                    boolean tag = isTimeNotEarlier((String) takeTimeText.getText(), (String) returnTimeText.getText());
                    if (tag) {
                        returnTimeText.setText("可选择还车时间");
                        showClearReturnTimeDialog();
                    }
                }
            }, DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            timeSelector.setTitle("请选择取车时间");
            timeSelector.setNextBtTip("确定");
            timeSelector.setIsLoop(false);
            timeSelector.show();
        } else {
            ToastUtil.showToast(getApplicationContext(), "申请用车bean为null！");
        }
    }

    /**
     * 弹出清除还车时间的对话框
     */
    private void showClearReturnTimeDialog() {
        CommonDialog dialogUtils = new CommonDialog(this, true);
        String title = getResources().getString(R.string.notice);
        String content = "由于取车时间晚于还车时间，已为您清空还车时间。";
        String right = getResources().getString(R.string.comfirm);
        dialogUtils.setTexts(title, content, right, null);
        dialogUtils.showTips();
    }

    /**
     * 加载申请用车界面所需的数据
     */
    private void loadApplyBean() {
        String url = ApiUrls.APPLY_INFO_URL;
        SimpleCallback callback = new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                dismissLoading();
                // A null parse result leaves the pick-up picker refusing to open, showing a toast
                // instead.
                applyBean = JsonUtil.fromJson(data, GovernmentApplyBean.class);
            }

            @Override
            public void onError(String ec, String em) {
                dismissLoading();
                ToastUtil.showToast(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onVolleyError(VolleyError volleyError) {
                dismissLoading();
                ToastUtil.showToast(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };
        // The same loadingDialog is shared with requestSysTime; showLoading replaces whatever
        // message is showing.
        showLoading("请等待...");
        NetHelper.get(this, url, null, callback);
    }

    /**
     * 显示还车时间的选择
     */
    private void showReturnTimePicker() {
        // Relies on the take-time view showing exactly this prompt until a time is picked; any
        // other text is parsed as a time.
        if (takeTimeText.getText().equals("请选择取车时间")) {
            ToastUtil.showToast(this.getApplicationContext(), "请先选择取车时间");
        } else {
            String takeTime = (String) takeTimeText.getText();
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(DateUtils.parse(takeTime, "yyyy-MM-dd HH:mm"));
            // Example: a pick-up at T opens a return window from T+1 hour to T+3 years.
            startTime.add(Calendar.HOUR, 1);
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(DateUtils.parse(takeTime, "yyyy-MM-dd HH:mm"));
            endTime.add(Calendar.YEAR, 3);
            if (timeSelector != null) {
                timeSelector.dismiss();
                timeSelector = null;
            }
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // No order check is needed here, because the window already starts after the
                    // pick-up time.
                    returnTimeText.setText(time);
                }
            }, DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            timeSelector.setTitle("请选择还车时间");
            timeSelector.setNextBtTip("确定");
            timeSelector.setIsLoop(false);
            timeSelector.show();
        }
    }

    // 判断得到的两个时间的先后顺序
    public static boolean isTimeNotEarlier(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // A string that does not match yyyy-MM-dd HH:mm throws here; the catch below handles
            // it and the method returns false. Two equal times return true, because equal counts
            // as not earlier.
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            return (dt1.getTime() >= dt2.getTime());  // DATE1不早于DATE2时返回true，早于DATE2返回false
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * @param event 选中的卡片信息
     */
    public void onEventMainThread(CardInfo event) {
        // EventBus calls this on the main thread for each CardInfo posted, such as the card tapped
        // in CardListActivity, so the view can be updated directly.
        cardNumText.setText(event.cardNum);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initViews, so events posted after destruction are not
        // delivered to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
