/*
 * Shows a city list grouped by initial. Each row shows the city name, and the first row of each
 * initial group also shows the initial as a header. Because the header appears only at the first
 * index with a given initial character, the list needs to be ordered by initial for each group to
 * have one header at its top.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.City;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<City> cities = null;

    public CityAdapter(Context mContext, List<City> list) {
        this.context = mContext;
        this.cities = list;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        City mContent = cities.get(position);
        CityViewHolder viewHolder;
        if (view == null) {
            viewHolder = new CityViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_city1, null);
            viewHolder.cityText = (TextView) view.findViewById(R.id.tv_city);
            viewHolder.catalogText = (TextView) view.findViewById(R.id.tv_catlog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CityViewHolder) view.getTag();
        }

        // For example, with initials A, B, B, position 2 maps to section 'B' (char code 66), whose
        // first position is 1. Only position 1 then shows the header, and position 2 hides it.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            //这一项分组的item，显示catlog
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(mContent.initial);
        } else {
            //这一项不是分组的item
            viewHolder.catalogText.setVisibility(View.GONE);
        }
        viewHolder.cityText.setText(this.cities.get(position).cityName);
        return view;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the initial's first character, used as it is, without
        // upper-casing. An empty initial throws.
        return cities.get(position).initial.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // This linear scan runs once for every bound row. It returns the first index whose
        // upper-cased initial starts with the section character, or -1 if none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).initial;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object [] getSections() {
        return null;
    }

    /**
     * Caches the two text views so findViewById runs only when a row is first inflated.
     */
    final static class CityViewHolder {
        TextView catalogText;
        TextView cityText;
    }
}
