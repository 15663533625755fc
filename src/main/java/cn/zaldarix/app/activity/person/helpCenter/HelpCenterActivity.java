/*
 * Shows the service's help pages in a WebView under a toolbar. initViews builds the toolbar,
 * installs a plain WebViewClient and loads the base address plus the help path. onKeyDown then
 * steps back through the WebView's history before Back is allowed to close the screen.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

/**
 * Help centre: shows the service's help pages (rules, prices, questions) in a WebView. Opened from
 * the personal centre and from the help icon of the pay-after car detail.
 */
public class HelpCenterActivity extends BaseActivity {
    /** Path of the help pages on the service address. */
    private static final String HELP_CENTER_PATH = "/helpCenter/index";

    /**
     * Set in initViews and null until then, which is why onKeyDown checks it before use.
     */
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        ToolbarHelper.initToolbar(this, toolbar, R.string.help_center);
        webView = findView(R.id.webview);
        // Links inside the help pages stay in this screen.
        webView.setWebViewClient(new WebViewClient());
        // The base address is read when the screen opens, so the page follows whatever
        // ApiUrls.getBaseUrl returns at that moment.
        webView.loadUrl(ApiUrls.getBaseUrl() + HELP_CENTER_PATH);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous help page first, then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
