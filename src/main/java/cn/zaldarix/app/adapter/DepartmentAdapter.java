/*
 * Shows department names as a single-choice list in a RecyclerView with no footer. The name list
 * is used as passed by the caller, and checkedPosition picks the row drawn ticked and in the
 * primary colour. onCreateViewHolder and onBindViewHolder hand off to the public createHolder and
 * bindHolder, which can also be called directly. Every row tap comes back to this adapter, which
 * reports the holder's position to the OnItemClickListener; setCheckedPosition moves the mark.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;

import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentHolder> implements View.OnClickListener {
    private Context context;

    private OnItemClickListener itemClickListener;
    private List<String> departmentNames;
    /**
     * -1 matches no position, so no row is ticked.
     */
    private int checkedPosition = -1;

    public DepartmentAdapter(Context mContext, List<String> departmentDataList, OnItemClickListener mListener, int checkedPosition) {
        this.context = mContext;
        departmentNames = departmentDataList;
        itemClickListener = mListener;
        this.checkedPosition = checkedPosition;
    }

    @Override
    public DepartmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DepartmentHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_department, parent, false);
        return new DepartmentHolder(view);
    }

    @Override
    public void onBindViewHolder(DepartmentHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(DepartmentHolder holder, final int position) {
        // Both branches set the checkbox and the colour, because a holder is reused across
        // positions and may carry the last row's look.
        if (checkedPosition == position) {
            holder.checkbox.setChecked(true);
            holder.department_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.checkbox.setChecked(false);
            holder.department_name.setTextColor(context.getResources().getColor(R.color.color_black));
        }

        holder.department_name.setText(departmentNames.get(position));
        holder.department_itemRl.setOnClickListener(this);
        // The tag lets onClick recover the holder, and from it the position, from the tapped view.
        holder.department_itemRl.setTag(holder);

    }


    /**
     * Zero for a null or empty list, so no rows are drawn and bindHolder is never asked for a
     * name.
     */
    @Override
    public int getItemCount() {
        if (departmentNames == null || departmentNames.size() <= 0)
            return 0;

        return departmentNames.size();
    }

    /**
     * Skips the full redraw when the same position is selected again.
     */
    public void setCheckedPosition(int position) {
        if (checkedPosition != position) {
            checkedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.department_itemRl:
                if (itemClickListener != null) {
                    DepartmentHolder holder = (DepartmentHolder) v.getTag();
                    // Uses the holder's position at tap time, not the one it had when bound.
                    itemClickListener.onItemClick(v, holder.getPosition());
                }
                break;
        }
    }

    public class DepartmentHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.department_choose)
        CheckBox checkbox;
        @Bind(R.id.department_name)
        TextView department_name;
        @Bind(R.id.department_itemRl)
        RelativeLayout department_itemRl;

        public DepartmentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
