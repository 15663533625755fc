/*
 * Connects DepartmentActivity to its layout. bind fills the header text and list fields from
 * required views in source and sends debounced clicks on department_back to onBack. unbind clears
 * the two fields but leaves the listener on the view. A missing id makes findRequiredView fail
 * with the quoted description.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class DepartmentActivity$$ViewBinder<T extends DepartmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.department_all_name, "field 'department_all_name'");
    target.department_all_name = finder.castView(view, R.id.department_all_name, "field 'department_all_name'");
    view = finder.findRequiredView(source, R.id.department_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.department_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.department_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.department_all_name = null;
    target.mRecyclerView = null;
  }
}
