/*
 * Lists card numbers for single selection in a RecyclerView, followed by one footer row that shows
 * a fixed no-more-cards message. checkedPosition marks the selected row: onBindViewHolder ticks
 * that row's checkbox and colours its number, and setCheckedPosition moves the mark and redraws.
 * The adapter itself is the click listener for every row. A tap reads the holder from the row's
 * tag and reports its position to the OnItemClickListener. Cards arrive through addItems, and the
 * footer always follows them.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CardInfo;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;

    private OnItemClickListener itemClickListener;
    private List<CardInfo> cardInfos;
    private LinearLayout footerLoadingView;
    private TextView footerInfoText;
    private TextView footerErrorText;
    /**
     * Index of the selected card row; -1 matches no row, so no box is ticked.
     */
    private int checkedPosition = -1;

    public CardListItemAdapter(Context mContext, OnItemClickListener mListener, int checkedPosition) {
        this.context = mContext;
        cardInfos = new ArrayList<>();
        itemClickListener = mListener;
        this.checkedPosition = checkedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {// 如果是主项则创建主项
            View view = LayoutInflater.from(context).inflate(R.layout.item_card_number, parent, false);
            holder = new ItemViewHolder(view);
        } else {// 创建底部的加载
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footerInfoText = (TextView) view.findViewById(R.id.tv_info);
            footerLoadingView = (LinearLayout) view.findViewById(R.id.loading);
            footerErrorText = (TextView) view.findViewById(R.id.tv_err);
            showFooterEmpty();
            holder = new CardListFooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 设置主项内容
        if (holder instanceof ItemViewHolder) {
            // Every bind sets the full checked or unchecked look, because a recycled holder may
            // still show the previous row's state.
            if (checkedPosition == position) {
                ((ItemViewHolder) holder).checkbox.setChecked(true);
                ((ItemViewHolder) holder).card_number.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                ((ItemViewHolder) holder).checkbox.setChecked(false);
                ((ItemViewHolder) holder).card_number.setTextColor(context.getResources().getColor(R.color.color_black));
            }
            ((ItemViewHolder) holder).itemRl.setOnClickListener(this);
            ((ItemViewHolder) holder).itemRl.setTag(holder);

            // A null entry or an empty cardNum shows the unknown-number text instead of failing.
            CardInfo cardInfo = cardInfos.get(position);
            if (cardInfo != null && StringUtil.isEmpty(cardInfo.cardNum) == false) {
                ((ItemViewHolder) holder).card_number.setText("卡号：" + cardInfos.get(position).cardNum);
            } else {
                ((ItemViewHolder) holder).card_number.setText("卡号：未知");
            }
        }

    }


    /**
     * One more than the card count, for the footer. With no cards it is 1, so the footer shows
     * alone.
     */
    @Override
    public int getItemCount() {
        if (cardInfos == null || cardInfos.size() <= 0)
            return 1;

        return cardInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) //最后一项为底部加载项
            return 1;
        return 0;
    }

    /**
     * Redraws only when the selection changes. For example, with checkedPosition 2, a call with 4
     * unticks row 2 and ticks row 4 in one notifyDataSetChanged pass, while a repeat call with 4
     * does nothing.
     */
    public void setCheckedPosition(int position) {
        if (checkedPosition != position) {
            checkedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Only taps on itemRl are handled. The holder comes back from the tag set in onBindViewHolder,
     * and its position is read at tap time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemRl:
                if (itemClickListener != null) {
                    ItemViewHolder holder = (ItemViewHolder) v.getTag();
                    itemClickListener.onItemClick(v, holder.getPosition());
                }
                break;
        }
    }

    /**
     * Views of one card row, filled by ButterKnife.bind from itemView by id.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_choose)
        CheckBox checkbox;
        @Bind(R.id.card_number)
        TextView card_number;
        @Bind(R.id.itemRl)
        RelativeLayout itemRl;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //底部加载更多
    public class CardListFooterHolder extends RecyclerView.ViewHolder {

        public CardListFooterHolder(View view) {
            super(view);
        }
    }

    /**
     * 最后显示无内容
     */
    public void showFooterEmpty() {
        // Null checks cover calls made before any footer has been created.
        if (footerLoadingView != null)
            footerLoadingView.setVisibility(View.GONE);
        if (footerInfoText != null) {
            footerInfoText.setText("没有更多卡号...");
            footerInfoText.setVisibility(View.VISIBLE);
        }
        if (footerErrorText != null)
            footerErrorText.setVisibility(View.GONE);
    }


    /**
     * 添加卡号信息
     */
    public void addItems(List<CardInfo> cardDataList) {
        // Appends to the current cards without moving checkedPosition, so the same index stays
        // marked.
        cardInfos.addAll(cardDataList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView or resetting checkedPosition.
     */
    public void clearItems() {
        if (cardInfos != null) {
            cardInfos.clear();
        }
    }

}
