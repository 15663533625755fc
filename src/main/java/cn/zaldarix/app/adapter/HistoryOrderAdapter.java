/*
 * Shows past orders as a RecyclerView list, one row per entry, with no footer. The caller fills
 * the live list returned by getItems and then notifies the adapter. Each holder binds its order's
 * code, status, plate, time span and both stations by position, and passes row clicks to the
 * OnItemClickListener given at construction.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.HistoryOrdersListBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Created empty in the constructor and shared with callers through getItems, so edits made
     * there show after a notify call.
     */
    private List<HistoryOrdersListBean> orders;

    public HistoryOrderAdapter(Context context, OnItemClickListener mListener) {
        this.context = context;
        this.listener = mListener;
        orders = new ArrayList<>();
    }

    public List<HistoryOrdersListBean> getItems() {
        return orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so every holder is an order row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_orders, parent, false);
        return new HistoryOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HistoryOrderViewHolder) {
            HistoryOrderViewHolder viewHolder = (HistoryOrderViewHolder) holder;
            viewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list shows no rows.
        return orders.size();
    }

    class HistoryOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView orderCodeText;//订单code
        TextView statusText;//状态
        TextView licenseText;//车牌
        TextView timeText;//用车时间
        TextView takeStationText;//取车网点
        TextView returnStationText;//还车网点

        public HistoryOrderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            orderCodeText = (TextView) itemView.findViewById(R.id.tv_code);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            licenseText = (TextView) itemView.findViewById(R.id.tv_license);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            takeStationText = (TextView) itemView.findViewById(R.id.tv_take_station);
            returnStationText = (TextView) itemView.findViewById(R.id.tv_return_station);
        }

        public void bind(int position) {
            HistoryOrdersListBean bean = orders.get(position);
            // A null entry skips binding and leaves the recycled row showing its earlier order.
            if(bean != null) {
                orderCodeText.setText(bean.orderNumber);//订单code
                statusText.setText(bean.status);//订单状态
                licenseText.setText("车辆牌照：" + bean.license);//车辆牌照
                // Joins pick-up and return times with "至", e.g. "用车时间：A至B".
                timeText.setText("用车时间：" + bean.pickCarTime+"至"+bean.returnCarTime);//用车时间
                takeStationText.setText("取车网点：" + bean.pickCarAddress);//取车网点
                returnStationText.setText("还车网点：" + bean.returnCarAddress);//还车网点
            }
        }

        @Override
        public void onClick(View v) {
            //单个item点击事件
            if(listener != null) {
                // Passes the clicked view and the holder's position to the listener; nothing
                // happens when the listener is null.
                listener.onItemClick(v, getPosition());
            }
        }
    }

}
