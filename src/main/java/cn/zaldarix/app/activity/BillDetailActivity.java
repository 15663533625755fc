/*
 * Shows the detail of one withdrawal or refund record, identified by a trade id taken from the
 * launching intent. On each resume it requests the record from the server, parses the JSON into a
 * Ransom with Gson, and fills the amount, account and remark fields. It then uses the numeric
 * status to draw a four-step progress timeline: it sets dates and labels, switches point and line
 * images to their selected drawables, colours reached steps orange-red, and hides rows that do not
 * apply. Errors from the request are ignored, so the views keep whatever they last showed.
 */
package cn.zaldarix.app.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.Ransom;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BillDetailActivity extends BaseActivity {
    /**
     * Read once from the intent in initViews and sent as the only request parameter on every load.
     */
    private String tradeId;
    private Toolbar toolbar;
    private TextView amountText;
    private TextView tradeNameText;
    private TextView accountTypeText;
    private TextView accountText;
    private TextView remarkText;
    /**
     * Date text for timeline steps 1 to 4; in pending steps these hold an estimated date prefixed
     * with "预计".
     */
    private TextView time1Text;
    private TextView time2Text;
    private TextView time3Text;
    private TextView time4Text;

    /**
     * Status label beside each timeline step, such as "已申请", "已完成" or "前完成".
     */
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private TextView step4Text;
    /**
     * Extra line under step 3; it is made visible only for statuses 2 and 4, and it is given text
     * for status 5.
     */
    private TextView info3Text;
    private TextView title2Text;
    private TextView title3Text;
    private TextView title4Text;

    /**
     * Rows holding timeline steps 3 and 4, removed with GONE when the flow stopped earlier.
     */
    private PercentLinearLayout layout3;
    private PercentLinearLayout layout4;

    /**
     * Step markers; step 1 has no field because it is never changed here.
     */
    private ImageView point2Image;
    private ImageView point3Image;
    private ImageView point4Image;

    /**
     * Connectors leading into steps 2 and 3; made INVISIBLE when the flow stops at the step before
     * them.
     */
    private ImageView line2Image;
    private ImageView line3Image;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_withdraw_detail;
    }

    @Override
    public void initViews() {
        // Views must be bound first, because initToolbar receives the toolbar field and would
        // otherwise get null.
        findViews();
        readIntentData();
        ToolbarHelper.initToolbar(this, toolbar, R.string.title_avtivity_billDetail);
    }

    private void findViews() {
        amountText = (TextView) findView(R.id.tv_amount);
        tradeNameText = (TextView) findView(R.id.tv_tradeName);
        accountTypeText = (TextView) findView(R.id.tv_accountType);
        accountText = (TextView) findView(R.id.tv_account);
        remarkText = (TextView) findView(R.id.tv_remark);
        time1Text = (TextView) findView(R.id.time1);
        time2Text = (TextView) findView(R.id.time2);
        time3Text = (TextView) findView(R.id.time3);
        time4Text = (TextView) findView(R.id.time4);
        step1Text = (TextView) findView(R.id.cl1);
        step2Text = (TextView) findView(R.id.cl2);
        step3Text = (TextView) findView(R.id.cl3);
        step4Text = (TextView) findView(R.id.cl4);
        info3Text = (TextView) findView(R.id.info3);

        point2Image = (ImageView) findView(R.id.point2);
        point3Image = (ImageView) findView(R.id.point3);
        point4Image = (ImageView) findView(R.id.point4);

        layout3 = (PercentLinearLayout) findView(R.id.layout3);
        layout4 = (PercentLinearLayout) findView(R.id.layout4);

        line2Image = (ImageView) findView(R.id.line2);
        line3Image = (ImageView) findView(R.id.line3);

        title2Text = (TextView) findView(R.id.title2);
        title3Text = (TextView) findView(R.id.title3);
        title4Text = (TextView) findView(R.id.title4);

        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    private void readIntentData() {
        // Requires the intent to carry extras; getExtras() returns null without them, and this
        // call would then throw.
        tradeId = getIntent().getExtras().getString("tradeId");
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in initViews, means the record is fetched again every time the
        // screen returns to the foreground.
        loadBillDetail();
    }

    private void loadBillDetail() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("tradeId", tradeId);
        NetHelper.get(this, ApiUrls.WITHDRAW_DETAIL, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // The response body is mapped field by field onto Ransom; the fields read below
                // (amount, status, dates, account, remark, tradeNumber) come from this object.
                Ransom ransom = gson.fromJson(data, Ransom.class);
                amountText.setText("¥" + ransom.amount);
                tradeNameText.setText(ransom.tradeName);
                // Only an accountType of "1" gets a label; any other value shows an empty string.
                // The comparison ignores case.
                accountTypeText.setText(ransom.accountType.equalsIgnoreCase("1") ? "支付宝" : "");
                String account = ransom.account;
                // The raw account string is passed through StringUtil.formatAccount before it is
                // shown.
                account = StringUtil.formatAccount(account);
                accountText.setText(account);


                String status = ransom.status;
                String operationDate = ransom.operationDate;
                String realOperationDate = ransom.realOperationDate;
                // status must be a decimal integer string. Values 1 to 5 each pick one timeline
                // layout, and any other number falls to default and leaves the timeline untouched.
                switch (Integer.parseInt(status)) {
                    // Only step 1 is reached. Steps 2 to 4 show estimated completion dates, with
                    // step 2 using operationDate and steps 3 and 4 using realOperationDate.
                    case 1://已申请
                        time1Text.setText(ransom.tradeDate);
                        step1Text.setText("已申请");
                        time2Text.setText("预计" + operationDate);
                        step2Text.setText("前完成");
                        time3Text.setText("预计" + realOperationDate);
                        step3Text.setText("前完成");
                        time4Text.setText("预计" + realOperationDate);
                        step4Text.setText("前完成");

                        remarkText.setText("退款申请已提交，审核通过后，将于" + realOperationDate + "之前到账");

                        break;
                    // Steps 1 and 2 are complete, so the step 2 point and the connector into it
                    // are selected and step 2 is coloured. Steps 3 and 4 still show estimates.
                    case 2://已处理
                        point2Image.setImageResource(R.drawable.point_select);
                        line2Image.setImageResource(R.drawable.line_select);
                        time1Text.setText(ransom.tradeDate);

                        time2Text.setText(operationDate);
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setText("已完成");
                        step1Text.setText("已完成");

                        time3Text.setText("预计" + realOperationDate);
                        step3Text.setText("前完成");

                        // Gives the user the trade number to quote when checking on the transfer.
                        info3Text.setText("您可以凭借交易号" + ransom.tradeNumber + "致电支付宝客服95188查询到账情况");
                        info3Text.setVisibility(View.VISIBLE);


                        time4Text.setText("预计" + realOperationDate);
                        step4Text.setText("前完成");

                        remarkText.setText("审核已通过，支付平台处理后，将于" + realOperationDate + "之前到账");
                        break;
                    // Review was rejected at step 2. Steps 3 and 4 are removed and the connector
                    // into step 2 is made invisible. Both step 1 and step 2 show operationDate.
                    case 3://已失败
                        time1Text.setText(ransom.operationDate);
                        step1Text.setText("已受理");

                        line2Image.setVisibility(View.INVISIBLE);
                        time2Text.setText(ransom.operationDate);
                        step2Text.setText("审核不通过");
                        layout3.setVisibility(View.GONE);
                        layout4.setVisibility(View.GONE);
                        point2Image.setImageResource(R.drawable.point_select);
                        line2Image.setImageResource(R.drawable.line_select);
                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        remarkText.setText("审核未通过");

                        break;
                    // Every step is reached: all points and connectors are selected, every title,
                    // time and label is coloured, and steps 3 and 4 show the actual completion
                    // date.
                    case 4://已退款
                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title3Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title4Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        point2Image.setImageResource(R.drawable.point_select);
                        line2Image.setImageResource(R.drawable.line_select);
                        point3Image.setImageResource(R.drawable.point_select);
                        point4Image.setImageResource(R.drawable.point_select);
                        line3Image.setImageResource(R.drawable.line_select);


                        time1Text.setText(ransom.tradeDate);

                        time2Text.setText(operationDate);
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        time3Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step3Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        time4Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step4Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        info3Text.setText("您可以凭借交易号" + ransom.tradeNumber + "致电支付宝客服95188查询到账情况");
                        info3Text.setVisibility(View.VISIBLE);

                        step2Text.setText("已完成");
                        step1Text.setText("已完成");

                        time3Text.setText(realOperationDate);
                        step3Text.setText("已完成");

                        time4Text.setText(realOperationDate);//退款完成了的
                        step4Text.setText("已完成");

                        // The success remark repeats the raw amount value, followed by the
                        // currency word "元".
                        remarkText.setText("提现成功：" + ransom.amount + "元已成功退至您的支付宝账户，请注意查收。");

                        break;
                    // Steps 1 and 2 are complete, step 3 is marked as failed, and step 4 is
                    // removed with the connector into step 3 hidden. The server's remark is shown
                    // both under step 3 and in the remark field.
                    case 5://退款失败
                        point2Image.setImageResource(R.drawable.point_select);
                        line2Image.setImageResource(R.drawable.line_select);
                        time1Text.setText(ransom.tradeDate);
                        time2Text.setText(operationDate);
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setText("已完成");
                        step1Text.setText("已完成");

                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        time3Text.setText(realOperationDate);
                        step3Text.setText("提现失败");

                        // info3Text is not made visible in this branch, so this text only shows if
                        // the layout already displays that view.
                        info3Text.setText(ransom.remark);

                        line3Image.setVisibility(View.INVISIBLE);
                        layout4.setVisibility(View.GONE);

                        remarkText.setText(ransom.remark);

                        break;
                    // Unknown status codes leave all timeline views as inflated. The header fields
                    // above are still filled.
                    default:
                        break;
                }
            }

            // Business errors and network failures are silently dropped; no message is shown and
            // the views stay unchanged.
            @Override
            public void onError(String code, String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        });
    }
}
