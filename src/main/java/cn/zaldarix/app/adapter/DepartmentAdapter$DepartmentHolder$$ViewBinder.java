/*
 * Fills the three view fields of a DepartmentAdapter.DepartmentHolder from its row by resource id,
 * and unbind sets them back to null. Every lookup is required, so a row layout missing any of
 * these ids stops binding with an error naming the field.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class DepartmentAdapter$DepartmentHolder$$ViewBinder<T extends DepartmentAdapter.DepartmentHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.department_itemRl, "field 'department_itemRl'");
        target.department_itemRl = finder.castView(view, R.id.department_itemRl, "field 'department_itemRl'");
        view = (View) finder.findRequiredView(source, R.id.department_name, "field 'department_name'");
        target.department_name = finder.castView(view, R.id.department_name, "field 'department_name'");
        // The view with id department_choose is stored in the field named checkbox, which is also
        // the name given in the error message.
        view = (View) finder.findRequiredView(source, R.id.department_choose, "field 'checkbox'");
        target.checkbox = finder.castView(view, R.id.department_choose, "field 'checkbox'");
    }

    @Override
    public void unbind(T target) {
        target.department_itemRl = null;
        target.department_name = null;
        target.checkbox = null;
    }
}
