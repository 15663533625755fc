/*
 * Shows one enterprise application record fetched from the server by the id passed in the intent.
 * initViews binds the views, reads the id and creates the loading dialog, the toolbar and the
 * phone dialog. onResume then requests the detail while loaded is false, and showDetail fills the
 * rows from the parsed GrcmApplyDetailBean. Tapping the approver-phone row reuses the shared phone
 * dialog to confirm and dial the approver's number.
 */
package cn.zaldarix.app.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.bean.GrcmApplyDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.ItemOfApplyFailView;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看企业的申请记录详情
 */
public class ApplyHistoryDetailActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    public Toolbar toolbar;

    @Bind(R.id.ioafv_apply_datetime)
    public ItemOfApplyFailView ioafv_apply_datetime;

    @Bind(R.id.tv_status)
    public TextView tv_status;

    //卡号
    @Bind(R.id.ioafv_card_num)
    public ItemOfApplyFailView ioafv_card_num;

    // 车名/车型
    @Bind(R.id.ioafv_apply_car_name_type)
    public ItemOfApplyFailView ioafv_apply_car_name_type;

    // 取车日期和时间
    @Bind(R.id.ioafv_pick_car_date_time)
    public ItemOfApplyFailView ioafv_pick_car_date_time;

    //还车日期和时间
    @Bind(R.id.ioafv_return_car_date_time)
    public ItemOfApplyFailView ioafv_return_car_date_time;

    //取车地点
    @Bind(R.id.ioafv_pick_car_loc)
    public ItemOfApplyFailView ioafv_pick_car_loc;

    //审核人
    @Bind(R.id.ioafv_appliedby)
    public ItemOfApplyFailView ioafv_appliedby;

    //审核人电话
    @Bind(R.id.ioafv_appliedby_phone)
    public ItemOfApplyFailView ioafv_appliedby_phone;

    //审核人备注
    @Bind(R.id.ioafv_appliedby_note)
    public ItemOfApplyFailView ioafv_appliedby_note;


    private String applyId;

    /**
     * Null until a request succeeds and parses. callPhone checks it before use.
     */
    private GrcmApplyDetailBean detail;

    private LoadingDialog loadingDialog;
    public boolean loaded = false;

    private CommonDialog phoneDialog;

    /**
     * Set by showDetail for status "3" and never reset, so the approver rows stay hidden for the
     * life of this activity.
     */
    private boolean cancelled = false;

    private String companyContact = CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_history_detail;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);

        readApplyId();
        initToolbar();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The request repeats on every resume for as long as loaded stays false.
        if (!loaded){
            loadDetail();
        }
    }

    /**
     * 根据applyId请求申请详情
     *
     */
    private void loadDetail(){

        // An empty or missing id only shows a toast, and no request is sent.
        if (StringUtil.isEmpty(applyId)) {
            ToastUtil.showToast(getApplicationContext(), "上一个页面传递来的id为空");
        } else {

            Map<String, String> params = new HashMap<>();
            params.put("applyId", applyId);//申请单id


            // Uses the loadingDialog created in initToolbar, so initViews must have run first.
            loadingDialog.show();
            NetHelper.get(this, ApiUrls.APPLY_DETAIL_URL, params, new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    // If parsing yields null, the dialog still closes but the rows keep their
                    // layout defaults.
                    detail = JsonUtil.fromJson(data, GrcmApplyDetailBean.class);

                    if (detail != null) {
                        showDetail();
                    }

                }

                @Override
                public void onError(String status, String msg) {
                    loadingDialog.dismiss();
                    // Errors are handed to the base activity's handleError, and its retry action
                    // calls loadDetail again.
                    handleError(status, msg, new RetryListener() {
                        @Override
                        public void onRetry(View v) {
                            loadDetail();
                        }
                    });
                }
            });
        }

    }

    /**
     * 根据服务器返回来的申请详细信息展示到界面上
     */
    private void showDetail() {

        ioafv_apply_datetime.setItemValue(detail.applyDate);

        /*
            申请状态   0：待审核  1: 未通过 2：已通过  3：已取消
        */
        if (!StringUtil.isEmpty(detail.status)){

            // A status code outside 0 to 3 leaves tv_status unchanged.
            if (detail.status.equals("0")){
                tv_status.setText("待审核");
            }else if (detail.status.equals("1")){
                tv_status.setText("未通过");
            }else if (detail.status.equals("2")){
                tv_status.setText("已通过");
            }else if (detail.status.equals("3")){
                tv_status.setText("已取消");
                cancelled = true;
            }
        }

        ioafv_card_num.setItemValue(detail.cardNum);
        StringBuffer sb = null;
        // The row shows the car name alone or "carName/license". For example, "Sedan" and "A1"
        // give "Sedan/A1". A license with no car name leaves the row untouched.
        if (detail.carInfo != null && !StringUtil.isEmpty(detail.carInfo.carName)){
            sb = new StringBuffer();
            sb.append(detail.carInfo.carName);
            if (!StringUtil.isEmpty(detail.carInfo.license)){
                sb.append("/");
                sb.append(detail.carInfo.license);
            }
        }

        if (sb != null && sb.length() > 0){
            ioafv_apply_car_name_type.setItemValue(sb.toString());
        }


        ioafv_pick_car_date_time.setItemValue(detail.pickCarDate);
        ioafv_return_car_date_time.setItemValue(detail.returnCarDate);

        ioafv_pick_car_loc.setItemValue(detail.pickCarStationName);

        // Approver name, phone and note are shown only for applications that are not cancelled.
        if (!cancelled){
            ioafv_appliedby.setVisibility(View.VISIBLE);
            ioafv_appliedby_phone.setVisibility(View.VISIBLE);
            ioafv_appliedby_note.setVisibility(View.VISIBLE);

            ioafv_appliedby.setItemValue(detail.approver);
            ioafv_appliedby_phone.setItemValue(detail.approverPhone);
            ioafv_appliedby_note.setItemValue(detail.approverNote);

        }else {
            ioafv_appliedby.setVisibility(View.GONE);
            ioafv_appliedby_phone.setVisibility(View.GONE);
            ioafv_appliedby_note.setVisibility(View.GONE);
        }



    }

    private void initToolbar(){

        // Created here rather than in loadDetail so that every request reuses one dialog.
        loadingDialog = new LoadingDialog(this);

        ToolbarHelper.initToolbar(this, toolbar, R.string.apply_grcm_histroy);
        // The initial listener does nothing. callPhone replaces both the texts and the listener
        // before each display.
        phoneDialog = new CommonDialog(this, true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        // Before any phone tap, the dialog holds the company contact and a single confirm button.
        phoneDialog.setTexts("", CompanyContactPresenter.getInstance(this).getCompanyInfo().getCompanyContact(),
                "确定", null);
    }

    /**
     * 从上一个页面中获取申请id
     */
    private void readApplyId(){
        // Reset first so that a missing intent or missing extras leaves the id null, which
        // loadDetail reports with a toast.
        applyId = null;
        Intent intent = getIntent();
        if (intent != null){
            Bundle extras = intent.getExtras();
            if (extras != null){
                applyId = extras.getString("grcm_apply_history_detail_id", null);
            }

        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 拨打电话
     */
    @OnClick(R.id.ioafv_appliedby_phone)
    public void callPhone(ItemOfApplyFailView view){

        //先判断一下该字段有没有电话
        if (detail != null && !StringUtil.isEmpty(detail.approverPhone)){

            // The number is copied into a final local so the listener dials the value that was
            // shown when the dialog opened.
            final String approverPhone = detail.approverPhone;
            // The dialog is switched to a cancel and call pair of buttons. Only the right button
            // dials.
            phoneDialog.setTexts(null, approverPhone, "取消", "呼出");
            phoneDialog.setListener(new CommonDialog.DialogListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // The number dialed is the approver phone shown in the dialog.
                    if (!StringUtil.isEmpty(approverPhone)){
                        AppHelper.callPhone(ApplyHistoryDetailActivity.this, approverPhone);
                    }

                }
            });
            phoneDialog.showTips();
        }

    }
}
