/*
 * Looks up the required recyclerview_msg view and casts it into MsgFragment.mRecyclerViewMsg when
 * ButterKnife.bind runs. unbind, which ButterKnife.unbind triggers in onDestroyView, sets that
 * field back to null.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class MsgFragment$$ViewBinder<T extends MsgFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview_msg, "field 'mRecyclerViewMsg'");
    target.mRecyclerViewMsg = finder.castView(view, R.id.recyclerview_msg, "field 'mRecyclerViewMsg'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerViewMsg = null;
  }
}
