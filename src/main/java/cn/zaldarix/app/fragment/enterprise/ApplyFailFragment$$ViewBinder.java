/*
 * Butter Knife view binder for ApplyFailFragment. bind looks up each id as a required view in the
 * source, casts it into the matching fragment field, and adds debounced click listeners on the
 * contact row and the confirm button that call callPhone and jump2useCarPage. unbind sets each
 * field bound here back to null so the fragment stops holding the views.
 */
package cn.zaldarix.app.fragment.enterprise;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.ItemOfApplyFailView;

public class ApplyFailFragment$$ViewBinder<T extends ApplyFailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The single view variable is reused for every lookup, so each cast must follow its own
        // lookup.
        View view;
        // findRequiredView fails with an error that includes the description string when the id is
        // absent from the source.
        view = finder.findRequiredView(source, R.id.ioafv_apply_person, "field 'ioafv_apply_person'");
        target.ioafv_apply_person = finder.castView(view, R.id.ioafv_apply_person, "field 'ioafv_apply_person'");
        view = finder.findRequiredView(source, R.id.ioafv_contact_type, "field 'ioafv_contact_type' and method 'callPhone'");
        target.ioafv_contact_type = finder.castView(view, R.id.ioafv_contact_type, "field 'ioafv_contact_type'");
        // The debouncing listener ignores further clicks until the current one has been
        // dispatched, so a double tap calls callPhone once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to ItemOfApplyFailView to match callPhone's
                // parameter type, failing with the given method and argument names if it is not
                // one.
                target.callPhone(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "callPhone", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.ioafv_apply_person_note, "field 'ioafv_apply_person_note'");
        target.ioafv_apply_person_note = finder.castView(view, R.id.ioafv_apply_person_note, "field 'ioafv_apply_person_note'");
        view = finder.findRequiredView(source, R.id.ioafv_apply_car_number, "field 'ioafv_apply_car_number'");
        target.ioafv_apply_car_number = finder.castView(view, R.id.ioafv_apply_car_number, "field 'ioafv_apply_car_number'");
        view = finder.findRequiredView(source, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
        target.ioafv_pick_car_date_time = finder.castView(view, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
        view = finder.findRequiredView(source, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
        target.ioafv_return_car_date_time = finder.castView(view, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
        view = finder.findRequiredView(source, R.id.ioafv_pick_car_loc, "");
        target.ioafv_pick_car_loc = finder.castView(view, R.id.ioafv_pick_car_loc, "");
        view = finder.findRequiredView(source, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
        target.ioafv_apply_car_name_type = finder.castView(view, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
        view = finder.findRequiredView(source, R.id.btn_comfirm, "field 'btn_comfirm' and method 'jump2useCarPage'");
        target.btn_comfirm = finder.castView(view, R.id.btn_comfirm, "field 'btn_comfirm'");
        // Same debounced forwarding for the confirm button, cast to Button for jump2useCarPage.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump2useCarPage(finder.<Button>castParam(p0, "doClick", 0, "", 0));
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The fields are nulled in the same order they were bound; the listeners stay on the views
        // themselves.
        target.ioafv_apply_person = null;
        target.ioafv_contact_type = null;
        target.ioafv_apply_person_note = null;
        target.ioafv_apply_car_number = null;
        target.ioafv_pick_car_date_time = null;
        target.ioafv_return_car_date_time = null;
        target.ioafv_pick_car_loc = null;
        target.ioafv_apply_car_name_type = null;
        target.btn_comfirm = null;
    }
}
