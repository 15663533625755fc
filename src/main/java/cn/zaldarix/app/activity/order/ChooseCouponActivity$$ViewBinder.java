/*
 * Copies the ten views of ChooseCouponActivity's layout into its package-visible fields and later
 * clears them. bind looks up each id in the source, casts the view to the field's declared type
 * and assigns it. unbind nulls the same fields so the activity no longer holds its views.
 * ButterKnife calls bind when the activity binds itself and unbind when it unbinds, so the field
 * list here must match the activity's @Bind fields.
 */
package cn.zaldarix.app.activity.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ChooseCouponActivity$$ViewBinder<T extends ChooseCouponActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id makes findRequiredView fail, with the quoted field name
   * in its message. castView fails the same way when the view's class does not fit the field. The
   * order of the lookups carries no meaning.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    target.iv_warning_icon = finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
    target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
    view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
    target.tv_warning_title = finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
    view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    target.btn_warning_sure = finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'");
    target.rl_shoose_or_not = finder.castView(view, R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'");
    view = finder.findRequiredView(source, R.id.tv_use_or_not, "field 'tv_use_or_not'");
    target.tv_use_or_not = finder.castView(view, R.id.tv_use_or_not, "field 'tv_use_or_not'");
  }

  /**
   * Nulls exactly the fields set in bind, so a field added to one method must also be added to the
   * other.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.refresh = null;
    target.my_recycler = null;
    target.iv_warning_icon = null;
    target.ll_warning = null;
    target.tv_warning_title = null;
    target.btn_warning_sure = null;
    target.ll_content = null;
    target.rl_shoose_or_not = null;
    target.tv_use_or_not = null;
  }
}
