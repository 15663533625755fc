/*
 * Shows a paged invoice list followed by a footer row for the loading state. Invoice rows show a
 * checkbox, pick-up and return times and an amount, and clicks on them go to the listener given at
 * construction. The count is always one more than the number of invoices. The last position is the
 * footer, which is created showing loading and is later switched by showLoading, showNoMore or
 * hideFooter.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.InvoiceListBean;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private OnItemClickListener listener;
	private LinearLayout loadingLayout;// 加载中图标
	private TextView infoText; // 无更多数据的text
	private List<InvoiceListBean> invoices;
	
	/**
	 * 构造器，传入上下文和条目点击监听器。
	 *
	 * @param context  Context
	 */
	public InvoiceListAdapter(Context context, OnItemClickListener mListener) {
		this.context = context;
		this.listener = mListener;
		invoices = new ArrayList<>();
	}
	
	public List<InvoiceListBean> getInvoices() {
		return invoices;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// getItemViewType sets the view type: 0 is an invoice row and 1 is the footer.
		if (viewType == 0) {
			View m = LayoutInflater.from(context).inflate(R.layout.invoice_item, parent, false);
			holder = new InvoiceViewHolder(m);
		} else if (viewType == 1) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
			// The footer views are kept in fields so the show/hide methods can reach them. The
			// fields stay null until the footer holder is created, so those methods need the
			// footer to exist first.
			infoText = (TextView) view.findViewById(R.id.tv_info);
			loadingLayout = (LinearLayout) view.findViewById(R.id.loading);
			// A newly created footer always starts in the loading state.
			showLoading();
			holder = new FooterViewHolder(view);
		}
		return holder;
	}
	
	// 显示加载中
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		infoText.setVisibility(View.GONE);
	}
	
	// 显示没有更多数据
	public void showNoMore() {
		loadingLayout.setVisibility(View.GONE);
		infoText.setVisibility(View.VISIBLE);
		infoText.setText("没有更多数据");
	}
	
	public void hideFooter() {
		loadingLayout.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
	}
	
	@Override
	public int getItemViewType(int position) {
		// The last position is the footer. For example, 5 invoices give 6 rows, and position 5
		// gets type 1. An empty list gives only the footer, at position 0.
		return (position + 1 == getItemCount()) ? 1 : 0;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The footer has nothing to bind here. Its state changes only through the show/hide
		// methods.
		if (viewHolder instanceof InvoiceViewHolder) {
			((InvoiceViewHolder) viewHolder).bind(i);
		}
	}
	
	@Override
	public int getItemCount() {
		// The extra row is the footer, so invoice indices run from 0 to getItemCount() - 2.
		return invoices.size() + 1;
	}
	
	class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		CheckBox checkBox;
		TextView startText;
		TextView stopText;
		TextView amountText;
		
		public InvoiceViewHolder(View itemView) {
			super(itemView);
			checkBox = (CheckBox)itemView.findViewById(R.id.cb_checked);
			startText = (TextView)itemView.findViewById(R.id.tv_start);
			stopText = (TextView)itemView.findViewById(R.id.tv_stop);
			amountText = (TextView)itemView.findViewById(R.id.tv_amount);
			// The click listener is set once per holder, and the position is read when the click
			// happens.
			itemView.setOnClickListener(this);
		}
		
		public void bind(int position) {
			InvoiceListBean bean = invoices.get(position);
			// If a field is empty, its text is cleared, so a recycled row does not keep the text
			// from the previous invoice it showed.
			if (bean != null) {
				// The checkbox is set in both directions from isSelect, so a recycled row shows
				// the current invoice's selection.
				if (bean.isSelect) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				if (!StringUtil.isEmpty(bean.pickTime)) {
					startText.setText(bean.pickTime);
				} else {
					startText.setText("");
				}
				if (!StringUtil.isEmpty(bean.returnTime)) {
					stopText.setText(bean.returnTime);
				} else {
					stopText.setText("");
				}
				if (!StringUtil.isEmpty(bean.amount)) {
					amountText.setText("¥" + bean.amount);
				} else {
					amountText.setText("");
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			if (listener != null) {
				// Because the footer is last, the adapter position here is also the index into
				// invoices.
				listener.onItemClick(v, getPosition());
			}
		}
	}
	
	class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View view) {
			super(view);
		}
	}
	
}
