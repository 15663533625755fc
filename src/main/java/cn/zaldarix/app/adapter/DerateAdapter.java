/*
 * Lists refund and reduction entries, one derate_item row for each ExtraRefundsBean. Each row
 * shows a label for the kind of entry and the amount with a ¥ prefix. Callers fill the list
 * returned by getRefunds, and rows take no clicks.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ExtraRefundsBean;

import java.util.ArrayList;
import java.util.List;

public class DerateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<ExtraRefundsBean> refunds;
    private Context context;

    public DerateAdapter(Context context) {
        this.context = context;
        refunds = new ArrayList<>();
    }

    /**
     * Returns the live list. Callers change it directly and must notify the RecyclerView
     * themselves.
     */
    public List<ExtraRefundsBean> getRefunds() {
        return refunds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(context).inflate(R.layout.derate_item, parent, false);
        DerateViewHolder derateViewHolder = new DerateViewHolder(view1);
        return derateViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DerateViewHolder) {
            ((DerateViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return refunds.size();
    }

    class DerateViewHolder extends RecyclerView.ViewHolder {

        public DerateViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);
        }

        TextView nameView;
        TextView valueView;

        public void bind(int position) {
            ExtraRefundsBean extraRefundsBean = refunds.get(position);
            // A null bean or null field is skipped without writing anything, so that row's views
            // keep the text they already had.
            if (extraRefundsBean != null) {
                if (extraRefundsBean.refundType != null) {
                    // refundType "1" labels the row 退款 and "2" labels it 减免. Any other value
                    // leaves the label unchanged.
                    if (extraRefundsBean.refundType.equals("1")) {
                        nameView.setText("退款");
                    } else if (extraRefundsBean.refundType.equals("2")) {
                        nameView.setText("减免");
                    }
                }
                if (extraRefundsBean.refundMoney != null) {
                    // The amount is shown as given after the currency sign, so refundMoney "12.5"
                    // shows as ¥12.5.
                    valueView.setText("¥" + extraRefundsBean.refundMoney);
                }
            }
        }
    }

}
