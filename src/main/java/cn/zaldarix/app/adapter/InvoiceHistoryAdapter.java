/*
 * Shows past invoices as a RecyclerView list followed by one footer row that reports loading or no
 * more data. The caller fills the list from getItems and notifies the adapter. getItemViewType
 * marks the last position as the footer, and onCreateViewHolder keeps the footer's views in fields
 * that showLoading, showNoMore and hideFooter switch. Rows bind time, amount and a status label,
 * adding an arrow drawable to pending invoices, and pass clicks to the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看历史发票
 * 发票列表Adapter
 */
public class InvoiceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;//上下文
    private OnItemClickListener listener;
    private List<InvoiceHistoryBean> invoices;//发票信息List
    /**
     * Loaded once and shared by every pending row, so all rows show the same drawable instance.
     */
    private Drawable arrowDrawable;//"待处理" 右侧剪头
    /**
     * This field and loadingLayout are set only when the footer holder is created; until then they
     * are null.
     */
    private TextView infoText;//footer信息提示框
    private LinearLayout loadingLayout;//footer加载

    public InvoiceHistoryAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        invoices = new ArrayList<>();
        arrowDrawable = context.getResources().getDrawable(R.drawable.gonext_of_car_detail);
        // Bounds must be set here because setCompoundDrawables draws with the drawable's own
        // bounds; without them the arrow would have zero size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    //发票List
    public List<InvoiceHistoryBean> getItems() {
        return invoices;
    }

    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Type 0 is an invoice row and type 1 is the footer, as decided by getItemViewType.
        if(viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.invoice_history_item, parent, false);
            holder = new InvoiceViewHolder(view);
        }
        else if(viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // Kept in fields for the footer state methods below; a new footer always starts out
            // loading.
            infoText = (TextView) view.findViewById(R.id.tv_info);
            loadingLayout = (LinearLayout) view.findViewById(R.id.loading);
            showLoading();
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    /**
     * Like showNoMore and hideFooter, this requires the footer holder to have been created first,
     * since both footer views are assigned only then.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);

    }

    public void showNoMore() {
        loadingLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("没有更多数据");//没有更多发票信息

    }

    public void hideFooter() {
        loadingLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
    }


    @Override
    public int getItemViewType(int position) {

        // With 4 invoices getItemCount is 5, so position 4 is the footer.
        if(position + 1 == getItemCount()) {
            return 1;
        }
        else {
            return 0;
        }
    }

    //加载数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind and is skipped.
        if(holder instanceof InvoiceViewHolder) {
            InvoiceViewHolder viewHolder = (InvoiceViewHolder) holder;
            viewHolder.bind(position);
        }
    }

    //items的Size
    @Override
    public int getItemCount() {
        // One extra position for the footer, so even an empty list yields one footer row.
        return invoices.size() + 1;
    }

    //ViewHolder
    class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView timeText;//时间
        TextView moneyText;//金额
        TextView statusText;//发票状态

        //构造方法
        public InvoiceViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }

        //实例数据
        public void bind(int position) {
            // Only invoice positions reach here, since the footer holder is filtered out in
            // onBindViewHolder, so the index stays inside the list.
            InvoiceHistoryBean bean = invoices.get(position);
            if(bean != null) {
                // An empty time or amount leaves that view's current text in place.
                if(!StringUtil.isEmpty(bean.createTime)) {//时间
                    timeText.setText(bean.createTime);
                }
                if(!StringUtil.isEmpty(bean.amount)) {//金额
                    moneyText.setText("¥" + bean.amount);
                }
                // Each branch sets both the text and the drawable, so a recycled row doesn't keep
                // an arrow from a pending invoice when it now shows a submitted one.
                if("0".equals(bean.status)) {//选择：0为已提交，1为待处理
                    statusText.setText(R.string.commit_already);
                    statusText.setCompoundDrawables(null, null, null, null);//已提交、不带剪头
                }
                else if("1".equals(bean.status)) {
                    statusText.setText(R.string.dispose);
                    statusText.setCompoundDrawables(null, null, arrowDrawable, null);//待处理、右侧带一个剪头
                }

            }
        }

        //单个监听
        @Override
        public void onClick(View v) {

            if(listener != null) {
                // Passes the clicked view and the holder's position to the listener; nothing
                // happens when the listener is null.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    //FooterViewHolder
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

}
