/*
 * Butter Knife support code for MimeFragment. bind looks up each listed view in the inflated
 * layout and stores it in the fragment's matching field. Where the fragment declares an @OnClick
 * handler, bind also attaches a debounced click listener that calls that handler. Some ids get a
 * field only, some a field and a handler, and some only a handler. unbind later clears only the
 * fields.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MimeFragment$$ViewBinder<T extends cn.zaldarix.app.activity.person.mimeCenter.MimeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the description string when the id is absent, so
   * every id listed here must exist in the fragment's layout; the string is used only for that
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    // castView casts the found view to the declared type of the target field and fails with an
    // error if the class differs, so layout and field types must match.
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The description mentions both the field and the handler because this id feeds two bindings.
    view = finder.findRequiredView(source, R.id.rl_head2, "field 'rl_head2' and method 'onToProfile'");
    target.rl_head2 = finder.castView(view, R.id.rl_head2, "field 'rl_head2'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap runs onToProfile once; the listener captures target, which is why it is
    // final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rl_head'");
    target.rl_head = finder.castView(view, R.id.rl_head, "field 'rl_head'");
    view = finder.findRequiredView(source, R.id.zhi_ma_rl, "field 'zhi_ma_rl' and method 'onToZhiMa'");
    target.zhi_ma_rl = finder.castView(view, R.id.zhi_ma_rl, "field 'zhi_ma_rl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToZhiMa();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_auth, "field 'tv_auth'");
    target.tv_auth = finder.castView(view, R.id.tv_auth, "field 'tv_auth'");
    // tv_menu gets its field and its handler, and onTvMenu picks logout or register from the
    // fragment's own state.
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu' and method 'onTvMenu'");
    target.tv_menu = finder.castView(view, R.id.tv_menu, "field 'tv_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTvMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.view_margintop, "field 'view_margintop'");
    // The field is declared as a plain View, so no cast is needed.
    target.view_margintop = view;
    view = finder.findRequiredView(source, R.id.itemview_illegal_log, "field 'itemview_illegal_log' and method 'onToIllegal'");
    target.itemview_illegal_log = finder.castView(view, R.id.itemview_illegal_log, "field 'itemview_illegal_log'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToIllegal();
      }
    });
    view = finder.findRequiredView(source, R.id.itemview_feedback, "field 'itemview_feedback' and method 'onToFeedBack'");
    target.itemview_feedback = finder.castView(view, R.id.itemview_feedback, "field 'itemview_feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToFeedBack();
      }
    });
    view = finder.findRequiredView(source, R.id.itemview_help_center, "field 'itemview_help_center' and method 'onToHelpCenter'");
    target.itemview_help_center = finder.castView(view, R.id.itemview_help_center, "field 'itemview_help_center'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToHelpCenter();
      }
    });
    // Found and wired even when the fragment keeps it hidden; visibility does not affect binding.
    view = finder.findRequiredView(source, R.id.e_xiangxing, "field 'e_xiangxing' and method 'onToHistory'");
    target.e_xiangxing = finder.castView(view, R.id.e_xiangxing, "field 'e_xiangxing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToHistory();
      }
    });
    // From here on the ids bind only a click handler; the fragment has no field for them, so
    // unbind has nothing to clear for these views.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onToLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.itemview_order_manage, "method 'onToOrderManage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToOrderManage();
      }
    });
    view = finder.findRequiredView(source, R.id.itemview_my_account, "method 'onToMyAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToMyAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.itemview_contact_waitress, "method 'onToWaitress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToWaitress();
      }
    });
    view = finder.findRequiredView(source, R.id.itemview_coupon, "method 'onToCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onToCoupon();
      }
    });
  }

  /**
   * Clears exactly the thirteen fields assigned in bind; click listeners already set on the views
   * are not removed.
   */
  @Override public void unbind(T target) {
    target.iv_head = null;
    target.toolbar = null;
    target.rl_head2 = null;
    target.rl_head = null;
    target.zhi_ma_rl = null;
    target.tv_phone = null;
    target.tv_auth = null;
    target.tv_menu = null;
    target.view_margintop = null;
    target.itemview_illegal_log = null;
    target.itemview_feedback = null;
    target.itemview_help_center = null;
    target.e_xiangxing = null;
  }
}
