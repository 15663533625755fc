/*
 * Connects CardListActivity to its layout. bind looks up each required view by id in source, casts
 * it into the matching field of target, and attaches debounced click listeners that call onSearch,
 * onRepeat and onBack. unbind clears the same eight fields, so the activity no longer holds those
 * views, but the listeners stay on the views. The activity calls bind in onCreate and unbind in
 * onDestroy, so the fields are usable only between those two calls.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class CardListActivity$$ViewBinder<T extends CardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message when the id is absent, so
    // every view looked up here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.card_department_name, "field 'department_name'");
    target.department_name = finder.castView(view, R.id.card_department_name, "field 'department_name'");
    view = finder.findRequiredView(source, R.id.card_search, "field 'mSearch' and method 'onSearch'");
    target.mSearch = finder.castView(view, R.id.card_search, "field 'mSearch'");
    // The debouncing listener drops further clicks until the first one has been handled, so a
    // quick double tap calls onSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.card_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.card_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.card_search_view, "field 'card_search_view'");
    target.card_search_view = finder.castView(view, R.id.card_search_view, "field 'card_search_view'");
    view = finder.findRequiredView(source, R.id.card_list_ground, "field 'mGround'");
    target.mGround = finder.castView(view, R.id.card_list_ground, "field 'mGround'");
    view = finder.findRequiredView(source, R.id.card_list_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.card_list_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.card_list_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.card_list_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.card_list_repeat, "field 'mRepeat' and method 'onRepeat'");
    target.mRepeat = finder.castView(view, R.id.card_list_repeat, "field 'mRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRepeat();
      }
    });
    // card_back has a listener but no field, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.card_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.department_name = null;
    target.mSearch = null;
    target.mRecyclerView = null;
    target.card_search_view = null;
    target.mGround = null;
    target.mTip = null;
    target.mIcon = null;
    target.mRepeat = null;
  }
}
