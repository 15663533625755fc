/*
 * Shows the details of one campaign, passed in as a serialized GiftsBean, and for some campaign
 * types offers an action in the top-right menu. initViews reads the bean and decides whether the
 * menu is shown. Each onResume posts the campaign id and company code to the detail endpoint with
 * OkHttp, and the response body is handed through a Handler message to showWebData, which renders
 * it as HTML in the WebView with JavaScript off. Tapping the menu routes on campaignType and login
 * state to LoginActivity, ShareActivity or MimeActivity. For types "1" and "5" it first checks
 * recharge status on the server, then opens a balance or account page.
 */
package cn.zaldarix.app.activity.actmsg;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDetailActivity extends BaseActivity {

    /**
     * The campaign shown by this screen. It is set only in initViews from the "giftsBean" extra
     * and is read by the menu click handler and by requestDetail, which skips the request while it
     * is null.
     */
    private GiftsBean gift;

    /**
     * These views are filled by ButterKnife.bind in initViews and cleared by unbind in onDestroy,
     * so they can be used only between those two calls.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.tv_menu)
    TextView mTvMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_detail;
    }

    @Override
    public void initViews() {
        // Binding has to come first, because setMenuVisible below dereferences mTvMenu.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                gift = (GiftsBean) bundle.getSerializable("giftsBean");
                DebugLog.logInfo(TAG, "GiftsBean : " + gift.toString());
            }
        }
        ToolbarHelper.initToolbar(this, toolbar, R.string.act_detail);
        //设置右上角按钮
        if (gift != null && gift.status == 1) {
            if (gift.campaignType.equals("1") || gift.campaignType.equals("3")
                    || gift.campaignType.equals("4") || gift.campaignType.equals("5")) {
                setMenuVisible(true);
            } else {
                setMenuVisible(false);
            }
        } else {
            setMenuVisible(false);
        }
    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its layout space. It also drops clickability and
     * the listener, so a tap on the hidden view reaches no handler. When the menu is shown, the
     * activity itself is the listener.
     */
    private void setMenuVisible(boolean isShow) {
        if (isShow) {
            mTvMenu.setVisibility(View.VISIBLE);
            mTvMenu.setClickable(true);
            mTvMenu.setOnClickListener(this);
        } else {
            mTvMenu.setVisibility(View.INVISIBLE);
            mTvMenu.setClickable(false);
            mTvMenu.setOnClickListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before the superclass teardown nulls the view fields, so a detail response
        // that arrives later finds webview == null in showWebData and returns.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                // Login is judged only by a non-empty "login_user" preference. Types "1" and "5"
                // need the recharge check. Type "3" opens ShareActivity with the campaign id under
                // the key "campaginId". Type "4" opens MimeActivity without any login check.
                if (gift.campaignType.equals("1") || gift.campaignType.equals("5")) {
                    if (!StringUtil.isEmpty(Preferences.getString(getApplicationContext(), "login_user", ""))) {
                        checkRechargeAndJump();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (gift.campaignType.equals("3")) {
                    if (!StringUtil.isEmpty(Preferences.getString(getApplicationContext(), "login_user", ""))) {
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("campaginId", gift.campaignId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (gift.campaignType.equals("4")) {
                    Intent intent = new Intent(getApplicationContext(), MimeActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page is refetched on every resume, so it reloads after the user comes back from the
        // login, share or account screens.
        requestDetail();
    }

    /**
     * 检查是否刚押金
     */
    private void checkRechargeAndJump() {
        // A true "recharge" field opens BalanceActivity. Otherwise the stored "orderChargeType"
        // (default "0") picks the page. "0" opens AccountInfoActivity. "1" also opens
        // AccountInfoActivity when any of the six AppHelper prepay-company checks passes, and
        // opens AccountInfoPayAfterActivity when none does. Any other value opens nothing.
        NetHelper.get(this, ApiUrls.CHECK_RECHARGE_URL, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                // An empty body does nothing, and a body that is not valid JSON only prints the
                // stack trace.
                if (!StringUtil.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optBoolean gives false when "recharge" is missing or cannot be read as a
                        // boolean, so such replies take the not-recharged path.
                        boolean isSuccess = jsonObject.optBoolean("recharge");
                        if (isSuccess) {
                            openActivity(BalanceActivity.class);
                        } else {
                            //0 : 先押金后用车
                            //1 : 先用车后付费
                            String chargeType = Preferences.getString(getApplicationContext(), "orderChargeType", "0");
                            if(chargeType.equals("0")) {
                                openActivity(AccountInfoActivity.class);
                            }else if(chargeType.equals("1")) {
                                //以下服务商编号仍进入AccountInfoActivity
                                if(AppHelper.isFirstPrepayCompany(MyApplication.getAppContext())||
                                        AppHelper.isSecondPrepayCompany(MyApplication.getAppContext())||
                                        AppHelper.isThirdPrepayCompany(MyApplication.getAppContext())||
                                        AppHelper.isFourthPrepayCompany(MyApplication.getAppContext())||
                                        AppHelper.isFifthPrepayCompany(MyApplication.getAppContext()) ||
                                        AppHelper.isSixthPrepayCompany(MyApplication.getAppContext())) {
                                    openActivity(AccountInfoActivity.class);
                                }else{
                                    openActivity(AccountInfoPayAfterActivity.class);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                // A server error is shown as a toast only when a message came back with it. A
                // Volley transport error shows nothing.
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {

            }
        });
    }

    private void requestDetail() {
        // Without a bean there is no campaign id, so nothing is requested and the WebView stays as
        // it was.
        if (gift != null) {
            // A new client with 15-second connect, write and read timeouts is built on each call
            // and used only for this request.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            // "id" carries the campaign id and "comCode" carries the company code from AppHelper.
            FormBody requestBody = new FormBody.Builder()
                    .add("id", gift.campaignId)
                    .add("comCode", AppHelper.getComCode(this))
                    .build();
            Request request = new Request.Builder()
                    .url(ApiUrls.getBaseUrl() + ApiUrls.ACT_DETAIL_URL)
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            // enqueue runs these callbacks on an OkHttp worker thread. The body is therefore read
            // there and passed by Message to the Handler, which touches the WebView on the main
            // thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure is only logged, and the page keeps whatever it already showed.
                    DebugLog.logError(TAG, "OKHttpClient onFailure() e: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200–299 responses are rendered. Any other status is dropped
                    // without a message.
                    if (response.isSuccessful()) {
                        // string() reads the whole body and can be consumed only once. The text
                        // travels as msg.obj with what set to 0, the only value the handler acts
                        // on.
                        String allData = response.body().string();
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = allData;
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            DebugLog.logError(TAG, "bean is null. reqNet fail");
        }
    }

    private void showWebData(String allData) {
        // Rendering is skipped when the view has been unbound, or when the inherited state value
        // is 3 or higher. The log message treats both cases as a destroyed activity.
        if (webview == null || this == null || state >= 3) {
            DebugLog.logInfo(TAG, "webview is null. or activity is destoryed showDataOnWebview() fail.");
            return;
        }
        if (!StringUtil.isEmpty(allData)) {
            // The three named JavaScript interfaces are removed and JavaScript is turned off
            // before the server's HTML is loaded, so the page runs no scripts and cannot reach
            // those bridges.
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(false);
            DebugLog.logInfo(TAG, "allData :" + allData);
            String mimeType = "text/html";
            String encoding = "utf-8";
            String url = ApiUrls.getBaseUrl();//有效的base url
            // Using the API base URL as the base lets relative links and images in the returned
            // HTML resolve against that server. The null history URL leaves the WebView's default
            // entry.
            webview.loadDataWithBaseURL(url, allData, mimeType, encoding, null);
        }
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so it uses that
     * thread's looper. Messages with any what other than 0 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    showWebData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

}
