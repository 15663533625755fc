/*
 * Decorates another RecyclerView adapter with an entry animation. Creation, binding, counts, view
 * types, ids and recycling are all forwarded to the wrapped adapter. An observer on that adapter
 * re-issues each of its change notifications on this one, which keeps the list in step. After each
 * bind, any running animation on the row is cancelled, and ItemAnimationHelper receives the
 * position, the row and a slide-up plus fade-in pair.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a RecyclerView adapter and lets each row slide in from the bottom and fade in the first
 * time it is shown (timing by ItemAnimationHelper). Everything else is left to the wrapped
 * adapter, whose change notifications are passed on.
 */
public class SlideInBottomAnimatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The wrapped adapter, which owns the data and creates the view holders.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Its measured height sets how far below its place each row starts.
     */
    private final RecyclerView recyclerView;
    private final ItemAnimationHelper animationHelper;

    public SlideInBottomAnimatorAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.animationHelper = new ItemAnimationHelper(recyclerView);
        // The RecyclerView only watches this wrapper, so without this observer, changes in the
        // wrapped adapter would never reach the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView.Adapter has no notify call for moving a range of items, so a move
                // of several items becomes a full refresh.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        // A reused row may still be mid-animation from its earlier position, and cancelling first
        // keeps the old and new animations from fighting.
        animationHelper.cancelAnimation(holder.itemView);
        animationHelper.animateItem(position, holder.itemView, getAnimators(holder.itemView));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    /**
     * The row rises from below the bottom of the list and its alpha goes back up to 1.
     */
    private Animator[] getAnimators(View view) {
        // For a list 1200 px tall, a row starts 1200 px lower at alpha 0 and ends in place at
        // alpha 1. Before the list is measured the height is 0, so the row only fades in.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", recyclerView.getMeasuredHeight(), 0),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        };
    }
}
