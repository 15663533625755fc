/*
 * Shows the form for changing an application. It inflates its layout, gives the toolbar a title
 * and makes five rows clickable. The activity registers itself as each row's click listener, and
 * widgetClick branches on the tapped view's id to show a toast whose text depends on the row.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.ToastUtil;

public class ModifyApplyActivity extends BaseActivity {
    private PercentRelativeLayout prlTakeTime;
    private PercentRelativeLayout prlReturnTime;
    private PercentRelativeLayout prlTakePlease;
    private PercentRelativeLayout prlCarBelong;
    private PercentRelativeLayout prlCardNumber;
    private TextView tvTakeCarTime;
    private TextView tvReturnCarTime;
    private TextView tvUsingCarPlease;
    private TextView tvCarType;
    private TextView tvCardNum;
    private EditText etContent;
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        // Layout this activity shows. The five row views found in setupViews are used at once to
        // set listeners, so a missing row id fails there.
        return R.layout.activity_modify_apply;
    }

    @Override
    public void initViews() {
        setupViews();
    }

    @Override
    public void widgetClick(View v) {
        // Clicks are told apart only by view id. A click from any view not listed here falls
        // through the switch and does nothing.
        switch (v.getId()){
            case R.id.prl_car_belong1:
                ToastUtil.showToast(getApplicationContext(), "4");
                break;
            case R.id.prl_card_number1:
                ToastUtil.showToast(getApplicationContext(),"5");
                break;
            case R.id.prl_return_time1:
                ToastUtil.showToast(getApplicationContext(),"2");
                break;
            case R.id.prl_take_please1:
                ToastUtil.showToast(getApplicationContext(),"3");
                break;
            case R.id.prl_take_time1:
                ToastUtil.showToast(getApplicationContext(),"1");
                break;
        }
    }

    private void setupViews(){
        toolbar = findView(R.id.toolbar);
        ToolbarHelper.setTitleOnly(this, toolbar, R.string.modify_supply);

        prlTakeTime = findView(R.id.prl_take_time1);
        prlReturnTime = findView(R.id.prl_return_time1);
        prlTakePlease = findView(R.id.prl_take_please1);
        prlCarBelong = findView(R.id.prl_car_belong1);
        prlCardNumber = findView(R.id.prl_card_number1);

        tvTakeCarTime = findView(R.id.tv_take_car_time1);
        tvReturnCarTime = findView(R.id.tv_return_car_time1);
        tvUsingCarPlease = findView(R.id.tv_using_car_please);
        tvCarType = findView(R.id.tv_car_type11);
        tvCardNum = findView(R.id.tv_card_num1);
        etContent = findView(R.id.et_content1);

        // Only these five rows are registered, and they match the five cases in widgetClick.
        prlTakeTime.setOnClickListener(this);
        prlReturnTime.setOnClickListener(this);
        prlTakePlease.setOnClickListener(this);
        prlCarBelong.setOnClickListener(this);
        prlCardNumber.setOnClickListener(this);
    }
}
