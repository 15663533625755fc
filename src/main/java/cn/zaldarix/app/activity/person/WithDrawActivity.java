/*
 * Shows the refund details for one order. The order and refund ids from the launching intent are
 * sent to the refund-detail endpoint, and the JSON reply is parsed into a header and a list: the
 * header holds the total, the car name and the order number, and the list holds the refund
 * records. The header is built only when a reply succeeds, and that is also where the adapter is
 * attached to the list. An inner adapter draws each record with one of two row layouts, one for
 * balance-type accounts and one for all others. The order row opens the order detail screen. The
 * loading dialog is shown at start and dismissed on success, server error or network error.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.UserRefundDetail;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.PayTypeConfig;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawActivity extends BaseActivity {

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private ListView listView;
    private LinearLayout headerLayout;
    private TextView accountTypeText, orderNumberText, amountText;
    private RelativeLayout orderRow;
    /**
     * Backing list for the adapter; it is cleared and refilled in place on each successful reply,
     * so the adapter always reads the same list object.
     */
    private List<UserRefundDetail.Detail> refunds = new ArrayList<>();
    private String orderId;//订单id
    private String refundId;//退款id
    /**
     * Parsed from the reply's consumerType, and 0 when that value is empty; it is passed to the
     * order detail screen as this value plus one.
     */
    private int rentType = 0;

    /**
     * Order matters here: the intent extras must be read before the request uses them, and the
     * list view must be bound before the reply handler adds the header to it.
     */
    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        readIntentParams();
        bindViews();
        ToolbarHelper.initToolbar(this, toolbar, R.string.withdraw);
        loadRefundDetail();
    }

    /**
     * 加载退款详情
     */
    private void loadRefundDetail() {
        // Both ids go out as request parameters; readIntentParams has already turned missing
        // extras into empty strings.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        reqParams.put("refundId", refundId);
        NetHelper.get(this, ApiUrls.REFUND_DETAIL, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                // The header views are created only here, so the text fields set below exist only
                // from this call onward.
                addHeaderView();
                Gson g = new Gson();
                UserRefundDetail back = g.fromJson(data, UserRefundDetail.class);
                // Example: a consumerType of "2" gives rentType 2, and an empty or null one gives
                // 0.
                rentType = Integer.parseInt(StringUtil.isEmpty(back.consumerType) ? "0" : back.consumerType);
                amountText.setText("￥" + back.totalRefund);
                // Without an order number, the order block (R.id.layout) is hidden instead of
                // filled.
                if (StringUtil.isEmpty(back.orderNumber))
                    headerLayout.setVisibility(View.GONE);
                else {
                    accountTypeText.setText(back.carName);
                    orderNumberText.setText(back.orderNumber);
                }
                // Clearing before adding keeps records from piling up across replies.
                List<UserRefundDetail.Detail> cache = back.details;
                refunds.clear();
                // A response without details leaves the list empty.
                if (cache != null)
                    refunds.addAll(cache);
                // Makes the list re-read refunds, which now holds the new records.
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            // Failures only dismiss the dialog; the adapter is attached in addHeaderView, so after
            // an error the list has no adapter.
            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 读取传递过来的参数
     */
    private void readIntentParams() {
        // The two-argument getString turns an absent id into an empty string rather than null.
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId", "");//订单id
        refundId = bundle.getString("refundId", "");//退款id
    }

    /**
     * 初始化ListView头部界面
     */
    private void addHeaderView() {
        View header = View.inflate(this, R.layout.header_withdraw, null);
        headerLayout = (LinearLayout) header.findViewById(R.id.layout);
        orderRow = (RelativeLayout) header.findViewById(R.id.dingdan);
        amountText = (TextView) header.findViewById(R.id.tv_amount);
        accountTypeText = (TextView) header.findViewById(R.id.tv_accountType);
        orderNumberText = (TextView) header.findViewById(R.id.ddbh);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        orderRow.setOnClickListener(new View.OnClickListener() {//跳转到订单详情界面
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                // Sends rentType shifted by one; for example, a stored 0 goes out as 1.
                bundle.putInt("rentType", rentType+1);
                openActivityClearTop(WithDrawActivity.this, OrderDetailActivity.class, bundle);
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        listView = (ListView) findView(R.id.listview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Renders each refund record. The view type chooses between the balance row and the
     * non-balance row, and each row keeps its child views in a holder stored as its tag, so they
     * are looked up only once.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return refunds.size();
        }

        @Override
        public Object getItem(int position) {
            return getDetail(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType returns, so the list recycles rows separately
            // for each type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: an accountType of "5" gives type 0 (balance row); any other value, null
            // included, gives 1.
            if ("5".equals(getDetail(position).accountType))//余额类型
                return 0;
            else                                            //非余额类型
                return 1;
        }

        public UserRefundDetail.Detail getDetail(int position) {
            return refunds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            BalanceHolder holder_yue = null;
            NonBalanceHolder holder_feiyue = null;
            // The list passes back a recycled view only for the same type, so its tag can be cast
            // to that type's holder without a check.
            if (convertView != null) {
                switch (type) {
                    case 0:
                        holder_yue = (BalanceHolder) convertView.getTag();
                        break;
                    case 1:
                        holder_feiyue = (NonBalanceHolder) convertView.getTag();
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        convertView = View.inflate(WithDrawActivity.this, R.layout.item_withdraw_info_yue, null);
                        holder_yue = new BalanceHolder();
                        holder_yue.bankName = (TextView) convertView.findViewById(R.id.yinhang);
                        holder_yue.priceText = (TextView) convertView.findViewById(R.id.price);
                        holder_yue.stateText = (TextView) convertView.findViewById(R.id.state);
                        holder_yue.timeText = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(holder_yue);
                        break;

                    case 1:
                        convertView = View.inflate(WithDrawActivity.this, R.layout.item_withdraw_info, null);
                        holder_feiyue = new NonBalanceHolder();
                        holder_feiyue.bankName = (TextView) convertView.findViewById(R.id.yinhang);
                        holder_feiyue.priceText = (TextView) convertView.findViewById(R.id.price);
                        holder_feiyue.stateText = (TextView) convertView.findViewById(R.id.state);
                        holder_feiyue.startTimeText = (TextView) convertView.findViewById(R.id.tv_start_time);
                        holder_feiyue.successTimeText = (TextView) convertView.findViewById(R.id.suctime);
                        holder_feiyue.divider = convertView.findViewById(R.id.line);
                        holder_feiyue.checkIcon = (ImageView) convertView.findViewById(R.id.right);
                        convertView.setTag(holder_feiyue);
                        break;
                }
            }
            UserRefundDetail.Detail detail = getDetail(position);

            switch (type) {
                case 0:
                    setAccountType(holder_yue.bankName, detail.accountType);
                    holder_yue.priceText.setText("￥" + detail.refundPrice);
                    holder_yue.timeText.setText(detail.createTime);
                    // Status "1" or "2" shows applied, "3" shows failed and "4" shows success; any
                    // other non-empty value leaves the text as it was.
                    if (!StringUtil.isEmpty(detail.refundStatus)) {
                        if ("1".equals(detail.refundStatus) || "2".equals(detail.refundStatus))
                            holder_yue.stateText.setText(getString(R.string.already_apply));
                        else if ("3".equals(detail.refundStatus))
                            holder_yue.stateText.setText(getString(R.string.refund_failed));
                        else if ("4".equals(detail.refundStatus))
                            holder_yue.stateText.setText(getString(R.string.refund_success));
                    }

                    break;

                case 1:
                    setAccountType(holder_feiyue.bankName, detail.accountType);
                    holder_feiyue.priceText.setText("￥" + detail.refundPrice);
                    holder_feiyue.startTimeText.setText(detail.createTime);
                    // Non-balance rows also show progress. Pending statuses grey the divider and
                    // tick and show the waiting note. Success colours them green and shows the
                    // success time. Failure greys them and clears the time.
                    if (!StringUtil.isEmpty(detail.refundStatus)
                            && (detail.refundStatus.equals("1") || detail.refundStatus.equals("2"))){
                        holder_feiyue.stateText.setText(getString(R.string.already_apply));
                        holder_feiyue.successTimeText.setText(getString(R.string.fifteen_need));
                        holder_feiyue.divider.setBackgroundColor(getResources().getColor(R.color.color_grays));
                        holder_feiyue.checkIcon.setBackgroundResource(R.drawable.greygou);
                    }else if (!StringUtil.isEmpty(detail.refundStatus)&&detail.refundStatus.equals("4")){
                        holder_feiyue.stateText.setText(getString(R.string.refund_success));
                        holder_feiyue.successTimeText.setText(detail.successTime);
                        holder_feiyue.divider.setBackgroundColor(getResources().getColor(R.color.green));
                        holder_feiyue.checkIcon.setBackgroundResource(R.drawable.checked);
                    }else if (!StringUtil.isEmpty(detail.refundStatus)&&detail.refundStatus.equals("3")){
                        holder_feiyue.stateText.setText(getString(R.string.refund_failed));
                        holder_feiyue.successTimeText.setText("");
                        holder_feiyue.divider.setBackgroundColor(getResources().getColor(R.color.color_grays));
                        holder_feiyue.checkIcon.setBackgroundResource(R.drawable.greygou);

                    }else {
                        // Empty or unknown statuses show the success text with the waiting note
                        // and set neither the divider colour nor the tick.
                        holder_feiyue.stateText.setText(getString(R.string.refund_success));
                        holder_feiyue.successTimeText.setText(getString(R.string.fifteen_need));
                    }
                    break;
            }
            return convertView;
        }

        // Looks the account type up in the shared pay-type name map; an empty type, or one with no
        // name, falls back to the entry under "0". Example: "5" shows the name stored for "5" if
        // the map has one.
        private void setAccountType(TextView tv, String accountType) {
            String s = null;
            if (!StringUtil.isEmpty(accountType))
                s =(PayTypeConfig.getInstance().getPayTypeNames().get(accountType));
            if (StringUtil.isEmpty(s))
                s = (PayTypeConfig.getInstance().getPayTypeNames().get("0"));
            tv.setText(s);
        }
    };

    /**
     * Holder for non-balance rows, which add a start time, a success time, a divider and a tick
     * icon.
     */
    private static class NonBalanceHolder {
        public TextView bankName;
        public TextView priceText;
        public TextView stateText;
        public TextView startTimeText;
        public TextView successTimeText;
        public View divider;
        public ImageView checkIcon;
    }

    /**
     * Holder for balance rows, which have a single time field.
     */
    class BalanceHolder {
        public TextView bankName;
        public TextView priceText;
        public TextView stateText;
        public TextView timeText;
    }


}
