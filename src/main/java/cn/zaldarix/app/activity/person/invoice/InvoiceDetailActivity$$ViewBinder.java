/*
 * Wires the invoice detail screen's views into its fields. bind looks up each of nine views by id
 * in the given source, casts it to the field's type and assigns it, and unbind sets the same nine
 * fields back to null.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * Typed on the activity so the binder can write its package-visible fields directly.
 */
public class InvoiceDetailActivity$$ViewBinder<T extends InvoiceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports the quoted field name when an id is absent from the source, so the
   * layout must contain every one of these views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_invoice_header, "field 'tv_invoice_header'");
    target.tv_invoice_header = finder.castView(view, R.id.tv_invoice_header, "field 'tv_invoice_header'");
    view = finder.findRequiredView(source, R.id.tv_texpayernum, "field 'tv_texpayernum'");
    target.tv_texpayernum = finder.castView(view, R.id.tv_texpayernum, "field 'tv_texpayernum'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_emil, "field 'tv_emil'");
    target.tv_emil = finder.castView(view, R.id.tv_emil, "field 'tv_emil'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'");
    target.tv_email = finder.castView(view, R.id.tv_email, "field 'tv_email'");
    view = finder.findRequiredView(source, R.id.tv_logistic_com, "field 'tv_logistic_com'");
    target.tv_logistic_com = finder.castView(view, R.id.tv_logistic_com, "field 'tv_logistic_com'");
    view = finder.findRequiredView(source, R.id.tv_logistic_num, "field 'tv_logistic_num'");
    target.tv_logistic_num = finder.castView(view, R.id.tv_logistic_num, "field 'tv_logistic_num'");
    view = finder.findRequiredView(source, R.id.ll_payer, "field 'll_payer'");
    target.ll_payer = finder.castView(view, R.id.ll_payer, "field 'll_payer'");
  }

  /**
   * Drops the view references once the screen is finished with them; it clears only the fields,
   * not the views themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_invoice_header = null;
    target.tv_texpayernum = null;
    target.tv_start_time = null;
    target.tv_emil = null;
    target.tv_email = null;
    target.tv_logistic_com = null;
    target.tv_logistic_num = null;
    target.ll_payer = null;
  }
}
