// Replacement for the flowlayout library (not served here), written from its caller.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Replacement for the flowlayout library's tag layout: shows the adapter's tags in a flow layout
 * and lets the user select them by tapping. A tap on a selected tag deselects it; a tap on another
 * selects it, unless the most allowed (layout attribute {@code max_select}; -1, the default,
 * means no limit) are already selected, where a limit of 1 moves the selection instead. After each
 * change the OnSelectListener gets the selected positions. Setting or refreshing the adapter
 * clears the selection.
 */
public class TagFlowLayout extends FlowLayout {

    private int maxSelect = -1;
    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    maxSelect = attrs.getAttributeIntValue(i, -1);
                }
            }
        }
    }

    /**
     * The library also offers setOnTagClickListener and getSelectedList; in this stub, callers
     * learn of the selection only through this listener.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setOnDataChanged(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChanged(new Runnable() {
                @Override
                public void run() {
                    rebuildTags();
                }
            });
        }
        rebuildTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void rebuildTags() {
        removeAllViews();
        // Unlike the library, which re-checks the adapter's setSelectedList positions on every
        // rebuild, this stub always leaves nothing selected after a rebuild.
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView holder = new TagView(getContext());
            ViewGroup.LayoutParams tagParams = tag.getLayoutParams();
            MarginLayoutParams holderParams = tagParams instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagParams)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (tagParams instanceof MarginLayoutParams) {
                holderParams.width = LayoutParams.WRAP_CONTENT;
                holderParams.height = LayoutParams.WRAP_CONTENT;
            }
            tag.setDuplicateParentStateEnabled(true);
            tag.setClickable(false);
            holder.addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped((TagView) v, position);
                }
            });
            addView(holder, holderParams);
        }
    }

    private void onTagTapped(TagView tag, int position) {
        if (tag.isChecked()) {
            tag.setChecked(false);
            selected.remove(position);
        } else if (maxSelect == 1 && selected.size() == 1) {
            Integer previous = selected.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            selected.clear();
            tag.setChecked(true);
            selected.add(position);
        } else if (maxSelect > 0 && selected.size() >= maxSelect) {
            return;
        } else {
            tag.setChecked(true);
            selected.add(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    /** Told the positions of the selected tags after every change of the selection. */
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
