/*
 * Row holder for BaseListAdapter: bind receives the position and the whole list, so each subclass
 * picks and displays its own item.
 */
package cn.zaldarix.app.fragment.Base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class ListViewHolder<T> extends RecyclerView.ViewHolder {
    public ListViewHolder(View itemView) {
        super(itemView);
    }
    abstract public void bind(int position, List<T> items);
}
