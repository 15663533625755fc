/*
 * Shows daily rental prices as day cells. The list covers every cell, but only the realDataSize
 * cells from startPosition on show a day of the month and a price; all others are blank. Items are
 * read at their own adapter position, so the list has to include entries for the leading blank
 * cells too.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveDayRentItem;

import feezu.wcz_lib.util.DateFormatter;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReserveDayAdapter extends RecyclerView.Adapter {


    private List<ReserveDayRentItem> items = new ArrayList<ReserveDayRentItem>();
    /**
     * Index of the first cell with real data. Cells before it are shown blank.
     */
    private int startPosition=0;
    /**
     * Number of real-data cells after startPosition. Cells past them are blank.
     */
    private int realDataSize=0;

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates DayViewHolder, so every holder here is one.
        DayViewHolder dayHolder=(DayViewHolder)holder;
        bindItem(dayHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DayViewHolder holder=newHolder(parent,viewType);

        return holder;
    }


    public ReserveDayAdapter(Context mContext,List<ReserveDayRentItem> itemList,int startPostition,int realDataSize) {
        this.context = mContext;
        this.items =itemList;
        this.startPosition=startPostition;
        this.realDataSize=realDataSize;

    }

    public DayViewHolder newHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.reserve_day_recycle_item, parent, false);
        return new DayViewHolder(view);
    }

    public void bindItem(DayViewHolder holder, int position) {
        // Real data fills positions startPosition to startPosition + realDataSize - 1. For
        // example, start 3 and size 30 fill positions 3 to 32.
        if (position >= startPosition && position < (realDataSize + startPosition)) {
            ReserveDayRentItem priceItem = items.get(position);
            // Keeps only the two-digit day of the month from a yyyy-MM-dd date.
            String riqi = DateFormatter.convert(priceItem.date, "yyyy-MM-dd", "dd");

            holder.dayText.setText(riqi);
            if (!StringUtil.isEmpty(priceItem.price)) {
                // The price is parsed as a decimal and truncated toward zero, so "199.9" shows as
                // "¥199". A non-numeric price throws NumberFormatException.
                int price = (int) Double.parseDouble(priceItem.price);
                holder.priceText.setText("¥" + price);
            } else {
                holder.priceText.setText("");
            }

        } else {
            // Blank cells are cleared explicitly so a recycled holder does not keep an earlier day
            // or price.
            holder.dayText.setText("");
            holder.priceText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder{
        TextView dayText;
        TextView priceText;
        public DayViewHolder(View itemView) {
            super(itemView);
            dayText= (TextView) itemView.findViewById(R.id.riqi);
            priceText= (TextView) itemView.findViewById(R.id.price);
        }
    }
}
