/*
 * Shows the apply-success feedback screen: rows of ItemOfApplyFailView, an expandable section, a
 * confirm button and a contact dialog. onCreateView inflates the layout and binds the annotated
 * fields through the generated binder. onResume then sets each row's value and builds the
 * CommonDialog kept in caller, whose texts include the company contact from
 * CompanyContactPresenter. Click handlers toggle the section, show toasts, or reuse caller to
 * offer a phone call, so onResume must have run before callPhone.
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

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 描述：申请成功反馈
 */
public class ApplySuccessFragment extends BaseFragment {
    /**
     * Kept so the inflated layout stays reachable after onCreateView returns.
     */
    public View rootView;

    /**
     * Assigned directly by ApplySuccessFragment$$ViewBinder, so these fields must stay
     * non-private.
     */
    @Bind(R.id.ioafv_apply_car_name_type)
    public ItemOfApplyFailView ioafv_apply_car_name_type;
    @Bind(R.id.ioafv_pick_car_date_time)
    public ItemOfApplyFailView ioafv_pick_car_date_time;
    @Bind(R.id.ioafv_return_car_date_time)
    public ItemOfApplyFailView ioafv_return_car_date_time;
    @Bind(R.id.ioafv_pick_car_loc)
    public ItemOfApplyFailView ioafv_pick_car_loc;
    @Bind(R.id.ioafv_card_num)
    public ItemOfApplyFailView ioafv_card_num;
    @Bind(R.id.ioafv_apply_person)
    public ItemOfApplyFailView ioafv_apply_person;
    @Bind(R.id.ioafv_contact_type)
    public ItemOfApplyFailView ioafv_contact_type;
    @Bind(R.id.ioafv_note)
    public ItemOfApplyFailView ioafv_note;
    @Bind(R.id.expandableLayout)
    public ExpandableRelativeLayout expandableLayout;
    @Bind(R.id.btn_comfirm)
    public Button btn_comfirm;

    /**
     * Read when the dialog's right button is pressed, not when the listener is created.
     */
    private String phoneNumber;
    /**
     * Rebuilt on every onResume and reused by callPhone, which replaces its texts and listener.
     */
    private CommonDialog caller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_apply_success,container,false);
        // Must run before any bound field is touched; the views only exist once the layout is
        // inflated.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen resets each row and builds a fresh
        // dialog.
        initContactInfo();
    }

    private void initContactInfo() {
        String charSequence = "";
        ioafv_apply_car_name_type.setItemValue(charSequence);
        ioafv_pick_car_date_time.setItemValue(charSequence);
        ioafv_return_car_date_time.setItemValue(charSequence);
        ioafv_pick_car_loc.setItemValue(charSequence);
        ioafv_card_num.setItemValue(charSequence);
        ioafv_apply_person.setItemValue(charSequence);
        ioafv_contact_type.setItemValue(charSequence);
        ioafv_note.setItemValue(charSequence);

        // The listener here has no actions; callPhone installs its own before the dialog is shown.
        caller = new CommonDialog(getActivity(), true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // The cast requires the hosting activity to be a BaseActivity; any other host throws
        // ClassCastException.
        caller.setTexts(charSequence.toString(), CompanyContactPresenter.getInstance((BaseActivity) getActivity()).getCompanyInfo().getCompanyContact(), charSequence.toString(), null);
    }

    @OnClick(R.id.btn_comfirm)
    public void jump2useCarPage(Button btn) {
        // Shows a toast only; nothing is opened from this button.
        ToastUtil.showToast(getActivity(),"");
    }

    @OnClick(R.id.ioafv_apply_car_name_type)
    public void expandOrCollapse(ItemOfApplyFailView view) {
        // Toggles on the current state: an expanded section collapses and hides the car-name row's
        // bottom line, while a collapsed one expands and shows it, so the line stays in step with
        // the section.
        if (expandableLayout.isExpanded()){
            expandableLayout.collapse();
            ioafv_apply_car_name_type.setShowDeadlineBottom(false);
        }else {
            expandableLayout.expand();
            ioafv_apply_car_name_type.setShowDeadlineBottom(true);
        }
    }

    @OnClick(R.id.ioafv_pick_car_loc)
    public void jump2mapPage(ItemOfApplyFailView view) {
        ToastUtil.showToast(getActivity(),"点击后进入地图页，可点击到这儿去使用百度导航");
    }

    @OnClick(R.id.ioafv_contact_type)
    public void callPhone(ItemOfApplyFailView view) {
        // The field is set before the listener is installed, and onRightClick reads it when the
        // button is pressed.
        phoneNumber = "";
        caller.setTexts(null, phoneNumber, "", "");
        caller.setListener(new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The isEmpty check stops AppHelper.callPhone from running without a number.
                if (!StringUtil.isEmpty(phoneNumber)) AppHelper.callPhone(getActivity(), phoneNumber);
            }
        });
        // Shows the dialog with the texts and listener set just above.
        caller.showTips();
    }
}
