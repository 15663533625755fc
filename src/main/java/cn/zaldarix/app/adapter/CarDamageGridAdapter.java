/*
 * Feeds a grid of up to eight damage photos, showing each stored bitmap plus one trailing add tile
 * while there is room. getCount and getView read the same shared list and use the same size bands.
 * An empty list gives a single camera tile, one to seven photos give the photos followed by a plus
 * tile, and eight photos fill the grid with no add tile.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarDamageBean;

import java.util.List;

/**
 * 车损照片GridAdapter（最多8张）
 */
public class CarDamageGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Held by reference, so the caller edits this list and then refreshes the grid; its size alone
     * decides the cell count and which image each cell gets.
     */
    private List<CarDamageBean> damageList;

    public CarDamageGridAdapter(Context context, List<CarDamageBean> carDamageList) {
        inflater = LayoutInflater.from(context);
        this.damageList = carDamageList;
    }

    @Override
    public int getCount() {
         // Sizes 0 to 7 add one cell for the add tile, e.g. 3 photos give 4 cells; a size of 8
         // gives exactly 8, and any larger size is also capped at 8.
         return  (damageList.size()>=0&&damageList.size()<=7)?damageList.size()+1:  (damageList.size()==8?damageList.size():8);
    }

    @Override
    public Object getItem(int position) {
        return  damageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Inflates the cell only when there is no recycled view; otherwise it reuses the ImageView
        // cached in the view's tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.gride_item, null);
            viewHolder = new ViewHolder();
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if (damageList == null) {
            return null;
        }
        if (damageList.size() == 0) {
            if (position == 0) {
                viewHolder.photoView.setImageResource(R.drawable.damage_cam);
            }
        } else if (damageList.size() >= 1 && damageList.size() <= 7) {   //当前照片的数量大于等于1张，小于“上限”
            // With 3 photos, positions 0 to 2 show bitmaps and position 3, equal to the size, is
            // the plus tile.
            if (position == damageList.size()) {
                viewHolder.photoView.setImageResource(R.drawable.damage_plus);
            } else {
                viewHolder.photoView.setImageBitmap(damageList.get(position).picBitmap);
            }
        } else if (damageList.size() == 8) {
            viewHolder.photoView.setImageBitmap(damageList.get(position).picBitmap);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView photoView;
    }
}
