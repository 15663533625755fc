/*
 * Shows a list of campaigns in a RecyclerView, each row with a name and an activity-time line. Row
 * clicks go to the listener given at construction, along with their position. Rows come from the
 * list returned by getMeals, which starts empty.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.MealBean;

import java.util.ArrayList;
import java.util.List;

public class MealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private OnItemClickListener listener;
	private List<MealBean> meals;
	
	/**
	 * 构造器，传入上下文和条目点击监听器。
	 *
	 * @param context  Context
	 */
	public MealAdapter(Context context, OnItemClickListener mListener) {
		this.context = context;
		this.listener = mListener;
		meals = new ArrayList<>();
	}
	
	public List<MealBean> getMeals() {
		// Returns the adapter's own list, so callers fill it directly and then notify the adapter.
		return meals;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View m = LayoutInflater.from(context).inflate(R.layout.meal_item, parent, false);
		return new MealViewHolder(m);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		if (viewHolder instanceof MealViewHolder) {
			((MealViewHolder) viewHolder).bind(i);
		}
	}
	
	@Override
	public int getItemCount() {
		return meals.size();
	}
	
	class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleText;
		TextView dateText;
		
		public MealViewHolder(View itemView) {
			super(itemView);
			// The click listener is attached once per holder. Because the position is read when
			// the click happens, a recycled holder reports the row it currently shows.
			itemView.setOnClickListener(this);
			titleText = (TextView)itemView.findViewById(R.id.tv_title);
			dateText = (TextView)itemView.findViewById(R.id.tv_date);
		}
		
		public void bind(int position) {
			MealBean bean = meals.get(position);
			// Values are set without empty checks. A null timeLimit appears as the text "null"
			// after the prefix, through string concatenation.
			titleText.setText(bean.campaginName);
			dateText.setText("活动时间：" + bean.timeLimit);
		}
		
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemClick(v, getPosition());
			}
		}
	}
	
}
