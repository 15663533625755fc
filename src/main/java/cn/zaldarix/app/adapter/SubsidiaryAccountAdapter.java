/*
 * Binds SubsidiaryAccountListBean records to rows showing the deal time, the fee text coloured by
 * its sign, and a type label picked from the dealType code. The adapter starts with an empty list
 * and exposes that same list through getItems, so callers fill or change it directly. Clicking a
 * row forwards the row view and the holder's position to the listener given at construction.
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
import cn.zaldarix.app.bean.SubsidiaryAccountListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>================================================
 * <br/>描述 收支明细的RecyclerView适配器
 * <br/>================================================
 */

public class SubsidiaryAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The live list returned by getItems; getItemCount and bind read it directly. After changing
     * it, callers must notify the adapter before RecyclerView shows the new contents.
     */
    private List<SubsidiaryAccountListBean> items;
    private OnItemClickListener listener;
    private Context context;


    public SubsidiaryAccountAdapter(Context context,OnItemClickListener mListener) {
        this.context=context;
        listener = mListener;
        items = new ArrayList<SubsidiaryAccountListBean>();
    }

    public List<SubsidiaryAccountListBean> getItems() {
        return items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subsidiary_account, parent, false);
        SubsidiaryAccountViewHolder holder = new SubsidiaryAccountViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates SubsidiaryAccountViewHolder instances, so this check
        // passes for every holder it made.
        if (holder instanceof SubsidiaryAccountViewHolder) {
            SubsidiaryAccountViewHolder mHolder = (SubsidiaryAccountViewHolder) holder;
            mHolder.bind(position);
        }
    }

    class SubsidiaryAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView typeView,timeView,priceView;

        public SubsidiaryAccountViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not a single child view.
            itemView.setOnClickListener(this);
            typeView= (TextView) itemView.findViewById(R.id.tv_type);
            timeView= (TextView) itemView.findViewById(R.id.tv_time);
            priceView= (TextView) itemView.findViewById(R.id.tv_price);

        }

        public void bind(int  position) {

            SubsidiaryAccountListBean subsidiaryAccountListBean=items.get(position);
            // A null entry skips all setText calls, so a recycled row keeps the text from its
            // previous binding.
            if (null != subsidiaryAccountListBean) {
                timeView.setText(subsidiaryAccountListBean.dealTime);
                // dealFee must be non-null. A fee with neither sign keeps the colour from the
                // layout or from the row's previous binding.
                if (subsidiaryAccountListBean.dealFee.startsWith("-")){
                    priceView.setTextColor(Color.parseColor("#FF814A"));
                    }else if (subsidiaryAccountListBean.dealFee.startsWith("+")){
                    priceView.setTextColor(Color.parseColor("#8FBE3D"));
                }
                priceView.setText(subsidiaryAccountListBean.dealFee);


                // Codes "1" to "5" each pick a fixed label. Any other code leaves the label
                // unchanged, and a null dealType throws NullPointerException because a String
                // switch cannot take null.
                switch (subsidiaryAccountListBean.dealType){
                    case "1":
                       typeView.setText("充值送");
                        break;
                    case "2":
                        typeView.setText("用车消费");
                        break;
                    case "3":
                        typeView.setText("手动减少");
                        break;
                    case "4":
                        typeView.setText("手动增加");
                        break;
                    case "5":
                        typeView.setText("系统清零");
                        break;
                }

            }

        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Skipped when no listener was given; otherwise the listener receives the clicked
                // row view and the holder's position.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
