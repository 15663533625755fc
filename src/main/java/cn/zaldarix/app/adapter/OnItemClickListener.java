/*
 * Single-method callback for row taps, which hands over both the tapped view and the row position.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

/**
 * Click on a row of a list adapter: the clicked view and the row's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
