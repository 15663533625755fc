/*
 * Connects the toolbar and the title and content text views of MsgDetailActivity to views found in
 * the inflated layout. bind looks up each id through the finder, which reports a missing view with
 * the field description, then casts the view to the field's type. unbind nulls the three fields so
 * the activity stops holding the views.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

@SuppressWarnings("unsafe")
public class MsgDetailActivity$$ViewBinder<T extends cn.zaldarix.app.activity.actmsg.MsgDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // MsgDetailActivity.toolbar
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // MsgDetailActivity.mTvTitle
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        // MsgDetailActivity.mTvContent
        view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
        target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    }

    @Override
    public void unbind(final T target) {
        target.toolbar = null;
        target.mTvTitle = null;
        target.mTvContent = null;
    }
}
