/*
 * Connects PayAfterCarDetailFragment's annotated fields and click handlers to views found under
 * the given source. bind looks up each id as a required view and casts it into the target's field.
 * For the retry, confirm and back views it also attaches a debouncing click listener that calls
 * the matching fragment method. unbind clears the six fields again.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.pullzoomview.PullToZoomScrollViewEx;

public class PayAfterCarDetailFragment$$ViewBinder<T extends PayAfterCarDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = (View) finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
        target.scroll_view = (PullToZoomScrollViewEx) finder.castView(view, R.id.scroll_view, "field 'scroll_view'");
        view = (View) finder.findRequiredView(source, R.id.no_net_ground, "field 'no_net_ground'");
        target.no_net_ground = (RelativeLayout) finder.castView(view, R.id.no_net_ground, "field 'no_net_ground'");
        // This one view both fills a field and gets the retry listener, which is why its
        // description lists both.
        view = (View) finder.findRequiredView(source, R.id.no_net_repeat, "field 'no_net_repeat' and method 'onClickReTry'");
        target.no_net_repeat = (TextView) finder.castView(view, R.id.no_net_repeat, "field 'no_net_repeat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReTry();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClickConfirm'");
        target.commit = (TextView) finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConfirm();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_help_green1, "field 'iv_help_green1'");
        target.iv_help_green1 = (ImageView) finder.castView(view, R.id.iv_help_green1, "field 'iv_help_green1'");
        // back only triggers a method and has no field, so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar_title = null;
        target.scroll_view = null;
        target.no_net_ground = null;
        target.no_net_repeat = null;
        target.commit = null;
        target.iv_help_green1 = null;
    }
}
