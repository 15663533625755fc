/*
 * Shows one invoice record passed in through the intent. The view binder fills the fields, the
 * record is read from the extras under "bean", and each non-empty value is copied into its text
 * view. Views are unbound when the screen is destroyed.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.StringUtil;

public class InvoiceDetailActivity extends BaseActivity {
    /**
     * These fields are package-visible so the binder in this package can assign them.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_invoice_header)
    TextView tv_invoice_header;
    @Bind(R.id.tv_texpayernum)
    TextView tv_texpayernum;
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;
    @Bind(R.id.tv_emil)
    TextView tv_emil;
    @Bind(R.id.tv_email)
    TextView tv_email;
    @Bind(R.id.tv_logistic_com)
    TextView tv_logistic_com;
    @Bind(R.id.tv_logistic_num)
    TextView tv_logistic_num;
    @Bind(R.id.ll_payer)
    LinearLayout ll_payer;//纳税人识别号

    private InvoiceHistoryBean invoiceBean;

    /**
     * Binding must come before showDetails, which writes to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readBean();
        showDetails();
    }

    private void readBean() {
        Intent intent = getIntent();
        // getSerializable gives null when no "bean" extra is present, and showDetails then fills
        // in nothing but the toolbar.
        invoiceBean = (InvoiceHistoryBean) intent.getExtras().getSerializable("bean");
    }

    private void showDetails() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.invoice_detail);
        // Empty values are skipped, so those views keep their layout text; only an empty taxpayer
        // number hides its whole row.
        if (invoiceBean != null) {
            if (!StringUtil.isEmpty(invoiceBean.invoiceTitle))
                tv_invoice_header.setText(invoiceBean.invoiceTitle);
            if (!StringUtil.isEmpty(invoiceBean.invoiceTaxpayerNo))
                tv_texpayernum.setText(invoiceBean.invoiceTaxpayerNo);
            else
                ll_payer.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(invoiceBean.createTime))
                tv_start_time.setText(invoiceBean.createTime);
            if (!StringUtil.isEmpty(invoiceBean.mailAddress))
                tv_emil.setText(invoiceBean.mailAddress);
            if (!StringUtil.isEmpty(invoiceBean.logisticsCompany))
                tv_logistic_com.setText(invoiceBean.logisticsCompany);
            if (!StringUtil.isEmpty(invoiceBean.logisticsNo))
                tv_logistic_num.setText(invoiceBean.logisticsNo);
            if (!StringUtil.isEmpty(invoiceBean.email))
                tv_email.setText(invoiceBean.email);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the view references this screen holds.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
