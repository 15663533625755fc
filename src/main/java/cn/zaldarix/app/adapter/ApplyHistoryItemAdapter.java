/*
 * Feeds a RecyclerView with application history rows followed by one footer row, which shows
 * either a loading indicator or an end-of-list message. Entries accumulate in applyHistories
 * through addItems. getItemCount adds one for the footer, and getItemViewType marks the last
 * position as type 1, so onCreateViewHolder inflates the footer layout there and the row layout
 * everywhere else. Creating the footer stores its three child views in fields, which
 * showFooterLoading and showFooterEnd toggle later; before any footer exists, those calls change
 * nothing. Row taps go to the OnItemClickListener with the row's position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.GovernmentApplyHistory;

import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ApplyHistoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private OnItemClickListener itemClickListener;
    private List<GovernmentApplyHistory> applyHistories;
    /**
     * The three footer children are set each time a footer holder is created and stay null until
     * then, which is why the show methods check each one.
     */
    private LinearLayout footerLoadingView;
    private TextView footerInfoText;
    private TextView footerErrorText;

    public ApplyHistoryItemAdapter(Context mContext, OnItemClickListener mListener) {
        this.context = mContext;
        // Starts empty, so getItemCount returns 1 and only the footer shows until addItems runs.
        applyHistories = new ArrayList<GovernmentApplyHistory>();
        itemClickListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {// 如果是主项则创建主项
            View view = LayoutInflater.from(context).inflate(R.layout.item_apply_history, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == 1) {// 创建底部的加载
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footerInfoText = (TextView) view.findViewById(R.id.tv_info);
            footerLoadingView = (LinearLayout) view.findViewById(R.id.loading);
            footerErrorText = (TextView) view.findViewById(R.id.tv_err);
            // A new footer always starts in the loading state, so a showFooterEnd call made before
            // the footer existed leaves no trace on it.
            showFooterLoading();
            holder = new ApplyHistoryFooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 设置主项内容
        if (holder instanceof ItemViewHolder) {
            // Only item holders reach this line, and the footer is always the last position, so
            // position here is below applyHistories.size().
            GovernmentApplyHistory applyHistory = applyHistories.get(position);
            ((ItemViewHolder) holder).apply_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the tapped view and the position captured when this row was bound.
                    itemClickListener.onItemClick(v, position);
                }
            });
            ((ItemViewHolder) holder).apply_main.setTag(holder);
            ((ItemViewHolder) holder).apply_car_time_title.setText(applyHistory.applyDate);
            // Status "2", "1" and "3" map to passed, rejected and cancelled, the codes the detail
            // screen reads. Any other value leaves the text and colour the recycled view already had.
            if ("2".equals(applyHistory.status)) {
                ((ItemViewHolder) holder).apply_status.setText("通过");
                ((ItemViewHolder) holder).apply_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if ("1".equals(applyHistory.status)) {
                ((ItemViewHolder) holder).apply_status.setText("未通过");
                ((ItemViewHolder) holder).apply_status.setTextColor(context.getResources().getColor(R.color.orange));
            } else if ("3".equals(applyHistory.status)) {
                ((ItemViewHolder) holder).apply_status.setText("已取消");
                ((ItemViewHolder) holder).apply_status.setTextColor(context.getResources().getColor(R.color.red));
            }
            ((ItemViewHolder) holder).apply_car_name.setText(applyHistory.carName);
            ((ItemViewHolder) holder).apply_license_num.setText(applyHistory.license);
            ((ItemViewHolder) holder).apply_car_time_from.setText(applyHistory.pickCarDate);
            ((ItemViewHolder) holder).apply_car_time_to.setText(applyHistory.returnCarDate);

        }

    }


    /**
     * Never less than 1. With no entries only the footer is counted; otherwise it is entries plus
     * footer. For example, 5 entries give 6 items: positions 0 to 4 are rows and 5 is the footer.
     */
    @Override
    public int getItemCount() {
        if (applyHistories == null || applyHistories.size() <= 0)
            return 1;

        return applyHistories.size() + 1;
    }

    /**
     * Type 1 is the footer and type 0 a history row, chosen by whether position is the last one.
     * With 5 entries, position 5 gives 5 + 1 == 6 == getItemCount(), so it becomes the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) //最后一项为底部加载项
            return 1;
        return 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.apply_car_time_title)
        TextView apply_car_time_title;
        @Bind(R.id.apply_status)
        TextView apply_status;
        @Bind(R.id.apply_car_name)
        TextView apply_car_name;
        @Bind(R.id.apply_license_num)
        TextView apply_license_num;
        @Bind(R.id.apply_car_time_from)
        TextView apply_car_time_from;
        @Bind(R.id.apply_car_time_to)
        TextView apply_car_time_to;
        @Bind(R.id.apply_main)
        PercentLinearLayout apply_main;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * The footer holder carries no fields; the adapter keeps the footer's children in its own
     * fields instead.
     */
    public class ApplyHistoryFooterHolder extends RecyclerView.ViewHolder {

        public ApplyHistoryFooterHolder(View view) {
            super(view);
        }
    }


    /**
     * 添加历史纪录
     */
    public void addItems(List<GovernmentApplyHistory> histories) {
        // Appends after the existing entries, so the footer moves to the new last position.
        // histories must not be null because addAll rejects null. notifyDataSetChanged redraws
        // every row.
        applyHistories.addAll(histories);
        notifyDataSetChanged();
    }

    /**
     * Only empties the list; the RecyclerView learns of the change through the
     * notifyDataSetChanged in the next addItems call.
     */
    public void clearItems() {
        if (applyHistories != null) {
            applyHistories.clear();
        }
    }

    /**
     * 显示加载时的布局
     */
    public void showFooterLoading() {
        // Each footer view is null-checked because these fields stay null until a footer holder
        // has been created.
        if (footerLoadingView != null)
            footerLoadingView.setVisibility(View.VISIBLE);
        if (footerInfoText != null)
            footerInfoText.setVisibility(View.GONE);
        if (footerErrorText != null)
            footerErrorText.setVisibility(View.GONE);
    }

    /**
     * 标识没有内容了
     */
    public void showFooterEnd() {
        if (footerLoadingView != null)
            footerLoadingView.setVisibility(View.GONE);
        if (footerInfoText != null) {
            // Replaces the loading indicator with this fixed end-of-list text; the error text is
            // hidden in both states.
            footerInfoText.setText("没有更多申请历史...");
            footerInfoText.setVisibility(View.VISIBLE);
        }
        if (footerErrorText != null)
            footerErrorText.setVisibility(View.GONE);
    }


}
