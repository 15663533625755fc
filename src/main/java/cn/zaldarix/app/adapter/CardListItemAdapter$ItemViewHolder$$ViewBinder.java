/*
 * Fills the three view fields of a CardListItemAdapter.ItemViewHolder from its row by resource id,
 * and clears them on unbind. Every lookup is required, so a missing id stops binding with an error
 * naming the field.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class CardListItemAdapter$ItemViewHolder$$ViewBinder<T extends CardListItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.card_number, "field 'card_number'");
        target.card_number = finder.castView(view, R.id.card_number, "field 'card_number'");
        // The view with id card_choose goes into the field named checkbox, and that field name is
        // what the error message uses.
        view = (View) finder.findRequiredView(source, R.id.card_choose, "field 'checkbox'");
        target.checkbox = finder.castView(view, R.id.card_choose, "field 'checkbox'");
        view = (View) finder.findRequiredView(source, R.id.itemRl, "field 'itemRl'");
        target.itemRl = finder.castView(view, R.id.itemRl, "field 'itemRl'");
    }

    @Override
    public void unbind(T target) {
        target.card_number = null;
        target.checkbox = null;
        target.itemRl = null;
    }
}
