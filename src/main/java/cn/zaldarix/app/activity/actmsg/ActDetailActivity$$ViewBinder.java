/*
 * Connects the three view fields of ActDetailActivity to views found in the inflated layout, and
 * disconnects them again. bind looks up each id through the finder. A missing view is reported
 * with the given field description, and each found view is cast to the field's type. unbind nulls
 * the same three fields so the activity no longer holds the views.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

@SuppressWarnings("unsafe")
public class ActDetailActivity$$ViewBinder<T extends cn.zaldarix.app.activity.actmsg.ActDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ActDetailActivity.toolbar
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // ActDetailActivity.webview
        view = (View) finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = finder.castView(view, R.id.webview, "field 'webview'");
        // ActDetailActivity.mTvMenu
        view = (View) finder.findRequiredView(source, R.id.tv_menu, "field 'mTvMenu'");
        target.mTvMenu = finder.castView(view, R.id.tv_menu, "field 'mTvMenu'");
    }

    @Override
    public void unbind(final T target) {
        // Clearing these fields is what lets ActDetailActivity.showWebData detect, through webview
        // == null, that the screen has been torn down.
        target.toolbar = null;
        target.webview = null;
        target.mTvMenu = null;
    }
}
