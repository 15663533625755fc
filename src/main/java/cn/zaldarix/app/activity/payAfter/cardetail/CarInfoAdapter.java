/*
 * Shows a list of CarInfoKeyValue entries as rows of an icon and a name. The left margin of each
 * row depends on its position. The adapter keeps the list reference it was given, so changes to
 * that list appear only after the usual RecyclerView notify calls.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarInfoKeyValue;

import java.util.List;

public class CarInfoAdapter extends RecyclerView.Adapter {

    private List<CarInfoKeyValue> datas;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CarInfoViewHolder.
        bindItemViewHolder((CarInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CarInfoAdapter(List<CarInfoKeyValue> mDatas) {
        datas = mDatas;
    }

    public CarInfoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still gives the root the parent's layout params type.
        CarInfoViewHolder mViewHolder = new CarInfoViewHolder(
                LayoutInflater.from(MyApplication.getAppContext())
                        .inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
        return mViewHolder;
    }

    public void bindItemViewHolder(CarInfoViewHolder holder, int position) {
        CarInfoKeyValue kv = datas.get(position);

        // 获取第三位或者获取第六位时需要改变marginLeft
        if (2 == position || 5 == position) {
            // Each branch builds fresh RelativeLayout params, which replaces the container's XML
            // params and assumes its parent is a RelativeLayout. Because every branch sets a
            // margin, a recycled holder never keeps the margin from its previous position. For
            // example, position 2 on a 2.0-density screen gets 16 dp = 32 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(dpToPx(16), 0, 0, 0);
            holder.itemContainer.setLayoutParams(layoutParams);
        } else if (1 == position || 4 == position) { // 获取第2位或者第5位，则统一设置为2dp
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(dpToPx(2), 0, 0, 0);
            holder.itemContainer.setLayoutParams(layoutParams);
        } else { // 其他项目全部为0
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemContainer.setLayoutParams(layoutParams);
        }

        holder.typeNameView.setText(kv.getName());
        holder.iconView.setBackgroundResource(kv.getPicId());
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        if (datas != null && datas.size() > 0) {
            return datas.size();
        }
        return 0;
    }

    public class CarInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView typeNameView;
        LinearLayout itemContainer;

        public CarInfoViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.type_icon);
            typeNameView = (TextView) itemView.findViewById(R.id.tv_type);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.item_ll);
        }
    }

    // 将dp转换为px
    private int dpToPx(int dp) {
        float density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 2 dp at density 1.5
        // gives 3.0 + 0.5, which truncates to 3 px.
        return (int) (dp * density + 0.5f);
    }
}
