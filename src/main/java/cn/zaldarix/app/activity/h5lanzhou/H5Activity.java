/*
 * Hosts a web page in a WebView and links it to the native scanner. A config request first fetches
 * a token. On success it loads the home page, or, after a scan, the charger page for the scanned
 * code, with that token in the query. Page scripts call getScanResult to open CaptureActivity and
 * backToNative to close this screen. The scan result comes back through onActivityResult, is
 * stored, and triggers a new config request, so the charger page loads with a fresh token.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.H5Bean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class H5Activity extends BaseActivity {
  @Bind(R.id.webView)
  WebView webView;
  private LoadingDialog loadingDialog;
  private H5Bean h5Bean = null;
  /**
   * Also the reference origin for the geolocation check, so its scheme, host and port decide which
   * pages may use location.
   */
  private String homeUrl = "https://charging.example/home/map";
  private String chargersUrl = "https://charging.example/chargers/";

  private String scannedCode = "";
  /**
   * Set once a scan result arrives and never cleared, so every later config success loads the
   * charger page.
   */
  private boolean hasScanned = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initWebView();
    loadConfig();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_h5;
  }

  @Override
  public void initViews() {
  }

  @Override
  public void widgetClick(View v) {
  }

  private void initWebView() {
    loadingDialog = new LoadingDialog(this);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);// 设置WebView属性, 运行执行js脚本
    webSettings.setGeolocationEnabled(true);//启用地理定位
    // Both @JavascriptInterface methods become callable from page scripts as
    // WebViewAppInterface.getScanResult() and WebViewAppInterface.backToNative(); they run on the
    // WebView's bridge thread, not the main thread.
    webView.addJavascriptInterface(this, "WebViewAppInterface");
    webView.setWebViewClient(new WebViewClient());
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        //仅允许本站页面使用 GPS
        Uri o = Uri.parse(origin);
        Uri home = Uri.parse(homeUrl);
        boolean allow = "https".equals(o.getScheme()) && home.getHost() != null
            && home.getHost().equals(o.getHost()) && o.getPort() == home.getPort();
        callback.invoke(origin, allow, false);
      }
    });
  }

  // 供js调用的native方法
  @JavascriptInterface
  public void getScanResult() {
    Intent intent = new Intent(H5Activity.this, CaptureActivity.class);
    // Request code 1 here and result code 1 from CaptureActivity are the pair onActivityResult
    // checks.
    startActivityForResult(intent, 1);
  }

  // 供js调用的native方法
  @JavascriptInterface
  public void backToNative() {
    finish();
  }

  private void loadConfig() {
    loadingDialog.show();
    String url = ApiUrls.H5_CONFIG_URL;
    Map<String, String> reqParams = new HashMap<String, String>();
    SimpleCallback callback = new SimpleCallback() {
      @Override
      public void onSuccess(String data) {
        loadingDialog.dismiss();
        // A null reply, or one that parses to null, only shows a toast and loads no page.
        if (null != data) {
          Log.i("h5data:", data);
          h5Bean = JsonUtil.fromJson(data, H5Bean.class);
          if (h5Bean == null) {
            //得到返回的内容，但是解析为空
            ToastUtil.showToast(getApplicationContext(), "h5Bean is null.");
          } else {
            //加载h5页面
            if (hasScanned) {
              loadChargerPage();
            } else {
              loadHomePage();

            }
          }
        } else {
          //没有返回内容
          ToastUtil.showToast(getApplicationContext(), "data is null.");
        }
      }

      @Override
      public void onError(String code, String msg) {
        loadingDialog.dismiss();
        ToastUtil.showToast(H5Activity.this, code + ":" + msg);
      }

      @Override
      public void onVolleyError(VolleyError err) {
        loadingDialog.dismiss();
        ToastUtil.showToast(H5Activity.this, err.toString());
      }
    };
    //执行请求
    NetHelper.get(this, url, reqParams, callback);
  }

  /**
   * 加载桩点界面
   */
  private void loadChargerPage() {
    // Uri.encode escapes characters such as / and space, so a code like "A/1 2" becomes the single
    // path segment "A%2F1%202"; the token is appended as it is.
    webView.loadUrl(chargersUrl + Uri.encode(scannedCode) + "?token=" + h5Bean.token);
  }

  /**
   * 加载主页
   */
  private void loadHomePage() {
    ToastUtil.showToast(getApplicationContext(), "数据加载中");
    webView.loadUrl(homeUrl + "?token=" + h5Bean.token);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both a scanned and a hand-typed code arrive here under "Data"; the config is fetched again
    // so the charger page gets a current token.
    if (resultCode == 1 && requestCode == 1) {
      scannedCode = data
          .getStringExtra("Data");
      hasScanned = true;
      loadConfig();
    }
  }

  // 设置返回键动作
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Check if the key event was the Back button and if there's history
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      // Back moves through the page history first; the default handling runs only when there is no
      // history left.
      webView.goBack();
      return true;
    }
    // If it wasn't the Back key or there's no web page history, bubble up to
    // the default
    // system behavior (probably exit the activity)
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
  }
}
