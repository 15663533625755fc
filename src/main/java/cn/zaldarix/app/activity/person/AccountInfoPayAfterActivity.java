/*
 * Account screen showing main and subsidiary balances and the deposit, with its widgets bound by
 * ButterKnife in onCreate rather than in initViews. Like the plain account screen, it reloads the
 * account info endpoint on each resume unless a load is pending, using a requesting flag shared
 * with all callbacks. Taps route through widgetClick to the recharge check, the subsidiary
 * account, deposit, bill and invoice screens, and the notice icon passes along the instructions
 * text kept from the last load.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceListActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoPayAfterActivity extends BaseActivity{

    private LoadingDialog loadingDialog;
    /**
     * Bound fields are package-private because the generated binder assigns them directly.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_zhu)
    TextView tv_zhu;//主账户
    @Bind(R.id.tv_fu)
    TextView tv_fu;//副账户
    @Bind(R.id.tv_grant)
    TextView tv_grant;//押金

    @Bind(R.id.ll_zhu)
    LinearLayout ll_zhu;
    @Bind(R.id.ll_fu)
    LinearLayout ll_fu;

    @Bind(R.id.rl_grant)
    RelativeLayout rl_grant;

    @Bind(R.id.rl_refund)
    RelativeLayout rl_refund;

    @Bind(R.id.iv_notice)
    ImageView iv_notice;
    @Bind(R.id.rl_invoice)
    RelativeLayout rl_invoice;

    /**
     * Empty defaults mean the notice icon opens with empty instructions before any load, and
     * showFunds never concatenates null.
     */
    private String availableFunds = ""; //可使用的余额
    private String freezingFunds = ""; //押金
    private String subsidiaryFunds = "";//副账户
    private String instructions   = "";//副账户使用说明

    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before setupViews because that method uses the bound views; this
        // assumes the base onCreate has already set the content view from getLayoutId.
        ButterKnife.bind(this);
        setupViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as the plain account screen: a load is started only when none is outstanding.
        if (!requesting) {
            loadAccountInfo();
            requesting = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info_pay_after;
    }

    /**
     * Each listener is this activity, and the base class routes the taps to widgetClick.
     */
    private void setupViews() {
        loadingDialog = new LoadingDialog(this);
        ToolbarHelper.initToolbar(this, toolbar, R.string.my_account);
        ll_zhu.setOnClickListener(this);
        ll_fu.setOnClickListener(this);
        rl_grant.setOnClickListener(this);
        rl_refund.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);
        iv_notice.setOnClickListener(this);
    }
    // 加载账户信息
    private void loadAccountInfo() {
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.ACCOUNT_INFO, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                requesting = false;
                // Only null is excluded; an empty string makes the JSONObject constructor throw,
                // which is caught and printed.
                if(data!=null){
                    try {
                        JSONObject jobj = new JSONObject(data);
                        availableFunds = jobj.optString("availableFunds");
                        // Missing keys become empty strings, so a label then shows the currency
                        // sign alone.
                        freezingFunds = jobj.optString("freezingFunds");
                        subsidiaryFunds = jobj.optString("subsidiaryFunds");
                        instructions =jobj.optString("instructions");
                        showFunds();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                requesting = false;
            }
        });
    }
    // 展示数据
    private void showFunds() {
        // Unlike the plain account screen, all three labels are written unconditionally, empty
        // values included.
        tv_zhu.setText("¥" + availableFunds);
        tv_grant.setText("¥" + freezingFunds);
        tv_fu.setText("¥" + subsidiaryFunds);
    }

    /**
     * Left empty because setup runs in setupViews, which must follow ButterKnife binding in
     * onCreate.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {
        // There is no default branch, so taps on other ids are ignored.
        switch (v.getId()) {
            case R.id.ll_zhu:
                recharge();
                break;
            case R.id.ll_fu:
                openActivity(SubsidiaryAccountActivity.class);
                break;
            case R.id.rl_grant:
                openActivity(BailActivity.class);
                break;
            case R.id.rl_refund:
                openActivity(MyBillAvtivity.class);
                break;
            case R.id.rl_invoice:
                openActivity(InvoiceListActivity.class);
                break;
            case R.id.iv_notice:
                // Passes the instructions from the latest successful load, or an empty string if
                // none has finished yet.
                Intent intent = new Intent(AccountInfoPayAfterActivity.this,Direction4SubsidiaryAccountActivity.class);
                intent.putExtra("instructions",instructions);
                startActivity(intent);
                break;
        }

    }
    private void recharge() {
        NetHelper.get(this, ApiUrls.CHECK_RECHARGE, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {

                // Clears the same shared flag as the account load, as on the plain account screen.
                requesting = false;
                if (!StringUtil.isEmpty(data)) {
                    try {
                        boolean recharge = new JSONObject(data).optBoolean("recharge");
                        if (recharge) {
                            openActivity(BalanceActivity.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(String code, String msg) {
                requesting = false;
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(AccountInfoPayAfterActivity.this, msg);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                requesting = false;
            }
        });
    }




    @Override
    protected void onDestroy() {
        // Unbinding before the base onDestroy nulls the view fields through the generated binder.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
