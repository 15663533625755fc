/*
 * Generic callback for a tap on a list item; it receives the tapped view and its item.
 */
package cn.zaldarix.app.fragment.Base;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
