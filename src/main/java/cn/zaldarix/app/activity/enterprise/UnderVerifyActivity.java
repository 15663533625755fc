/*
 * Shows an application that is waiting for verification, with a toolbar, a history link and cancel
 * and confirm buttons. The activity is the click listener both for its own views and for the
 * buttons inside a confirmation dialog, so widgetClick handles both sets by id. Pressing cancel
 * builds and shows a new dialog sized to five sixths of the screen width, and either dialog button
 * only dismisses it. The confirm button and the history link only show toasts.
 */
package cn.zaldarix.app.activity.enterprise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.ToastUtil;

public class UnderVerifyActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvHistory;
    private TextView tvTakeTime;
    private TextView tvReturnTime;
    private TextView tvUseCarPosition;
    private TextView tvCarType;
    private TextView tvCardNum;
    private TextView tvCarInfo;
    private PercentLinearLayout rootLayout;
    private Button cancelButton;
    private Button applyButton;
    private Button cancelDialogButton;
    private Button applyDialogButton;

    /**
     * Null until the cancel button is first pressed. The dialog-button cases in widgetClick can
     * only fire after that, because those buttons exist only inside this dialog.
     */
    private Dialog cancelDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_under_verify;
    }

    @Override
    public void initViews() {
        setupViews();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            case R.id.btn_apply:
                ToastUtil.showToast(getApplicationContext(),"sure");
                break;
            case R.id.tv_history1:
                ToastUtil.showToast(getApplicationContext(),"history");
                break;
            case R.id.btn_apply_dialog:
                cancelDialog.dismiss();
                break;
            case R.id.btn_cancel_dialog:
                cancelDialog.dismiss();
                break;
        }
    }

    private void setupViews(){
        rootLayout = findView(R.id.pll_root);
        toolbar = findView(R.id.toolbar);
        ToolbarHelper.setHomeNavigation(this, toolbar, R.string.under_apply);

        tvHistory = findView(R.id.tv_history1);
        tvHistory.setOnClickListener(this);

        tvTakeTime = findView(R.id.tv_take_time);
        tvReturnTime = findView(R.id.tv_return_time);
        tvUseCarPosition = findView(R.id.tv_use_car_position);
        tvCarType = findView(R.id.tv_car_type1);
        tvCardNum = findView(R.id.tv_card_num);
        tvCarInfo = findView(R.id.tv_car_info);

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        applyButton = findView(R.id.btn_apply);
        applyButton.setOnClickListener(this);
    }

    private void showCancelDialog(){
        int widthPixels = DisplayUtil.getInstance(this).getScreenWidth();
        // A new dialog is built on every press, and the field then points to the latest one, which
        // is the one the dialog buttons dismiss.
        cancelDialog = new Dialog(this, R.style.update_dialog);
        cancelDialog.setContentView(R.layout.layout_cancel_enterprise1);
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        Window dialogWindow = cancelDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The division happens first and drops the remainder. A 1080 pixel screen gives 1080 / 6 =
        // 180, times 5 = 900, and a 1085 pixel screen also gives 900.
        lp.width = widthPixels / 6 * 5;
        dialogWindow.setAttributes(lp);
        // The buttons are looked up in the dialog's own content, which setContentView inflated
        // above, not in the activity's layout.
        cancelDialogButton = (Button) cancelDialog.findViewById(R.id.btn_cancel_dialog);
        cancelDialogButton.setOnClickListener(this);
        applyDialogButton = (Button) cancelDialog.findViewById(R.id.btn_apply_dialog);
        applyDialogButton.setOnClickListener(this);
        cancelDialog.show();

    }
}
