/*
 * Lists entries from the INVOICE_LIST endpoint in pages and lets the user pick them by tapping
 * rows or with a select-all checkbox. It keeps the selected count and money total in the bottom
 * bar. The next button joins the selected order ids and numbers with commas and opens
 * InvoiceSubmitActivity for a result. Selection state is shared across toggleSelection, selectAll
 * and deselectAll: selectedInvoices, totalMoney, the item select flags and cb_amount. The checkbox
 * listener is detached whenever code changes the box, so that change does not re-run the selection
 * logic. Paging uses the same single-request guard and page counter as the history list.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.InvoiceListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.InvoiceListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交发票
 */
public class InvoiceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.toolbar)
    Toolbar         toolbar;
    @Bind(R.id.tv_record)
    TextView        tv_record;
    @Bind(R.id.refresh)
    SwipeRefreshLayout  refresh;
    @Bind(R.id.my_recycler)
    RecyclerView    my_recycler;
    @Bind(R.id.btn_gotonext)
    Button          btn_gotonext;
    @Bind(R.id.cb_amount)
    AppCompatCheckBox    cb_amount;
    @Bind(R.id.rl_bottom)
    RelativeLayout  rl_bottom;
    @Bind(R.id.tv_number)
    TextView        tv_number;
    @Bind(R.id.tv_price)
    TextView        tv_price;
    @Bind(R.id.tv_notice)
    TextView        tv_notice;

    /**
     * Holds all rows loaded so far. toggleSelection and selectAll read it by the same positions as
     * the adapter's list.
     */
    private List<InvoiceListBean> invoices;
    /**
     * Holds the currently ticked subset of invoices. Its size drives tv_number, the button
     * background and the 1 to 60 limit in submitSelected.
     */
    private List<InvoiceListBean> selectedInvoices;
    private List<InvoiceListBean> adapterItems;
    private int                   pageSize = 20;
    private int                   pageNum  = 0;

    private LinearLayoutManager layoutManager;
    private InvoiceListAdapter  adapter;
    private Integer  lastVisiblePosition = 0;
    private boolean  hasMore             = true;
    /**
     * Holds the running sum of the selected amounts as a float. toggleSelection adjusts it step by
     * step, while selectAll and submitSelected recompute it from scratch.
     */
    private float    totalMoney          = 0;
    /**
     * Built by submitSelected as comma-joined lists and passed to the submit screen.
     */
    private String orderIds,orderNumbers;
    private SimpleCallback pendingRequest = null;
    /**
     * Prints totals with exactly two decimals, so 12.5 shows as "12.50".
     */
    private DecimalFormat moneyFormat;

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupViews();
        loadData("0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_list;
    }

    private void setupViews() {
        moneyFormat = new DecimalFormat("0.00");
        invoices = new ArrayList<>();
        selectedInvoices = new ArrayList<>();
        ToolbarHelper.initToolbar(this,toolbar,R.string.invoice);
        // The activity itself is the click listener for both views, and widgetClick tells them
        // apart by id.
        tv_record.setOnClickListener(this);
        btn_gotonext.setOnClickListener(this);
        cb_amount.setOnCheckedChangeListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        refresh.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && hasMore) {
                    loadData("1");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        adapter = new InvoiceListAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                toggleSelection(postion);
            }
        });
        my_recycler.setAdapter(adapter);
    }

    private void toggleSelection(int position) {
        // The select flag is read from the adapter's item, but the selection and total are updated
        // from invoices at the same position. For example, ticking rows of 12.50 and 7.30 gives a
        // total of "19.80".
        if (adapter.getInvoices().get(position).isSelect) {
            adapter.getInvoices().get(position).setSelect(false);
            selectedInvoices.remove(invoices.get(position));
            totalMoney -= Float.parseFloat(invoices.get(position).amount);
        } else {
            adapter.getInvoices().get(position).setSelect(true);
            selectedInvoices.add(invoices.get(position));
            totalMoney += Float.parseFloat(invoices.get(position).amount);
        }
        adapter.notifyDataSetChanged();
        tv_number.setText(selectedInvoices.size()+"");
        tv_price.setText(moneyFormat.format(totalMoney));
        // Ticking the last unticked row checks the box with its listener detached, so
        // onCheckedChanged does not fire. selectAll then rebuilds the selection and total from
        // scratch.
        if (selectedInvoices.size() == invoices.size()) {
            cb_amount.setOnCheckedChangeListener(null);
            cb_amount.setChecked(true);
            cb_amount.setOnCheckedChangeListener(this);
            selectAll();
        }else {
            // The listener is detached here too, so unchecking the box does not run deselectAll
            // and wipe the remaining selections.
            cb_amount.setOnCheckedChangeListener(null);
            cb_amount.setChecked(false);
            cb_amount.setOnCheckedChangeListener(this);
        }
        if (selectedInvoices.size() == 0) {
            btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
        }else {
            btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
        }
    }

    private void loadData(final String refreshType){
        if(pendingRequest!=null)return;
        if (refreshType.equals("0")) {
            pageNum = 0;
        }
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("pageNum", pageNum + "");
        reqParams.put("rows", pageSize + "");
        pendingRequest = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                // Once onDestroy has nulled the views, the response is dropped here.
                if(adapter==null||refresh==null)return;
                pendingRequest =null;
                refresh.setRefreshing(false);
                // Any success, including an appended page, clears the current selection, the
                // totals and the checkbox before the rows change.
                deselectAll();
                if (data != null) {
                    // Logs the raw response body under a fixed tag.
                    DebugLog.logInfo("nihaoa",data);
                    adapterItems = JsonUtil.parseArray(data, InvoiceListBean[].class);
                    pageNum++;
                    if (refreshType.equals("0")) {
                        hasMore = true;
                        adapter.showLoading();
                        if (adapterItems == null || adapterItems.size() == 0) {
                            //展示提示页面
                            refresh.setVisibility(View.GONE);
                            tv_notice.setVisibility(View.VISIBLE);
                            // An empty first page shows only the notice; rl_bottom is hidden.
                            invoices.clear();
                            rl_bottom.setVisibility(View.GONE);
                            return;
                        }
                        // A first page shorter than 20 rows ends paging straight away.
                        if (adapterItems.size()<pageSize) {
                            adapter.showNoMore();
                            hasMore = false;
                        }
                        refresh.setVisibility(View.VISIBLE);
                        tv_notice.setVisibility(View.GONE);
                        // Brings the bottom bar back after an earlier empty result had hidden it.
                        rl_bottom.setVisibility(View.VISIBLE);
                        invoices.clear();
                        invoices.addAll(adapterItems);
                    } else if (refreshType.equals("1")) {
                        // An empty or short appended page sets the footer to no-more and stops
                        // further scroll loads.
                        if (adapterItems.size() == 0 || adapterItems.size()<pageSize) {
                            adapter.showNoMore();
                            hasMore = false;
                        }
                        invoices.addAll(adapterItems);
                    }
                    // The adapter's list is rebuilt from invoices, so positions stay aligned with
                    // the lists used by toggleSelection.
                    adapter.getInvoices().clear();
                    adapter.getInvoices().addAll(invoices);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                pendingRequest =null;
                // A network error arriving after onDestroy stops here, before the nulled views are
                // used.
                if(refresh==null)return;
                refresh.setRefreshing(false);
                refresh.setVisibility(View.GONE);
                tv_notice.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getApplicationContext(),err.toString());
            }

            @Override
            public void onError(String code, String msg) {
                pendingRequest =null;
                refresh.setRefreshing(false);
                ToastUtil.showToast(getApplicationContext(),msg);
            }
        };
        if (refreshType.equals("0")) {
            // Posted so the spinner is set from the view's message queue. Only fresh loads turn it
            // on.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(true);
                }
            });
        }
        NetHelper.get(this, ApiUrls.INVOICE_LIST, reqParams,pendingRequest );
    }

    @Override
    public void widgetClick(View v) {
        // The next button submits the selection, and the record link opens the history screen.
        switch (v.getId()) {
            case R.id.btn_gotonext:
                submitSelected();
                break;
            case R.id.tv_record:
                openActivity(InvoiceHistoryActivity.class);
                break;
        }
    }

    private void submitSelected() {
        // At least 1 and at most 60 selections are needed, and each failed limit shows its own
        // tip.
        if (selectedInvoices.size() == 0) {
            ToastUtil.showToast(this, R.string.tips);
        }else if (selectedInvoices.size() > 60) {
            ToastUtil.showToast(this, R.string.tips1);
        }else {
            // The total is recomputed here from the selected rows, so the amount sent matches the
            // joined id list.
            totalMoney = 0;
            for (int i=0;i<selectedInvoices.size();i++) {

                // The first selected row starts each string and later rows add a comma in front.
                // For example, order ids 101 and 102 give "101,102".
                if (i == 0) {
                    orderIds = selectedInvoices.get(i).orderId;
                    orderNumbers = selectedInvoices.get(i).orderNumber;
                }else {
                    orderIds = orderIds+","+selectedInvoices.get(i).orderId;
                    orderNumbers = orderNumbers+","+selectedInvoices.get(i).orderNumber;
                }
                totalMoney += Float.parseFloat(selectedInvoices.get(i).amount);
            }
            Bundle bundle = new Bundle();
            bundle.putString("orderIds", orderIds);
            bundle.putString("orderNumbers", orderNumbers);
            bundle.putFloat("totalMoney", totalMoney);
            // Request code 5254 is matched in onActivityResult below.
            openActivityForResult(InvoiceSubmitActivity.class, bundle,5254);


        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only cb_amount is handled. A check selects every loaded row and an uncheck clears them
        // all.
        switch (buttonView.getId()) {
            case R.id.cb_amount:
                if (isChecked) {
                    selectAll();
                }else {
                    deselectAll();
                }
                break;
        }
    }

    /**
     * Flags every adapter item, copies all of invoices into the selection and re-sums the amounts.
     * For example, amounts 10 and 2.5 show "12.50" and a count of 2.
     */
    private void selectAll() {
        selectedInvoices.clear();
        totalMoney = 0;
        for (int i=0;i<adapter.getInvoices().size();i++) {
            adapter.getInvoices().get(i).setSelect(true);
        }
        adapter.notifyDataSetChanged();
        selectedInvoices.addAll(invoices);
        tv_number.setText(selectedInvoices.size()+"");
        for (int i=0;i<selectedInvoices.size();i++) {
            totalMoney += Float.parseFloat(selectedInvoices.get(i).amount);
        }
        tv_price.setText(moneyFormat.format(totalMoney));
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
    }

    /**
     * The checkbox is unchecked with its listener still attached. If the box was checked,
     * onCheckedChanged runs deselectAll once more, and that nested call finds the box already
     * unchecked, so it stops there.
     */
    private void deselectAll() {
        for (int i=0;i<adapter.getInvoices().size();i++) {
            adapter.getInvoices().get(i).setSelect(false);
        }
        adapter.notifyDataSetChanged();
        cb_amount.setChecked(false);
        tv_number.setText(0+"");
        tv_price.setText("0.00");
        selectedInvoices.clear();
        totalMoney = 0;
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
    }

    @Override
    public void onRefresh() {
        // The adapter's list is cleared and its footer hidden, then page 0 is loaded again. If the
        // list is null, nothing is reloaded.
        adapterItems = adapter.getInvoices();
        if (adapterItems != null) {
            adapterItems.clear();
            adapter.hideFooter();
            adapter.notifyDataSetChanged();
            loadData("0");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears all bound views before the base class runs its own teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the submit screen returns result 5255 for request 5254, this list closes as well.
        if (requestCode == 5254 && resultCode == 5255) {
            finish();
        }
    }
}
