/*
 * Shows the user's share code and the coupons that the sharer and the recipient each get, and
 * sends a web link to WeChat, either to a chat or to Moments. onCreate binds the views, reads the
 * campaign id from the intent and then runs setupViews. setupViews sets up the toolbar, the click
 * listeners and the registered WeChat API, then requests the share data. A successful response
 * fills shareBean and the text views. An error shows a dialog whose only button closes the page.
 * shareBean is null until the request succeeds, and shareToWeChat refuses to share while it is
 * null.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ShareBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.pll_share2circle)
    PercentLinearLayout pll_share2circle;
    @Bind(R.id.pll_share2wechat)
    PercentLinearLayout pll_share2wechat;

    @Bind(R.id.tv_share_code)
    TextView tv_share_code;//分享码

    @Bind(R.id.tv_money)
    TextView tv_money;

    @Bind(R.id.tv_share_money)
    TextView tv_share_money;//分享人获得

    @Bind(R.id.tv_share_type)
    TextView tv_share_type;//凭券

    @Bind(R.id.tv_money_unit)
    TextView tv_money_unit;//元

    @Bind(R.id.tv_rebate)
    TextView tv_rebate;//折扣
    /**
     * Read from the intent extra keyed "campaginId" and sent as the "campaignId" request
     * parameter. It stays null when there is no intent, there are no extras, or the key is absent.
     */
    private String campaignId;

    /**
     * Created and registered in setupViews and used only by shareToWeChat, which relies on
     * setupViews having run first.
     */
    private IWXAPI api;

    /**
     * Set only in the request's onSuccess callback, so it remains null after a network or server
     * error.
     */
    private ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before setupViews, which dereferences toolbar and both share rows
        // right away.
        ButterKnife.bind(this);

        //加载Intent中的参数
        loadIntentExtras();

        setupViews();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                campaignId = extras.getString("campaginId");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initViews() {

    }


    /**
     * The activity itself is registered as the listener for both share rows. The WeChat app id
     * comes from string resources and is registered before any request can be sent.
     */
    private void setupViews() {
        ToolbarHelper.initToolbar(ShareActivity.this, toolbar, R.string.code_share);
        pll_share2circle.setOnClickListener(this);
        pll_share2wechat.setOnClickListener(this);
        String APP_ID = getResources().getString(R.string.wxid);

        boolean debugMode = true;
        api = WXAPIFactory.createWXAPI(this, APP_ID, debugMode);
        api.registerApp(APP_ID);

        // Runs last, so the listeners and the WeChat API are ready before data arrives. A tap made
        // before the response comes in hits the null shareBean check and only shows a toast.
        requestShareData();
    }

    /**
     * 数据初始化
     */
    private void requestShareData() {
        // Shown before the request and dismissed in each of the three callbacks, so every outcome
        // handled here closes it.
        final LoadingDialog loadingUtil = new LoadingDialog(ShareActivity.this);

        loadingUtil.show();
        String url = ApiUrls.shareDataUrl;
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("campaignId", campaignId);

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.dismiss();

                DebugLog.logInfo("datadata", data);

                // The parsed bean is stored first because showShareInfo reads shareBean directly.
                shareBean = JsonUtil.fromJson(data, ShareBean.class);
                showShareInfo();
            }

            @Override
            public void onError(String code, String msg) {
                loadingUtil.dismiss();

                // This dialog has only a left button, and its listener dismisses the dialog and
                // finishes the activity, so a server error ends the page.
                final CommonDialog ticketsDialog = new CommonDialog(ShareActivity.this, false);
                ticketsDialog.setContentWithListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        ticketsDialog.dismiss();
                        ShareActivity.this.finish();
                    }
                }, null);
                ticketsDialog.showTips();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                // A network failure only closes the loading dialog: the page stays open with
                // shareBean null, and sharing then shows the failure toast.
                loadingUtil.dismiss();
            }
        };
        NetHelper.get(ShareActivity.this, url, reqParams, callback);
    }

    /**
     * 根据数据显示结果
     */
    private void showShareInfo() {
        String yourContent;
        // Coupon type 1 is shown as a discount with the 折 unit and makes tv_rebate visible. Any
        // other type is shown as an amount in 元 and makes tv_money_unit visible. For example, type
        // 1 with face amount "8" renders an orange "8" followed by a grey "折".
        if (shareBean.yourCouponType == 1) {
            yourContent = "<font color='#ff8341'>" + shareBean.yourFaceAmount + "</font><font color='#666666'>折</font>";
            tv_rebate.setVisibility(View.VISIBLE);
        } else {
            yourContent = "<font color='#ff8341'>" + shareBean.yourFaceAmount + "</font><font color='#666666'>元</font>";
            tv_money_unit.setVisibility(View.VISIBLE);
        }

        // The recipient's coupon uses the same type-1 rule but changes no view visibility.
        String hisContent;
        if (shareBean.hisCouponType == 1) {
            hisContent = "<font color='#ff8341'>" + shareBean.hisFaceAmount + "</font><font color='#666666'>折</font>";
        } else {
            hisContent = "<font color='#ff8341'>" + shareBean.hisFaceAmount + "</font><font color='#666666'>元</font>";
        }

        // Builds one HTML string of the form "您得 <amount><unit> <coupon name>,Ta得 <amount><unit>
        // <coupon name>". Only the face amounts are orange; the rest is grey.
        String source =
                "<font color='#666666'>您得</font>"
                        + yourContent
                        + "<font color='#666666'>"
                        + shareBean.yourCouponName
                        + "</font>,Ta得"
                        + hisContent
                        + "<font color='#666666'>"
                        + shareBean.hisCouponName
                        + "</font>";
        tv_money.setText(Html.fromHtml(source));
        tv_share_code.setText(shareBean.sharedCode);
        tv_share_money.setText(shareBean.yourFaceAmount);
        tv_share_type.setText(shareBean.yourCouponName);
    }

    /**
     * flag=1，朋友圈
     */
    private void shareToWeChat(int flag) {
        if (shareBean == null) {
            ToastUtil.showToast(ShareActivity.this, "没有获取到信息，分享失败！");
            return;
        }

        if (api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();

            String companyId = shareBean.companyId;
            String appName = getResources().getString(R.string.app_name);
            // This local shadows the field, so the link uses the campaign id from the server's
            // response rather than the one from the intent.
            String campaignId = shareBean.campaignId;
            String hisFaceAmount = shareBean.hisFaceAmount;
            String hisCouponName = shareBean.hisCouponName;
            String sharedCode = shareBean.sharedCode;
            String hisCouponType = shareBean.hisCouponType + "";

            // The query string is the base URL plus the shared path, with seven parameters taken
            // from the bean and the app name. hisCouponType is an int, turned into text by the +
            // "" above.
            webpage.webpageUrl = ApiUrls.getBaseUrl()
                    + "/shareCampaign/share?"
                    + "companyId=" + companyId
                    + "&appName=" + appName
                    + "&campaignId=" + campaignId
                    + "&hisFaceAmount=" + hisFaceAmount
                    + "&hisCouponName=" + hisCouponName
                    + "&sharedCode=" + sharedCode
                    + "&hisCouponType=" + hisCouponType;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = appName + "优惠券来啦";
            msg.description = "畅享分时租赁 租车红包来袭";
            // The app icon becomes the thumbnail. drawableToBitmap can return null, and
            // flattenOntoWhite passes a null straight through.
            Bitmap thumb = drawableToBitmap(getAppIcon());
            thumb = flattenOntoWhite(thumb);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        } else {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a new opaque ARGB_8888 bitmap the same size as the input, or null for null input.
     * Pixels are read row by row, so index p equals y*w + x, which matches the row-major layout
     * that createBitmap expects.
     */
    public static Bitmap flattenOntoWhite(Bitmap input) {
        Bitmap result;
        if (input == null) {
            result = null;
        } else {
            // force opaque; flatten alpha onto white
            int w = input.getWidth();
            int h = input.getHeight();
            int[] pixels = new int[w * h];
            int p = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = input.getPixel(x, y);
                    c = flattenColorOntoWhite(c);
                    pixels[p++] = c;
                }
            }
            result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    /**
     * Blends each colour channel over white using the pixel's alpha. Color.rgb then gives a result
     * with full alpha.
     */
    private static int flattenColorOntoWhite(int c) {
        int a = Color.alpha(c);
        int r = flattenChannel(Color.red(c), a);
        int g = flattenChannel(Color.green(c), a);
        int b = flattenChannel(Color.blue(c), a);
        return Color.rgb(r, g, b);
    }

    /**
     * Blends one channel over a white background: dst = ((255 - a)*255 + a*c) / 255. With a=0 the
     * result is 255 (white), with a=255 it is c, and with a=128, c=0 it is (127*255)/255 = 127.
     */
    private static int flattenChannel(int c, int a) {
        int backgroundC = 255;
        int dst = ((255 - a) * backgroundC + a * c) / 255;
        if (dst > 255) dst = 255;
        return dst;
    }

    /**
     * Returns null when the package manager cannot find this app's own package.
     */
    public Drawable getAppIcon() {
        Drawable icon = null;
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(), 0);
            icon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * A BitmapDrawable returns its own bitmap. A NinePatchDrawable is drawn into a new bitmap of
     * its intrinsic size, using ARGB_8888 unless the drawable reports itself opaque. Any other
     * drawable type, or null, yields null.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, 200, 200);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public void widgetClick(View v) {
        // Maps each share row to a WeChat scene; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.pll_share2circle:
                shareToWeChat(1);
                break;
            case R.id.pll_share2wechat:
                shareToWeChat(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding comes before super.onDestroy and releases the view fields set in onCreate.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
