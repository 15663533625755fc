/*
 * Base RecyclerView adapter that inflates the layout a subclass picks for each view type and wraps
 * it in a ListViewHolder the subclass creates. On bind it wires a click on the row's child with id
 * main to the listener, passing the item at that position, then lets the holder fill itself from
 * the whole list. The row count is one more than the item count whenever there is at least one
 * item, so the last position has no matching item.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.app.R;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> items;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder, which returns a
        // ListViewHolder.
        bindItem((ListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public BaseListAdapter(Context context, List<T> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

    }


    public ListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(getLayoutForViewType(viewType),parent, false);
        return createViewHolder(itemView,viewType);
    }

    protected abstract ListViewHolder createViewHolder(View view, int viewType);

    @Override
    public int getItemCount() {
        // Example: 3 items give 4 rows, where positions 0 to 2 map to items and position 3 has
        // none; an empty list gives 0 rows and no extra row.
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    public void bindItem(final ListViewHolder holder, final int position) {
        View mainView = holder.itemView.findViewById(R.id.main);
        if (mainView != null) {
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is used, so the listener receives the
                    // item that sat at that position when the row was last bound.
                    listener.onItemClick(holder.itemView, items.get(position));
                }
            });
        }
        holder.bind(position, items);
    }

    public abstract int getLayoutForViewType(int viewType);
}
