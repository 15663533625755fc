/*
 * Lists the given reason strings in a ListView, one row per array entry, each with a text and a
 * checkbox. The first row's checkbox is set checked.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zaldarix.app.R;

public class ReasonAdapter extends BaseAdapter {

    private String[] reasons;
    private Context context;

    public ReasonAdapter(Context context, String[] beans) {
        super();
        this.reasons = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is the array length, so the array must not be null.
        return reasons.length;
    }

    @Override
    public Object getItem(int position) {
        return reasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String bean = reasons[position];

        ReasonViewHolder holder = null;
        // The inflater is looked up on every call, even when a recycled view makes it unnecessary.
        LayoutInflater flater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_selected, null);
            holder = new ReasonViewHolder();
            holder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }

        holder.reasonText.setText(bean);

        // The checkbox is looked up again on every bind, not just once at inflation, and is then
        // stored in the holder.
        CheckBox cb_yes_not = (CheckBox) convertView.findViewById(R.id.cb_yes_not);

        holder.checkBox = cb_yes_not;

        // Only position 0 is set checked here. This method never changes other rows' checkboxes,
        // so their state comes from the layout or from a recycled view's earlier use.
        if (position == 0) {
            holder.checkBox.setChecked(true);
        }

        return convertView;

    }

    static class ReasonViewHolder {
        TextView reasonText;
        CheckBox checkBox;
    }
}
