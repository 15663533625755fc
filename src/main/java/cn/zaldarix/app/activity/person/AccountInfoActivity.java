/*
 * Screen showing the user's available balance and deposit, reloaded from the account info endpoint
 * on each resume unless a load is still outstanding. initViews binds the widgets with findView and
 * registers this activity as their click listener, and taps arrive in widgetClick to open the
 * deposit, invoice, bill or balance screens. The balance tap first asks the server whether
 * recharging is allowed and opens BalanceActivity only when the reply's "recharge" value is true.
 * The requesting flag is shared by onResume and every network callback.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceListActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息
 */
public class AccountInfoActivity extends BaseActivity {
    /**
     * Used only as the tag for the debug log of the raw account reply.
     */
    private static final Object TAG = AccountInfoActivity.class.getSimpleName();
    private LoadingDialog loadingDialog; //加载对话框

    private Toolbar toolbar; //标题栏
    private TextView canGetText; //可使用的余额
    private TextView cannotGetText; //押金
    private TextView tradeDetailView; //查看交易明细

    private LinearLayout bailLayout; //保证金
    private LinearLayout balanceLayout; //余额
    private TextView invoiceView; //查看发票

    private String availableFunds; //可使用的余额
    private String freezingFunds; //押金

    /**
     * Set when onResume starts a load and cleared by the callbacks, so repeated resumes do not
     * start a second account load while one is pending.
     */
    private boolean requesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initViews() {
        // Views must be bound first because initToolbar reads the toolbar field.
        bindViews();
        initToolbar();
    }

    // 初始化TollBar
    private void initToolbar() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.my_account);
        // loadAccountInfo shows this dialog, so initViews must have run before the first onResume.
        loadingDialog = new LoadingDialog(this);
    }

    private void bindViews() {
        toolbar = findView(R.id.toolbar);
        canGetText = findView(R.id.tv_money_can_get_value);
        cannotGetText = findView(R.id.tv_money_cannot_get_value);
        // This view gets its click listener only in showFunds, so tapping it does nothing until
        // account info has loaded once.
        tradeDetailView = findView(R.id.tv_trade_detail);

        bailLayout = findView(R.id.ll_bail);
        bailLayout.setOnClickListener(this);
        balanceLayout = findView(R.id.balance_ll);
        balanceLayout.setOnClickListener(this);
        invoiceView = findView(R.id.tv_invoice);
        invoiceView.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.balance_ll:
                recharge();
                break;
            case R.id.ll_bail:
                openActivity(BailActivity.class);
                break;
            case R.id.tv_invoice:
                openActivity(InvoiceListActivity.class);
                break;
            case R.id.tv_trade_detail:
                openActivity(MyBillAvtivity.class);
                break;
            default:
                break;
        }
    }

    private void recharge() {
        // No loading dialog is shown for this check; a missing or non-boolean "recharge" reads as
        // false and opens nothing, and malformed JSON is printed and ignored.
        NetHelper.get(this, ApiUrls.CHECK_RECHARGE, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {

                // The recharge callbacks also clear the shared flag, so a check finishing while an
                // account load is pending lets the next resume start another load.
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
                    ToastUtil.showToast(AccountInfoActivity.this, msg);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                requesting = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the figures, so returning from the balance or deposit screens shows
        // fresh amounts.
        if (!requesting) {
            loadAccountInfo();
            requesting = true;
        }
    }

    // 加载账户信息
    private void loadAccountInfo() {
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.ACCOUNT_INFO, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                requesting = false;
                DebugLog.logInfo(TAG, data);
                try {
                    // optString yields an empty string for missing keys, which showFunds treats as
                    // no value and leaves that label unchanged.
                    JSONObject jobj = new JSONObject(data);
                    availableFunds = jobj.optString("availableFunds");
                    freezingFunds = jobj.optString("freezingFunds");
                    showFunds();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                requesting = false;
                // handleError gets a retry action that re-runs the whole load, dialog included,
                // but the retry path does not set the requesting flag.
                handleError(code, msg, new RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadAccountInfo();
                    }
                });

            }
        });
    }

    // 展示数据
    private void showFunds() {
        tradeDetailView.setOnClickListener(this);
        // Amounts are shown exactly as the server sent them with a currency sign in front; for
        // example "12.50" is displayed as "￥12.50".
        if (!StringUtil.isEmpty(availableFunds)) {
            canGetText.setText("￥" + availableFunds);
        }

        if (!StringUtil.isEmpty(freezingFunds)) {
            cannotGetText.setText("￥" + freezingFunds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
