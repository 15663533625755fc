/*
 * Binds the apply-result screen's toolbar, fragment container and menu text view by id, and routes
 * debounced clicks on the menu view to cancelUseCar. unbind clears the three view references.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class ApplyResultActivity$$ViewBinder<T extends ApplyResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = finder.castView(view, R.id.ll_container, "field 'll_container'");
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu' and method 'cancelUseCar'");
    target.tv_menu = finder.castView(view, R.id.tv_menu, "field 'tv_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam converts the clicked view to TextView to match cancelUseCar's parameter type,
        // and fails with the quoted names if the view is not a TextView.
        target.cancelUseCar(
          finder.<TextView>castParam(p0, "doClick", 0, "cancelUseCar", 0)
        );
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ll_container = null;
    target.tv_menu = null;
  }
}
