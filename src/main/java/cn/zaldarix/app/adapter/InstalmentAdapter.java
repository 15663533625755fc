/*
 * Shows an instalment payment schedule in a RecyclerView. Each row shows the amount, the due date
 * with its overdue state, and a paid or unpaid status. Data comes only through the list returned
 * by getInstalments, which starts empty. After changing that list, the caller has to notify the
 * adapter before the rows refresh.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.Instalments;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InstalmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Instalments> instalments;
    
    /**
     * 构造器，传入上下文。
     *
     * @param context  Context
     */
    public InstalmentAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount returns 0 until data is added through the getter.
        instalments = new ArrayList<>();
    }
    
    public List<Instalments> getInstalments() {
        // Returns the adapter's own list rather than a copy, so edits made by callers are what the
        // rows display.
        return instalments;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View m = LayoutInflater.from(context).inflate(R.layout.stages_item, parent, false);
        return new InstalmentViewHolder(m);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only builds InstalmentViewHolder, so every holder bound here passes
        // this check.
        if (viewHolder instanceof InstalmentViewHolder) {
            ((InstalmentViewHolder) viewHolder).bind(i);
        }
    }
    
    @Override
    public int getItemCount() {
        return instalments.size();
    }
    
    class InstalmentViewHolder extends RecyclerView.ViewHolder {
        TextView priceText;
        TextView dateText;
        TextView statusText;
        
        public InstalmentViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
        
        public void bind(int position) {
            Instalments bean = instalments.get(position);
            if (bean != null) {
                // An empty amount shows "¥***" instead of a blank price.
                if (!StringUtil.isEmpty(bean.money)) {
                    priceText.setText("¥" + bean.money);
                } else {
                    priceText.setText("¥" + "***");
                }
                if (!StringUtil.isEmpty(bean.deadLineTime)) {
                    // The date is only written when the status is "0" (plain date in dark grey) or
                    // "1" (overdue note added, in orange). An empty or other status leaves the
                    // date view as it was.
                    if (!StringUtil.isEmpty(bean.deadLineStatus)) { // 0:正常，1:逾期
                        if (bean.deadLineStatus.equals("0")) {
                            dateText.setText("(" + bean.deadLineTime + ")");
                            dateText.setTextColor(Color.parseColor("#333333"));
                        } else if (bean.deadLineStatus.equals("1")) {
                            dateText.setText("(" + bean.deadLineTime + "，已逾期" + ")");
                            dateText.setTextColor(Color.parseColor("#ff8341"));
                        }
                    }
                } else {
                    // A missing due date is masked as "(***)", whatever the status is.
                    dateText.setText("(***)");
                }
                // Pay status "0" shows the unpaid string in orange, and "1" shows the paid string
                // in grey. An empty or other value leaves the status view as it was.
                if (!StringUtil.isEmpty(bean.payStatus)) {
                    if (bean.payStatus.equals("0")) {
                        statusText.setText(context.getString(R.string.pay_not));
                        statusText.setTextColor(Color.parseColor("#ff8341"));
                    } else if (bean.payStatus.equals("1")) {
                        statusText.setText(context.getString(R.string.pay_already));
                        statusText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
    }
    
}
