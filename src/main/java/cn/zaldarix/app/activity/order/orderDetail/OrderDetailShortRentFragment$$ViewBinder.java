/*
 * Butter Knife view binder for OrderDetailShortRentFragment. bind looks up each required view in
 * source by resource id and writes it straight into the matching fragment field. Fields typed more
 * narrowly than View go through castView; plain View fields are assigned directly. unbind sets
 * every one of those fields back to null. bind must run after the fragment's layout exists in
 * source and before the fragment reads these fields. After unbind, any read of them yields null.
 * Adding or removing a bound field means changing both methods in step.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * The type parameter bound lets the same binder fill a subclass of the fragment, since it only
 * touches fields declared on OrderDetailShortRentFragment.
 */
public class OrderDetailShortRentFragment$$ViewBinder<T extends OrderDetailShortRentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order and stop at the first missing view. Fields after that point are
   * left unassigned, while earlier ones are already set.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each result is stored in its field before the next
    // lookup overwrites it.
    View view;
    // The quoted description is what Butter Knife puts in its error when the id is not found in
    // source. A layout without tv_order_number_value therefore fails here, naming this field.
    view = finder.findRequiredView(source, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    // castView converts the found view to the field's declared type. It repeats the id and
    // description so a type mismatch error also names the field.
    target.tv_order_number_value = finder.castView(view, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    view = finder.findRequiredView(source, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    target.tv_order_status_value = finder.castView(view, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
    target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
    view = finder.findRequiredView(source, R.id.tv_car_licence, "field 'tv_car_licence'");
    target.tv_car_licence = finder.castView(view, R.id.tv_car_licence, "field 'tv_car_licence'");
    // The two container layouts are bound to separate ids. Both must exist in the layout even if
    // only one is shown at a time.
    view = finder.findRequiredView(source, R.id.ll_cannot_use, "field 'll_cannot_use'");
    target.ll_cannot_use = finder.castView(view, R.id.ll_cannot_use, "field 'll_cannot_use'");
    view = finder.findRequiredView(source, R.id.ll_can_use, "field 'll_can_use'");
    target.ll_can_use = finder.castView(view, R.id.ll_can_use, "field 'll_can_use'");
    view = finder.findRequiredView(source, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    target.tv_canuse_get_time = finder.castView(view, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    view = finder.findRequiredView(source, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    target.tv_canuse_pre_return_time = finder.castView(view, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    // Each rl_ row and its tv_ value are separate ids and separate fields. Hiding a row does not
    // clear its text, and setting the text does not show the row.
    view = finder.findRequiredView(source, R.id.rl_real_used_time, "field 'rl_real_used_time'");
    target.rl_real_used_time = finder.castView(view, R.id.rl_real_used_time, "field 'rl_real_used_time'");
    view = finder.findRequiredView(source, R.id.tv_real_used_time, "field 'tv_real_used_time'");
    target.tv_real_used_time = finder.castView(view, R.id.tv_real_used_time, "field 'tv_real_used_time'");
    view = finder.findRequiredView(source, R.id.rl_get_car_loc, "field 'rl_get_car_loc'");
    target.rl_get_car_loc = finder.castView(view, R.id.rl_get_car_loc, "field 'rl_get_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_get_car_loc, "field 'tv_get_car_loc'");
    target.tv_get_car_loc = finder.castView(view, R.id.tv_get_car_loc, "field 'tv_get_car_loc'");
    view = finder.findRequiredView(source, R.id.rl_return_car_loc, "field 'rl_return_car_loc'");
    target.rl_return_car_loc = finder.castView(view, R.id.rl_return_car_loc, "field 'rl_return_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_return_car_loc, "field 'tv_return_car_loc'");
    target.tv_return_car_loc = finder.castView(view, R.id.tv_return_car_loc, "field 'tv_return_car_loc'");
    // The take-car time text does not follow the tv_ prefix, so its field name matches the id
    // take_car_time_textView exactly.
    view = finder.findRequiredView(source, R.id.rl_take_car_time, "field 'rl_take_car_time'");
    target.rl_take_car_time = finder.castView(view, R.id.rl_take_car_time, "field 'rl_take_car_time'");
    view = finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    target.take_car_time_textView = finder.castView(view, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tv_company_name'");
    target.tv_company_name = finder.castView(view, R.id.tv_company_name, "field 'tv_company_name'");
    view = finder.findRequiredView(source, R.id.tv_telephone, "field 'tv_telephone'");
    target.tv_telephone = finder.castView(view, R.id.tv_telephone, "field 'tv_telephone'");
    view = finder.findRequiredView(source, R.id.rl_journey_distance, "field 'rl_journey_distance'");
    target.rl_journey_distance = finder.castView(view, R.id.rl_journey_distance, "field 'rl_journey_distance'");
    view = finder.findRequiredView(source, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
    target.rl_illegal_fee = finder.castView(view, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
    view = finder.findRequiredView(source, R.id.tv_pre_return, "field 'tv_pre_return'");
    target.tv_pre_return = finder.castView(view, R.id.tv_pre_return, "field 'tv_pre_return'");
    // ll_fee_container is bound here like any other view. Any child rows added to it at runtime
    // are not tracked by this binder.
    view = finder.findRequiredView(source, R.id.ll_fee_container, "field 'll_fee_container'");
    target.ll_fee_container = finder.castView(view, R.id.ll_fee_container, "field 'll_fee_container'");
    // The deadline_ fields skip castView and take the plain View. Their declared type must accept
    // a View, so swapping one for a narrower widget type means switching it to castView.
    view = finder.findRequiredView(source, R.id.deadline_journey_distance, "field 'deadline_journey_distance'");
    target.deadline_journey_distance = view;
    view = finder.findRequiredView(source, R.id.deadline_use_car, "field 'deadline_use_car'");
    target.deadline_use_car = view;
    view = finder.findRequiredView(source, R.id.deadline_real_use_time, "field 'deadline_real_use_time'");
    target.deadline_real_use_time = view;
    // deadline_journey_distance1 is a different id from deadline_journey_distance bound above.
    // Both are required, and each field maps to its own view.
    view = finder.findRequiredView(source, R.id.deadline_journey_distance1, "field 'deadline_journey_distance1'");
    target.deadline_journey_distance1 = view;
    view = finder.findRequiredView(source, R.id.deadline_balance_pay, "field 'deadline_balance_pay'");
    target.deadline_balance_pay = view;
    view = finder.findRequiredView(source, R.id.rl_order_status, "field 'rl_order_status'");
    target.rl_order_status = finder.castView(view, R.id.rl_order_status, "field 'rl_order_status'");
    view = finder.findRequiredView(source, R.id.deadline_return_car_loc, "field 'deadline_return_car_loc'");
    target.deadline_return_car_loc = view;
    // tv_pick_car_loc is a separate id and field from tv_get_car_loc bound earlier, so each needs
    // its own view in the layout.
    view = finder.findRequiredView(source, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
    target.tv_pick_car_loc = finder.castView(view, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
    view = finder.findRequiredView(source, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    target.rl_order_using_illegal_status = finder.castView(view, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    target.tv_order_using_illegal_status = finder.castView(view, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.rl_telephone, "field 'rl_telephone'");
    target.rl_telephone = finder.castView(view, R.id.rl_telephone, "field 'rl_telephone'");
    view = finder.findRequiredView(source, R.id.rl_shop_name, "field 'rl_shop_name'");
    target.rl_shop_name = finder.castView(view, R.id.rl_shop_name, "field 'rl_shop_name'");
    // Label text views for the return location and telephone rows are bound apart from their value
    // views. This lets label and value be set independently.
    view = finder.findRequiredView(source, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    target.tv_label_return_car_loc = finder.castView(view, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tv_shop_name'");
    target.tv_shop_name = finder.castView(view, R.id.tv_shop_name, "field 'tv_shop_name'");
    view = finder.findRequiredView(source, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    target.tv_label_telephone = finder.castView(view, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    // deadline5 is also bound as a plain View without a cast, like the other deadline_ fields.
    view = finder.findRequiredView(source, R.id.deadline5, "field 'deadline5'");
    target.deadline5 = view;
    // rv_derate is cast to whatever widget type the fragment declares for that field. A different
    // view class at this id in the layout fails the cast with an error naming the field.
    view = finder.findRequiredView(source, R.id.rv_derate, "field 'rv_derate'");
    target.rv_derate = finder.castView(view, R.id.rv_derate, "field 'rv_derate'");
    // Both derate separator fields are plain Views. Their names keep the ids' spelling, so any
    // rename has to change the id and the field together.
    view = finder.findRequiredView(source, R.id.v_derate_seperate, "field 'v_derate_seperate'");
    target.v_derate_seperate = view;
    view = finder.findRequiredView(source, R.id.v_derate_seperate1, "field 'v_derate_seperate1'");
    target.v_derate_seperate1 = view;
    // The coupon row and its text are the last lookups. A layout missing either one fails only
    // after every earlier field has been assigned.
    view = finder.findRequiredView(source, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    target.rl_choose_coupon = finder.castView(view, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    view = finder.findRequiredView(source, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
    target.tv_choose_coupon = finder.castView(view, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
  }

  /**
   * Nulls the same 43 fields that bind sets, in the same order. This drops the fragment's
   * references to the old view hierarchy, so those views can be released while the fragment lives
   * on.
   */
  @Override
  public void unbind(T target) {
    target.tv_order_number_value = null;
    target.tv_order_status_value = null;
    target.tv_car_type = null;
    target.tv_car_licence = null;
    target.ll_cannot_use = null;
    target.ll_can_use = null;
    target.tv_canuse_get_time = null;
    target.tv_canuse_pre_return_time = null;
    target.rl_real_used_time = null;
    target.tv_real_used_time = null;
    target.rl_get_car_loc = null;
    target.tv_get_car_loc = null;
    target.rl_return_car_loc = null;
    target.tv_return_car_loc = null;
    target.rl_take_car_time = null;
    target.take_car_time_textView = null;
    target.tv_company_name = null;
    target.tv_telephone = null;
    target.rl_journey_distance = null;
    target.rl_illegal_fee = null;
    target.tv_pre_return = null;
    target.ll_fee_container = null;
    target.deadline_journey_distance = null;
    target.deadline_use_car = null;
    target.deadline_real_use_time = null;
    target.deadline_journey_distance1 = null;
    target.deadline_balance_pay = null;
    target.rl_order_status = null;
    target.deadline_return_car_loc = null;
    target.tv_pick_car_loc = null;
    target.rl_order_using_illegal_status = null;
    target.tv_order_using_illegal_status = null;
    target.rl_telephone = null;
    target.rl_shop_name = null;
    target.tv_label_return_car_loc = null;
    target.tv_shop_name = null;
    target.tv_label_telephone = null;
    target.deadline5 = null;
    target.rv_derate = null;
    target.v_derate_seperate = null;
    target.v_derate_seperate1 = null;
    target.rl_choose_coupon = null;
    target.tv_choose_coupon = null;
  }
}
