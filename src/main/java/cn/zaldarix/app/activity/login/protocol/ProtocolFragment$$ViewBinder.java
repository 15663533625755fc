/*
 * Wires ProtocolFragment's fields and click handlers to views in the inflated layout, and clears
 * those fields again on unbind. bind looks up each id with findRequiredView and assigns the cast
 * WebView and LinearLayout. It attaches debouncing listeners that forward taps on the two buttons
 * to unagree and agree.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class ProtocolFragment$$ViewBinder<T extends ProtocolFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = finder.castView(view, R.id.webview, "field 'webView'");
        view = finder.findRequiredView(source, R.id.ll_btn_container, "field 'llBtnContainer'");
        target.llBtnContainer = finder.castView(view, R.id.ll_btn_container, "field 'llBtnContainer'");
        // The button views are only found and given listeners, never stored, so unbind has nothing
        // to clear for them.
        view = finder.findRequiredView(source, R.id.btn_unagree, "method 'unagree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.unagree();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_agree, "method 'agree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.agree();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
        target.llBtnContainer = null;
    }
}
