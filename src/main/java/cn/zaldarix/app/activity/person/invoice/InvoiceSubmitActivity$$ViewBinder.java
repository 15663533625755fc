/*
 * Fills every view field of the invoice form activity from the inflated layout and clears them
 * again when the screen goes away. bind looks each view up by resource id and assigns it straight
 * into the activity's fields. Because it writes those fields directly, they must stay non-private
 * and in this package. unbind resets the same 22 fields to null. Code that runs after unbind, such
 * as a late network callback, sees null views rather than stale ones.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * T is bounded to InvoiceSubmitActivity so the binder can write the activity's own typed fields
 * without casting the target.
 */
public class InvoiceSubmitActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.invoice.InvoiceSubmitActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps: findRequiredView locates the view under source, and castView
     * converts it to the field's widget type. In ButterKnife, both steps throw with the quoted
     * field description if the id is missing or has the wrong type, so one layout error stops the
     * whole binding. The fields are written in a fixed sequence, and every one of them is
     * required.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.rg, "field 'rg'");
        target.rg = (RadioGroup) finder.castView(view, R.id.rg, "field 'rg'");
        view = (View) finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
        target.rb1 = (RadioButton) finder.castView(view, R.id.rb1, "field 'rb1'");
        view = (View) finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
        target.rb2 = (RadioButton) finder.castView(view, R.id.rb2, "field 'rb2'");
        view = (View) finder.findRequiredView(source, R.id.et_invoiceheader, "field 'et_invoiceheader'");
        target.et_invoiceheader = (EditText) finder.castView(view, R.id.et_invoiceheader, "field 'et_invoiceheader'");
        view = (View) finder.findRequiredView(source, R.id.ll1, "field 'll1'");
        target.ll1 = (LinearLayout) finder.castView(view, R.id.ll1, "field 'll1'");
        view = (View) finder.findRequiredView(source, R.id.et_taxpayer_number, "field 'et_taxpayer_number'");
        target.et_taxpayer_number = (EditText) finder.castView(view, R.id.et_taxpayer_number, "field 'et_taxpayer_number'");
        view = (View) finder.findRequiredView(source, R.id.ll2, "field 'll2'");
        target.ll2 = (LinearLayout) finder.castView(view, R.id.ll2, "field 'll2'");
        view = (View) finder.findRequiredView(source, R.id.et_add_num, "field 'et_add_num'");
        target.et_add_num = (EditText) finder.castView(view, R.id.et_add_num, "field 'et_add_num'");
        view = (View) finder.findRequiredView(source, R.id.ll3, "field 'll3'");
        target.ll3 = (LinearLayout) finder.castView(view, R.id.ll3, "field 'll3'");
        view = (View) finder.findRequiredView(source, R.id.et_bank, "field 'et_bank'");
        target.et_bank = (EditText) finder.castView(view, R.id.et_bank, "field 'et_bank'");
        view = (View) finder.findRequiredView(source, R.id.ll4, "field 'll4'");
        target.ll4 = (LinearLayout) finder.castView(view, R.id.ll4, "field 'll4'");
        view = (View) finder.findRequiredView(source, R.id.et_linkman, "field 'et_linkman'");
        target.et_linkman = (EditText) finder.castView(view, R.id.et_linkman, "field 'et_linkman'");
        view = (View) finder.findRequiredView(source, R.id.et_phone_number, "field 'et_phone_number'");
        target.et_phone_number = (EditText) finder.castView(view, R.id.et_phone_number, "field 'et_phone_number'");
        view = (View) finder.findRequiredView(source, R.id.et_email_add, "field 'et_email_add'");
        target.et_email_add = (EditText) finder.castView(view, R.id.et_email_add, "field 'et_email_add'");
        // The four divider views are held as plain View, so no cast step is needed; any view type
        // in the layout is accepted for these ids.
        view = (View) finder.findRequiredView(source, R.id.v1, "field 'v1'");
        target.v1 = view;
        view = (View) finder.findRequiredView(source, R.id.v2, "field 'v2'");
        target.v2 = view;
        view = (View) finder.findRequiredView(source, R.id.v3, "field 'v3'");
        target.v3 = view;
        view = (View) finder.findRequiredView(source, R.id.v4, "field 'v4'");
        target.v4 = view;
        view = (View) finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit'");
        target.btn_commit = (Button) finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
        view = (View) finder.findRequiredView(source, R.id.cb_value, "field 'cb_value'");
        target.cb_value = (AppCompatCheckBox) finder.castView(view, R.id.cb_value, "field 'cb_value'");
        view = (View) finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
        target.et_email = (EditText) finder.castView(view, R.id.et_email, "field 'et_email'");
    }

    /**
     * Nulls exactly the fields that bind set, so every field bind assigns is cleared here as well.
     * The activity checks et_bank against null to tell whether this has already run.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.rg = null;
        target.rb1 = null;
        target.rb2 = null;
        target.et_invoiceheader = null;
        target.ll1 = null;
        target.et_taxpayer_number = null;
        target.ll2 = null;
        target.et_add_num = null;
        target.ll3 = null;
        target.et_bank = null;
        target.ll4 = null;
        target.et_linkman = null;
        target.et_phone_number = null;
        target.et_email_add = null;
        target.v1 = null;
        target.v2 = null;
        target.v3 = null;
        target.v4 = null;
        target.btn_commit = null;
        target.cb_value = null;
        target.et_email = null;
    }
}
