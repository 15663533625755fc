/*
 * Shows the recharge amount options in a RecyclerView and tracks which one is selected. setItems
 * replaces the list and redraws it. onBindViewHolder fills each row and paints the row at
 * selectedPosition with the primary colour and a bordered background. A tap on any row reaches the
 * adapter's own onClick, which reads the row holder from the view tag, records that position as
 * the selection, forwards it to the listener and redraws every row so the old highlight
 * disappears.
 */
package cn.zaldarix.app.activity.balance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.RechargeTypeBean;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.BalanceViewHolder>
	implements View.OnClickListener {
	private Context context;
	private List<RechargeTypeBean> items;
	private OnItemClickListener listener;
	/**
	 * Index of the highlighted row. It starts at 0, so the first option looks selected before any
	 * tap, and setItems does not reset it.
	 */
	private int selectedPosition = 0;

	public BalanceAdapter(Context mContext, OnItemClickListener listener) {
		this.context = mContext;
		this.listener = listener;
		this.items = new ArrayList<>();
	}

	public class BalanceViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.money)
		TextView money;
		@Bind(R.id.presentMoney)
		TextView presentMoney;
		@Bind(R.id.balance_item_rl)
		RelativeLayout balance_item_rl;

		public BalanceViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	@Override
	public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_balance, parent, false);
		return new BalanceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BalanceViewHolder holder, int position) {
		// getItemCount already returns 0 for an empty list, so this guard only matters if a bind
		// arrives with no items.
		if (items != null && items.size() > 0) {
			RechargeTypeBean bean = items.get(position);
			holder.money.setText(bean.money);
			// presentMoney is shown only when the item has a non-empty msg. GONE also removes the
			// space it would take up.
			if (!StringUtil.isEmpty(bean.msg)) {
				holder.presentMoney.setVisibility(View.VISIBLE);
				holder.presentMoney.setText(bean.msg);
			} else {
				holder.presentMoney.setVisibility(View.GONE);
			}
			// Both branches set the colours and the background because a recycled holder keeps the
			// look of the row it showed before.
			if (position == selectedPosition) {
				holder.money.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				holder.presentMoney.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				holder.balance_item_rl.setBackgroundResource(R.drawable.balance_item_border);
			} else {
				holder.money.setTextColor(context.getResources().getColor(R.color.color_black));
				holder.presentMoney.setTextColor(context.getResources().getColor(R.color.color_grays));
				holder.balance_item_rl.setBackgroundResource(R.drawable.shape_bg_gray);
			}
			holder.balance_item_rl.setOnClickListener(this);
			// The holder is stored as the tag so the single shared onClick can tell which row was
			// tapped.
			holder.balance_item_rl.setTag(holder);
		}
	}

	@Override
	public int getItemCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	public void setItems(List<RechargeTypeBean> list) {
		// A null or empty list is ignored, so the previous items stay on screen.
		if (list != null && list.size() > 0) {
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.balance_item_rl:
				if (listener != null) {
					BalanceViewHolder holder = (BalanceViewHolder) v.getTag();
					// The selection is stored before the listener runs, so the listener already
					// sees the new value through getSelectedPosition. When there is no listener, a
					// tap changes nothing, not even the highlight.
					selectedPosition = holder.getPosition();
					listener.onItemClick(v, holder.getPosition());
					notifyDataSetChanged();
				}
				break;
		}
	}
}
