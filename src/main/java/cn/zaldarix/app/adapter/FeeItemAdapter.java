/*
 * Lists fee items as title and amount rows in a RecyclerView. The caller fills the list returned
 * by getItems and then notifies the adapter, and each holder reads its bean by position when
 * bound. There is no footer, so every position is a fee row.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ItemInfo;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用项目列表适配<br>
 */
public class FeeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;//上下文
    /**
     * Owned by the adapter from construction; callers change its contents through getItems instead
     * of replacing it.
     */
    private List<ItemInfo> feeItems;//费用项目List

    //ViewHolder
    class FeeItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;//项目名称（标题）
        TextView priceText;//项目Price（金额）

        //构造方法
        public FeeItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_item_price);
        }

        public void bind(int position) {
            ItemInfo bean = feeItems.get(position);
            // A null entry leaves the recycled row's old text as it was.
            if (bean != null) {
                titleText.setText(bean.itemName);
                // An empty price shows "未知" instead of an amount, e.g. "12.5" shows as "¥12.5".
                if(!StringUtil.isEmpty(bean.price)) {
                    priceText.setText("¥" + bean.price);
                }else {
                    priceText.setText("未知");
                }
            }
        }
    }

    //初始化对象参数
    public FeeItemAdapter(Context context) {
        this.context = context;
        this.feeItems = new ArrayList<>();
    }

    //项目费用List
    public List<ItemInfo> getItems() {
        return feeItems;
    }

    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //转换成View
        View view = LayoutInflater.from(context).inflate(R.layout.fee_item, parent, false);
        return new FeeItemViewHolder(view);
    }

    //加载数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FeeItemViewHolder) {
            FeeItemViewHolder viewHolder = (FeeItemViewHolder) holder;
            viewHolder.bind(position);
        }
    }

    //项目Size
    @Override
    public int getItemCount() {
        // Exactly one row per list entry, so an empty list shows nothing.
        return feeItems.size();
    }
}
