/*
 * Collects invoice request details for orders chosen on an earlier screen and submits them to the
 * server. Setup reads the order ids, order numbers and total from the launching intent. It then
 * pre-fills the form with the values saved after the last successful submit and wires the
 * listeners. The radio group switches which tax-detail rows are visible. Tapping commit checks the
 * fields in a fixed order, builds a parameter map, and sends it with NetHelper.get. On success the
 * form values are saved again, and after a short delay the activity finishes with a result code.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请发票的界面
 */
public class InvoiceSubmitActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Bound fields are package-private so that InvoiceSubmitActivity$$ViewBinder, in the same
     * package, can assign them directly.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;//头布局

    @Bind(R.id.rg)
    RadioGroup rg;//发票类型选项
    @Bind(R.id.rb1)
    RadioButton rb1;
    @Bind(R.id.rb2)
    RadioButton rb2;

    @Bind(R.id.ll1)
    LinearLayout ll1;

    @Bind(R.id.et_invoiceheader)
    EditText et_invoiceheader;//发票抬头


    @Bind(R.id.et_taxpayer_number)
    EditText et_taxpayer_number;//纳税人识别号

    @Bind(R.id.ll2)
    LinearLayout ll2;

    @Bind(R.id.et_add_num)
    EditText et_add_num;//地址、电话
    @Bind(R.id.ll3)
    LinearLayout ll3;


    @Bind(R.id.et_bank)
    EditText et_bank;//开户银行、账号
    @Bind(R.id.ll4)
    LinearLayout ll4;


    @Bind(R.id.et_linkman)
    EditText et_linkman;//收件人

    @Bind(R.id.et_phone_number)
    EditText et_phone_number;//电话号码

    @Bind(R.id.et_email_add)
    EditText et_email_add;//邮寄地址

    @Bind(R.id.btn_commit)
    Button btn_commit;//提交按钮
    private String orderIds;//勾选订单id
    private String orderNumbers;//勾选订单号
    private float totalMoney;//订单总金额

    @Bind(R.id.v1)
    View v1;
    @Bind(R.id.v2)
    View v2;
    @Bind(R.id.v3)
    View v3;
    @Bind(R.id.v4)
    View v4;
    @Bind(R.id.cb_value)
    AppCompatCheckBox cb_value;//是否要增值税发票
    @Bind(R.id.et_email)
    EditText et_email;//电子邮箱
    private LoadingDialog progressDialog;
    /**
     * Both type codes are reassigned in submitInvoice before they are sent, so these initial
     * values never reach the request.
     */
    private String taxpayerType = "1";
    private String invoiceType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before restoreSavedInfo and setupViews, because both use bound view fields that
        // stay null until binding assigns them.
        ButterKnife.bind(this);
        readIntentArgs();
        restoreSavedInfo();
        setupViews();
    }

    private void readIntentArgs() {
        //接收勾选的订单id和订单总金额
        Intent intent = getIntent();
        // The launching intent must carry extras; without them getExtras returns null and the next
        // line throws. A missing totalMoney key reads as 0.
        Bundle bundle = intent.getExtras();
        this.orderIds = bundle.getString("orderIds");
        this.orderNumbers = bundle.getString("orderNumbers");
        this.totalMoney = bundle.getFloat("totalMoney");
    }

    private void restoreSavedInfo() {
        // Only these five fields are restored. The address/phone, bank and email fields always
        // start empty, because saveInvoiceInfo never stores them.
        et_invoiceheader.setText(Preferences.getString(this, "INVOICE_HEADER", ""));
        et_taxpayer_number.setText(Preferences.getString(this, "INVOICE_NUMBER", ""));
        et_linkman.setText(Preferences.getString(this, "INVOICE_LINKMAN", ""));
        et_phone_number.setText(Preferences.getString(this, "INVOICE_PHONE", ""));
        et_email_add.setText(Preferences.getString(this, "INVOICE_ADDRESS", ""));
    }

    private void setupViews() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.invoice_info1);
        rg.setOnCheckedChangeListener(this);
        // The activity itself is passed as the click listener, so that listener interface comes
        // from BaseActivity.
        btn_commit.setOnClickListener(this);

        // Length limits per field, for example 18 characters for the taxpayer number and 15 for
        // the phone.
        et_invoiceheader.setFilters(StringUtil.createInputFilters(50));
        et_taxpayer_number.setFilters(StringUtil.createInputFilters(18));
        et_add_num.setFilters(StringUtil.createInputFilters(50));
        et_bank.setFilters(StringUtil.createInputFilters(50));
        et_linkman.setFilters(StringUtil.createInputFilters(20));
        et_phone_number.setFilters(StringUtil.createInputFilters(15));
        et_email_add.setFilters(StringUtil.createInputFilters(50));
    }

    /**
     * 控制是否显示什么类型的发票的布局
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the checked id from the group instead of the passed-in id. Any id other than rb1
        // or rb2, such as -1 after the selection is cleared, leaves visibility unchanged.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb1:
                setLayoutVisibility(View.VISIBLE);
                break;
            case R.id.rb2:
                setLayoutVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置特定布局的显示情况
     */
    private void setLayoutVisibility(int type) {
        // GONE, not INVISIBLE, is used for rb2 so that the four tax rows and their dividers also
        // give up their space in the layout.
        ll1.setVisibility(type);
        ll2.setVisibility(type);
        ll3.setVisibility(type);
        ll4.setVisibility(type);

        v1.setVisibility(type);
        v2.setVisibility(type);
        v3.setVisibility(type);
        v4.setVisibility(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_submit;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                checkAndCommit();
                break;
        }
    }

    /**
     * 检查并提交信息
     */
    private void checkAndCommit() {
        // Checks run in order and stop at the first failure: header, then taxpayer number,
        // address/phone and bank, then recipient, phone, mailing address and email. Only the first
        // missing item gets a toast.
        boolean headerEmpty = StringUtil.isEmpty(et_invoiceheader.getText().toString());
        if (headerEmpty) {
            ToastUtil.showToast(getApplicationContext(), R.string.hint_header);
            return;
        }
        //选中rb1时纳税人识别号不能为空
        if (rb1.isChecked()) {
            boolean taxpayerNumberEmpty = StringUtil.isEmpty(et_taxpayer_number.getText().toString());
            if (taxpayerNumberEmpty) {
                ToastUtil.showToast(getApplicationContext(), R.string.hint_taxpayer_number);
                return;
            }
        }

        //增值税发票时，附加信息不能为空
        if (cb_value.isChecked()) {
            boolean addressPhoneEmpty = StringUtil.isEmpty(et_add_num.getText().toString());
            // Address/phone and bank are required only when both cb_value and rb1 are checked.
            // With rb2 selected and cb_value checked, an empty bank field still passes.
            if (rb1.isChecked() && addressPhoneEmpty) {
                ToastUtil.showToast(getApplicationContext(), R.string.hint_add_phone);
                return;
            }
            boolean bankEmpty = StringUtil.isEmpty(et_bank.getText().toString());
            if (rb1.isChecked() && bankEmpty) {
                ToastUtil.showToast(getApplicationContext(), R.string.hint_bank1);
                return;
            }
        }


        boolean linkmanEmpty = StringUtil.isEmpty(et_linkman.getText().toString());
        if (linkmanEmpty) {
            ToastUtil.showToast(getApplicationContext(), R.string.hint_linkman);
            return;
        }
        boolean phoneEmpty = StringUtil.isEmpty(et_phone_number.getText().toString());
        if (phoneEmpty) {
            ToastUtil.showToast(getApplicationContext(), R.string.hint_phone_number);
            return;
        }
        boolean mailAddressEmpty = StringUtil.isEmpty(et_email_add.getText().toString());
        if (mailAddressEmpty) {
            ToastUtil.showToast(getApplicationContext(), R.string.hint_mail_add);
            return;
        }
        // Email is optional: an empty field passes, while a non-empty one must satisfy
        // StringUtil.isEmail.
        boolean emailInvalid = !StringUtil.isEmpty(et_email.getText().toString())
                && !StringUtil.isEmail(et_email.getText().toString());
        if (emailInvalid) {
            ToastUtil.showToast(getApplicationContext(), "邮箱格式错误");
            return;
        }
        submitInvoice();
    }

    //提交发票申请信息
    private void submitInvoice() {
        // The dialog is kept in a field so the callback below can dismiss it on success, on a
        // server error and on a network error alike.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("orderIds", orderIds);//订单id
        reqParams.put("orderNumbers", orderNumbers);//订单号
        //判断发票类型
        if (rb1.isChecked()) {
            taxpayerType = "1";
            if ( cb_value.isChecked()) {
                invoiceType = "2";
            } else {
                invoiceType = "1";
            }
            reqParams.put("invoiceTaxpayerNo", et_taxpayer_number.getText().toString());
            reqParams.put("addressPhone", StringUtil.normalize(et_add_num.getText().toString()));
            reqParams.put("bankNameNumber", StringUtil.normalize(et_bank.getText().toString()));
        } else {
            taxpayerType = "2";
            invoiceType = "1";
        }
        reqParams.put("taxpayerType", taxpayerType);
        reqParams.put("invoiceTitle", StringUtil.normalize(et_invoiceheader.getText().toString()));
        reqParams.put("linkUser", StringUtil.normalize(et_linkman.getText().toString()));
        reqParams.put("linkPhone", et_phone_number.getText().toString());
        reqParams.put("mailAddress", StringUtil.normalize(et_email_add.getText().toString()));
        reqParams.put("invoiceWay", "1");
        reqParams.put("invoiceType", invoiceType);
        // Float-to-string concatenation, for example 120.5f becomes "120.5".
        reqParams.put("totalMoney", totalMoney + "");
        // The email key is left out of the map entirely when the field is empty, rather than sent
        // as an empty value.
        if (!StringUtil.isEmpty(et_email.getText().toString())) {
            reqParams.put("email", et_email.getText().toString());
        }

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                DebugLog.logInfo("nihaoa", data);
                // Values are saved only after the server accepts the request, so a failed submit
                // does not overwrite the previous saved values.
                saveInvoiceInfo();
                ToastUtil.showToast(getApplicationContext(), R.string.commit_success);
                // Once onDestroy has run, unbind has nulled et_bank. The delayed finish is then
                // skipped instead of posting through a null view.
                if (null != et_bank) { //界面已解绑时控件为空，不再延时关闭
                    et_bank.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the result for the launching screen before finishing, 500 ms
                            // after the success toast.
                            setResult(5255);
                            finish();
                        }
                    }, 500);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // Both error paths only close the dialog. The form keeps its input so the user can
                // submit again.
                progressDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                progressDialog.dismiss();
            }
        };
        NetHelper.get(this, ApiUrls.INVOICE_SUBMIT, reqParams, callback);
    }

    //保存发票信息代替历史信息
    private void saveInvoiceInfo() {
        Preferences.putString(this, "INVOICE_HEADER",
                StringUtil.normalize(et_invoiceheader.getText().toString()));
        Preferences.putString(this, "INVOICE_NUMBER",
                et_taxpayer_number.getText().toString()
        );
        Preferences.putString(this, "INVOICE_LINKMAN",
                StringUtil.normalize(et_linkman.getText().toString()));
        Preferences.putString(this, "INVOICE_PHONE",
                et_phone_number.getText().toString());
        Preferences.putString(this, "INVOICE_ADDRESS",
                StringUtil.normalize(et_email_add.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        // Unbinding here nulls the view fields, which is what the et_bank check in the success
        // callback relies on.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
