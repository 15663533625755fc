/*
 * Pay screen that builds a payment URL from intent extras and loads it in a JavaScript-enabled
 * WebView, carrying the stored session cookie. initViews binds the views, builds the URL and then
 * sets up the WebView, in that order, because initWebView reads payUrl. Leaving the screen through
 * the back button, the finish button or the back key checks the payment result with the server.
 * That check always posts a PayResult event and closes the activity, so listeners learn the
 * outcome.
 */
package cn.zaldarix.app.activity.divid;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面，在WebView中加载支付地址
 */
public class SnPayActivity extends BaseActivity {
    /**
     * Holds the URL while query parameters are appended. buildPayUrl copies the result into
     * payUrl.
     */
    private StringBuilder urlBuilder;
    @Bind(R.id.sn_back)
    TextView sn_back;
    @Bind(R.id.sn_finish)
    TextView sn_finish;
    @Bind(R.id.wb)
    WebView mWebView;
    @Bind(R.id.sn_toolbar)
    Toolbar sn_toolbar;
    private LoadingDialog loadingDialog;
    private String payUrl;//支付请求url
    private String payFrom;//支付入口from
    private String orderId;//订单id
    private String consumType;//消费类型
    private String sorId;//sorId参数
    private String money;//支付金额

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sn_pay;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        buildPayUrl();
        initWebView();
    }

    /**
     * Reads the order extras and assembles payUrl. For example, payFrom "normal_pay_from", orderId
     * "12", consumType "1" and money "5" give base + NORMAL_PAY_URL +
     * "?orderId=12&consumType=1&money=5".
     */
    private void buildPayUrl() {
        // Without extras every field stays null. payFrom then fails the equals check below, so
        // OTHER_PAY_URL is chosen.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            payFrom = bundle.getString("payFrom", "");
            orderId = bundle.getString("orderId", "");
            consumType = bundle.getString("consumType", "");
            sorId = bundle.getString("sorId", "");
            money = bundle.getString("money", "");

        }
        payUrl = ApiUrls.getBaseUrl() + ("normal_pay_from".equals(payFrom) ?
                ApiUrls.NORMAL_PAY_URL : ApiUrls.OTHER_PAY_URL);
        urlBuilder = new StringBuilder(payUrl);
        if (!StringUtil.isEmpty(orderId)) {
            urlBuilder.append("?orderId=").append(orderId);
        }
        // consumType goes into the URL only for the normal pay entry. checkPayResult still sends
        // it either way.
        if (!StringUtil.isEmpty(consumType)) {
            if ("normal_pay_from".equals(payFrom)) {
                urlBuilder.append("&consumType=").append(consumType);
            }
        }
        if (!StringUtil.isEmpty(sorId)) {
            urlBuilder.append("&sorId=").append(sorId);
        }
        if (!StringUtil.isEmpty(money)) {
            urlBuilder.append("&money=").append(money);
        }
        payUrl = urlBuilder.toString();
    }

    private void initWebView() {

        loadingDialog = new LoadingDialog(this, "正在加载...");
        // Copies the cookie saved in Preferences onto the pay URL so the page request carries the
        // app's session.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(payUrl, Preferences.getString(this, "cookie", ""));
        // Before Lollipop, cookies set through CookieManager only reach the WebView after a
        // CookieSyncManager sync.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
            cookieSyncManager.sync();
        }

        WebSettings settings = mWebView.getSettings();
        // JavaScript is turned on for the pay page. The three removals below take those named
        // interfaces off the view, so page scripts cannot call them.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setSavePassword(false);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        mWebView.loadUrl(payUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is shown at every page start and dismissed at every finish, so
                // redirects inside the pay flow each show it again.
                loadingDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Both toolbar buttons trigger the same result check and do not close the screen directly.
     */
    @OnClick(R.id.sn_back)
    void back() {
        checkPayResult();
    }

    @OnClick(R.id.sn_finish)
    void payfinish() {
        checkPayResult();
    }


    /**
     * Asks PAY_RESULT_URL for the order's status. Success posts PayResult(true), while a server
     * error or a Volley failure posts PayResult(false). Every branch dismisses the dialog and
     * finishes the activity.
     */
    private void checkPayResult() {
        Map<String, String> params = new HashMap<>();
        // orderId and consumType are always put, even when null. sorId is added only when it is
        // non-empty.
        params.put("orderId", orderId);
        params.put("consumType", consumType);
        if (!StringUtil.isEmpty(sorId)) {
            params.put("sorId", sorId);
        }
        loadingDialog.show();
        SimpleCallback callBack = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                //发布支付结果事件
                EventBus.getDefault().post(new PayResult(true));
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(new PayResult(false));
                finish();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(new PayResult(false));
                finish();
            }
        };

        NetHelper.get(this, ApiUrls.PAY_RESULT_URL, params, callBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through the pay page's web history. Only on the first page does it
        // run the result check, and both paths consume the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkPayResult();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy releases the bound views.
        ButterKnife.unbind(this);
    }
}
