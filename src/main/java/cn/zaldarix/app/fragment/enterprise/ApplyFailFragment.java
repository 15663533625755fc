/*
 * Screen of ItemOfApplyFailView rows and a confirm button, bound through Butter Knife when the
 * view is created. Each time the fragment resumes, every row's value is cleared and a new
 * CommonDialog is built with the company contact from CompanyContactPresenter. Tapping the contact
 * row reuses that dialog, replacing its texts and listener, and its right button dials phoneNumber
 * only when that is non-empty. The confirm button shows a toast and finishes the host activity.
 */
package cn.zaldarix.app.fragment.enterprise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.views.ItemOfApplyFailView;

import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

public class ApplyFailFragment extends BaseFragment {

    private View rootView;

    @Bind(R.id.ioafv_apply_person)
    public ItemOfApplyFailView ioafv_apply_person;
    @Bind(R.id.ioafv_contact_type)
    public ItemOfApplyFailView ioafv_contact_type;
    @Bind(R.id.ioafv_apply_person_note)
    public ItemOfApplyFailView ioafv_apply_person_note;
    @Bind(R.id.ioafv_apply_car_number)
    public ItemOfApplyFailView ioafv_apply_car_number;
    @Bind(R.id.ioafv_pick_car_date_time)
    public ItemOfApplyFailView ioafv_pick_car_date_time;
    @Bind(R.id.ioafv_return_car_date_time)
    public ItemOfApplyFailView ioafv_return_car_date_time;
    @Bind(R.id.ioafv_pick_car_loc)
    public ItemOfApplyFailView ioafv_pick_car_loc;
    @Bind(R.id.ioafv_apply_car_name_type)
    public ItemOfApplyFailView ioafv_apply_car_name_type;
    @Bind(R.id.btn_comfirm)
    public Button btn_comfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apply_fail, container, false);
        // Must run before onResume, because resetForm uses these bound fields.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so row values are cleared and the dialog is rebuilt each time the
        // screen comes back.
        resetForm();
    }

    private void resetForm() {
        ioafv_apply_person.setItemValue(null);
        ioafv_contact_type.setItemValue(null);
        ioafv_apply_person_note.setItemValue(null);
        ioafv_apply_car_number.setItemValue(null);
        ioafv_pick_car_date_time.setItemValue(null);
        ioafv_return_car_date_time.setItemValue(null);
        ioafv_pick_car_loc.setItemValue(null);
        ioafv_apply_car_name_type.setItemValue(null);

        // Both buttons do nothing here; callPhone installs the real listener before showing the
        // dialog.
        callDialog = new CommonDialog(getActivity(), true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        callDialog.setTexts("", CompanyContactPresenter.getInstance((BaseActivity) getActivity()).getCompanyInfo().getCompanyContact(), "", null);

    }

    /**
     * Created in resetForm, so callPhone relies on onResume having run first.
     */
    private CommonDialog callDialog;
    private String phoneNumber;

    @OnClick(R.id.ioafv_contact_type)
    public void callPhone(ItemOfApplyFailView view) {
        // The right-button check reads this field when it is clicked, not when the dialog opens.
        phoneNumber = "";
        callDialog.setTexts(null, phoneNumber, "", "");
        // Replacing the listener on each tap keeps the dialog's buttons bound to the current
        // phoneNumber.
        callDialog.setListener(new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (!StringUtil.isEmpty(phoneNumber)) {
                    AppHelper.callPhone(getActivity(), phoneNumber);
                }
            }
        });
        callDialog.showTips();
    }


    @OnClick(R.id.btn_comfirm)
    public void jump2useCarPage(Button button) {
        ToastUtil.showToast(getActivity(), "点击确定按钮后，返回我要用车页，刚才的申请进入申请历史中。");
        // Finishing the host activity closes this fragment along with it.
        getActivity().finish();
    }
}
