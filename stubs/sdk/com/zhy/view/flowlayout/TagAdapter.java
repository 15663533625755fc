// Replacement for the flowlayout library (not served here), written from its caller.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for the flowlayout library's adapter: the tag data, and the view for each tag made
 * by getView. notifyDataChanged makes the TagFlowLayout it is set on rebuild its tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private Runnable onDataChanged;

    /**
     * Unlike the library, there is no List constructor and no setSelectedList preselection.
     */
    public TagAdapter(T[] datas) {
        this.datas = datas != null ? new ArrayList<>(Arrays.asList(datas)) : new ArrayList<T>();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}
