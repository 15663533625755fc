/*
 * Drives the home screen: a rotating ad pager, a row of entry buttons, the city label, the
 * unread-message dot and a gifts overlay, all refreshed from network calls. initViews binds views,
 * sizes the status-bar spacer, wires listeners and requests carousel pictures. If that request
 * fails or returns no valid picture, it falls back to bundled asset images read on a worker
 * thread. onResume re-queries the charge type, current order, gifts, notice and location, and
 * restarts the 5-second ad timer that onPause cancels; the timer posts message 2 to the handler,
 * which advances the pager on the main thread. adMode records which ad source is shown and decides
 * how a tap on an ad is routed.
 */
package cn.zaldarix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.MessageEvents;
import cn.zaldarix.app.activity.actmsg.PushMsg;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothManager;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.enterprise.EnterpriseApplyActivity;
import cn.zaldarix.app.activity.enterprise.UnderVerifyActivity;
import cn.zaldarix.app.activity.h5lanzhou.H5Activity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.adapter.GiftsFragmentNewAdapter;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.bean.SwapShowPic;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.CodeErrorCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DeviceUtil;
import cn.zaldarix.app.tools.JpushHelper;
import cn.zaldarix.app.tools.LocationTracker;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {

    /**
     * Static so that the static isGpsEnabled can log with the same tag as the instance methods.
     */
    private static final Object LOG_TAG = "HomeActivity";

    private CoordinatorLayout snackbarContainer;//gps snackbar
    private ViewPager adPager;//顶部轮播
    /**
     * Shows the pager position plus one, so it runs from 1 up to the number in totalText.
     */
    private TextView indexText;//当前index的值
    private TextView totalText;//总共index的值
    private TextView lineText;//indexText和totalText之间的斜杠
    private TextView cityText;// 定位城市
    private TextView bookText;// 定时租赁
    private TextView meText;// 个人中心
    private TextView orderText;

    public View statusBarView;
    /**
     * Parent of the gifts overlay: showGifts adds giftsDialogView here, and both the overlay's
     * close button and onResume remove it again.
     */
    public static RelativeLayout rootLayout;

    private ImageView redDot; //未读消息提示点

    private TextView packageText;
    private ImageView shareImage;
    private ImageView titleLogo;
    private LinearLayout keyLayout;
    private LinearLayout wyzcLayout;

    /**
     * Inflated anew on each showGifts call with tag "2". onResume removes the previous instance
     * before loadGifts runs, so the overlay from an earlier visit is not left under a fresh one.
     */
    public static View giftsDialogView;
    /**
     * Page indicators inside the gifts overlay. They are re-bound to the newly inflated view on
     * every showGifts call with tag "2".
     */
    private ImageView dot1, dot2, dot3;
    public static ViewPager giftsPager;

    private CommonDialog pwdDialog;

    /**
     * Replaced by requestChargeType for button-driven requests and by the order button before
     * checkEnterpriseStatus; showLoading dereferences it without a null check.
     */
    private LoadingDialog loadingDialog;

    /**
     * Kept in a field so the finally block of the asset loader can close every stream it opened,
     * including after a failure partway through.
     */
    private InputStream[] adStreams;
    private Drawable adDrawable;
    private ArrayList<Drawable> adDrawables;
    private ImageView adImageView;

    /**
     * Incremented without bound by the timer and reset to the real index by onPageSelected.
     * Readers reduce it modulo the page count: with 3 pages, a value of 5 selects index 2 and the
     * label shows "3".
     */
    int currentPosition = 0;

    /**
     * Compared with "3" when a logged-in user taps the order button; a match routes to the
     * enterprise status check instead of the order list.
     */
    private String userType = "";

    /**
     * Last value reported by the charge-type endpoint. It is mirrored to the preference of the
     * same name, which initViews resets to "0" until the server answers.
     */
    private String orderChargeType = "0";

    /**
     * Holds the most recent notice parsed by fetchNotification; its id is compared with the stored
     * notification_id.
     */
    private JSONObject notificationJson = null;

    private List<GiftsBean> mainGifts = null; // 过滤掉已记录的分享、充值送或注册送的礼物
    /**
     * Refilled only when at least one unrecorded gift exists; these gifts are then appended behind
     * the new ones, so already-recorded campaigns appear last in the overlay.
     */
    private List<GiftsBean> specialGifts = null; // 已记录的分享、充值送或注册送的礼物
    /**
     * Non-null while the location-failure dialog is open. This blocks a second dialog for every
     * further failed fix until the user confirms.
     */
    private CommonDialog locationDialog = null;

    /**
     * Filled from the current-order response, or from BluetoothManager when that request fails
     * with certain codes. It is passed to VehicleControlActivity2 from the key button.
     */
    private String orderId; // 订单ID
    /**
     * Armed in getLayoutId and cleared the first time the GPS snackbar is shown, so later resumes
     * skip the prompt.
     */
    private boolean gpsPromptPending = false; // 是否需要提示打开GPS

    /**
     * Per-brand tap targets for locally bundled ads, indexed like the pages; setupViews leaves it
     * null for brands without a list.
     */
    private String[] adUrls;
    private List<String> adUrlList;
    /**
     * Backing list of the ad adapter: getCount and instantiateItem read it, and both ad loaders
     * rebuild it on the UI thread.
     */
    private List<ImageView> adImageViews;
    /**
     * Carousel entries from the server with invalid ones removed; indexes line up with
     * adImageViews while adMode is 1.
     */
    private List<SwapShowPic> swapShowPics;

    /**
     * Besides supplying the layout, this arms the one-time GPS prompt that onResume shows.
     */
    @Override
    protected int getLayoutId() {
        gpsPromptPending = true;
        return R.layout.activity_home4;
    }

    /**
     * Order matters here: bindViews must fill the view fields before adjustStatusBarHeight and
     * setupViews use them. The carousel request comes last, after setupViews has attached the
     * adapter whose list it refills.
     */
    @Override
    public void initViews() {
        StatService.start(this);

        // Registration lets the onEventMainThread handlers below drive the unread dot; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        // Clears poiInfo and resets the stored charge type to "0" until requestChargeType stores
        // the server's value.
        Preferences.putString(this, "poiInfo", "");
        Preferences.putString(getApplicationContext(), "orderChargeType", "0");

        bindViews();
        adjustStatusBarHeight();
        setupViews();

        loadSwapShowPics();
    }

    /**
     * 调整状态栏高度,并且设置透明状态栏
     */
    private void adjustStatusBarHeight() {
        // On devices without immersive support the spacer keeps its layout height. Its parent must
        // be a LinearLayout, because the params are cast to that type.
        if (DeviceUtil.isImmersiveSupported()) {
            AppHelper.setTransparentStatusBar(HomeActivity.this);
            int height = AppHelper.getSystemBarHeight(HomeActivity.this, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            params.height = height;
            statusBarView.setLayoutParams(params);
        }
    }

    /**
     * Asks the server for carousel pictures and keeps only entries whose valid flag is "1". If at
     * least one survives, they are shown through refreshAdSource(1); otherwise, and on any error,
     * bundled asset ads are loaded instead.
     */
    private void loadSwapShowPics() {
        NetHelper.get(HomeActivity.this, ApiUrls.CAROUSEL_PICS, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // For example, three entries with valid flags "1", "0" and "1" leave two pictures
                // and switch to network mode; if all three are "0", control falls through to
                // loadLocalAds.
                if (data != null) {
                    swapShowPics = JsonUtil.parseArray(data, SwapShowPic[].class);
                    if (swapShowPics != null && swapShowPics.size() > 0) {
                        Iterator<SwapShowPic> iterator = swapShowPics.iterator();
                        while (iterator.hasNext()) {
                            SwapShowPic pic = iterator.next();
                            // Removal goes through the iterator so the list can shrink while it is
                            // being walked without a ConcurrentModificationException.
                            if (!"1".equals(pic.getValid())) {
                                //删除不是有效的轮播广告条目
                                iterator.remove();
                            }
                        }
                        if (swapShowPics.size() > 0) { //完成以上操作后至少有一条有效的轮播图片，才接受更新adImageviews数据
                            refreshAdSource(1);
                            return;
                        }
                    }
                }
                // Reached when the body is null, the parse yields nothing, or no entry is valid.
                loadLocalAds();
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                // A server error also falls back to the local ads, so the pager is not left empty.
                loadLocalAds();
            }
        });
    }

    /**
     * Sets the three gift indicators in one call; callers pass the selected drawable in exactly
     * one slot.
     */
    private void setDotImages(int resId1, int resId2, int resId3) {
        dot1.setImageResource(resId1);
        dot2.setImageResource(resId2);
        dot3.setImageResource(resId3);
    }

    /**
     * Called from every onResume, so the location callback is registered again on each visit.
     */
    private void startLocation() {
        requestLocation();
    }

    /**
     * 首页显示的城市名称字段
     *
     * @param cityName
     */
    private void setCityName(String cityName) {
        if (cityText != null) {
            // Passes the name with a limit of 4 and the suffix "..." to StringUtil.ellipsize
            // before showing it; the null check covers calls made before bindViews.
            String s = StringUtil.ellipsize(cityName, "...", 4);
            cityText.setText(s);
        }

    }

    /**
     * Registers a callback with the shared LocationTracker. Each fix is first checked for failure.
     * The label then shows the city chosen in MyApplication.currentCity when it has a cityId, and
     * otherwise the city reported by the fix.
     */
    private void requestLocation() {
        LocationTracker
                .getDefault(getApplication())
                .setLocCallback(new LocationTracker.LocationCallback() {
                    @Override
                    public void onLocationReceived(BDLocation loc) {
                        // Runs on every fix, before the label update, so a failed fix raises its
                        // dialog even when a chosen city is already displayed.
                        checkLocationFailure(loc);
                        if (StringUtil.isEmpty(MyApplication.currentCity.cityId)) {
                            if (loc != null && !StringUtil.isEmpty(loc.getCity())) {
                                setCityName(loc.getCity());
                            }
                        } else {
                            setCityName(MyApplication.currentCity.cityName);
                        }
                    }

                    @Override
                    public void onLocationFailed() {
                    }
                });
    }

    /**
     * A fix whose latitude and longitude both equal Double.MIN_VALUE is treated as failed. The
     * null check on locationDialog keeps repeated failures from stacking dialogs; confirming
     * clears the field so a later failure can warn again.
     */
    private void checkLocationFailure(BDLocation loc) {
        if (locationDialog == null
                && loc != null
                && loc.getLatitude() == Double.MIN_VALUE
                && loc.getLongitude() == Double.MIN_VALUE) {
            locationDialog = new CommonDialog(HomeActivity.this, false);
            locationDialog.setContentWithListeners(getString(R.string.notice),
                    getString(R.string.loc_fail), getString(R.string.comfirm),
                    null, new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            locationDialog.dismiss();
                            locationDialog = null;
                        }
                    }, null);
            locationDialog.showTips();
        }
    }

    /**
     * Wires listeners and brand-specific labels and ad targets. It must run after bindViews and
     * before any ad loader, since it creates adImageViews and attaches the adapter.
     */
    private void setupViews() {
        adImageViews = new ArrayList<>();
        try {
            // 替换ViewPager的Scroller以控制轮播切换速度
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            PagerScroller scroller = new PagerScroller(adPager.getContext(),
                    new AccelerateInterpolator());
            field.set(adPager, scroller);
            scroller.setScrollDuration(350);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter field is initialised at construction, so it already exists when setupViews
        // runs.
        adPager.setAdapter(adapter);
        wyzcLayout.setOnClickListener(this);
        bookText.setOnClickListener(this);
        meText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        packageText.setOnClickListener(this);
        keyLayout.setOnClickListener(this);
        cityText.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        totalText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        indexText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        lineText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indexText.setText(String.valueOf(position + 1));
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Only the first matching brand check applies. Brands that set no adUrls leave adUrlList
        // null, and taps on local ads then do nothing; empty entries in an array also do nothing,
        // because handleAdUrl returns on an empty string.
        if (AppHelper.isEvChargingBrand(getApplicationContext())) {
            packageText.setText("充电桩");
        } else if (AppHelper.isWechatArticleBrand(getApplicationContext())) {
            adUrls = new String[]{"https://mp.weixin.qq.com/s/article01",
                    "http://mp.weixin.qq.com/s/article02",
                    "http://mp.weixin.qq.com/s/article03",
                    "https://mp.weixin.qq.com/s/article04",
                    "http://mp.weixin.qq.com/s/article05"};
        } else if (AppHelper.isBookingDisabledBrand(getApplicationContext())) {
            bookText.setText("敬请期待");
            bookText.setTextColor(getResources().getColor(R.color.home_gray));
        } else if (AppHelper.isInnerAdBrand(getApplicationContext())
                || AppHelper.isInnerAdPartnerBrand(getApplicationContext())) {
            adUrls = new String[]{"cn.zaldarix.app.activity.person.mimeCenter.MimeActivity",
                    "cn.zaldarix.app.activity.balance.BalanceActivity", "cn.zaldarix.app.activity.ShareActivity"};
        } else if (AppHelper.isMimeAdBrand(getApplicationContext())) {
            adUrls = new String[]{"", "cn.zaldarix.app.activity.person.mimeCenter.MimeActivity", ""};
        }
        // adUrlList is what adMode 0 taps read; the position is taken modulo its size.
        if (adUrls != null && adUrls.length > 0) {
            adUrlList = Arrays.asList(adUrls);
        }
        titleLogo.setOnClickListener(this);
    }

    /**
     * Looks up every view the screen uses. For the charging brand it also relabels the book and
     * order buttons and swaps their top icons; setBounds is needed because setCompoundDrawables
     * draws each drawable with the bounds it already has.
     */
    private void bindViews() {
        statusBarView = findView(R.id.view_bar);
        rootLayout = findView(R.id.prl_root);
        snackbarContainer = findView(R.id.snackbar_container);
        indexText = findView(R.id.fenzi);
        totalText = findView(R.id.tv_fenmu);
        lineText = findView(R.id.line);
        cityText = findView(R.id.tv_city);
        adPager = findView(R.id.vp_ad);
        wyzcLayout = findView(R.id.bt_wyzc);
        bookText = findView(R.id.book);
        meText = findView(R.id.me);
        orderText = findView(R.id.order);
        if (AppHelper.isEvChargingBrand(getApplicationContext())) {
            bookText.setText("车辆充电");
            Drawable drawable1 = getResources().getDrawable(R.drawable.e_charge);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            bookText.setCompoundDrawables(null, drawable1, null, null);
            orderText.setText("预约用车");
            Drawable drawable2 = getResources().getDrawable(R.drawable.selector_home_yuyue);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            orderText.setCompoundDrawables(null, drawable2, null, null);
        }
        packageText = findView(R.id.taocan);
        keyLayout = findView(R.id.bt_key);
        shareImage = findView(R.id.iv_toshare);
        redDot = findView(R.id.iv_red_dot);
        titleLogo = findView(R.id.iv_title_logo);
    }

    /**
     * The null check lets events that arrive before bindViews do nothing instead of failing.
     */
    private void setRedDotVisible(boolean isShow) {
        if (redDot != null) {
            redDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A sync event always shows the dot, without looking at any message list.
     */
    public void onEventMainThread(MessageEvents.SyncEvent event) {
        setRedDotVisible(true);
    }

    /**
     * A null or empty unread list hides the dot; any unread message shows it.
     */
    public void onEventMainThread(MessageEvents.UnreadMsgsEvent event) {
        List<PushMsg> unReadPushMsgs = event.getUnreadMsgs();
        if (unReadPushMsgs == null || unReadPushMsgs.size() == 0) {
            setRedDotVisible(false);
        } else {
            setRedDotVisible(true);
        }
    }

    public void onEventMainThread(MessageEvents.AllReadEvent event) {
        setRedDotVisible(false);
    }

    /**
     * Routes an ad target by its shape. A string starting with "http" (which also covers "https")
     * opens in a viewer through ACTION_VIEW; other strings are matched by their class-name suffix.
     * Empty targets and unmatched suffixes do nothing.
     */
    private void handleAdUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (url.endsWith("MimeActivity")) {
            openActivity(MimeActivity.class);
        } else if (url.endsWith("BalanceActivity")) {
            // redirectIfNotLoggedIn has already opened the login screen when it returns true, so
            // the balance screen opens only for a logged-in user.
            if (!redirectIfNotLoggedIn()) {
                openActivity(BalanceActivity.class);
            }
        } else if (url.endsWith("ShareActivity")) {
            // The share target depends on the gift list from loadGifts; a tap made before that
            // list arrives is only logged.
            if (giftsBeans != null) {
                DebugLog.logInfo(LOG_TAG, "在获取到活动列表之后,然后点击轮播图,然后进入到ShareActivity");
                openShareActivity();
            } else {
                DebugLog.logInfo(LOG_TAG, "跳转分享兑换码界面,but giftBeans is null.");
            }
        }
    }

    /**
     * Dispatches taps on the home buttons. The rent, package and personal-centre buttons first
     * fetch the charge type through requestChargeType with codes 2, 3 and 4, and navigate only
     * when that request succeeds.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.book:
                // 定时租赁
                if (AppHelper.isEvChargingBrand(HomeActivity.this)) {
                    // With a stored login_user the web page opens directly; otherwise the login
                    // screen receives the web page's class name under "target".
                    String name = Preferences.getString(getApplicationContext(), "login_user", "");
                    if (!StringUtil.isEmpty(name)) {
                        openActivity(H5Activity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("target", H5Activity.class.getName());
                        openActivity(LoginActivity.class, bundle);
                    }
                } else {
                    // For the booking-disabled brand the tap is ignored; setupViews has already
                    // greyed out this label.
                    if (!AppHelper.isBookingDisabledBrand(HomeActivity.this)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("book", true);
                        bundle.putString("activityName", "HomeActivity");
                        openActivity(DividTimeRentalActivity2.class, bundle);
                    }
                }
                break;
            case R.id.me:
                // 个人中心
                requestChargeType(4);
                break;
            case R.id.order:
                // For the charging brand this button opens the timed-rental booking screen. Other
                // brands show the order list to logged-in users, or send enterprise users (type
                // "3") to the enterprise status check.
                if (AppHelper.isEvChargingBrand(HomeActivity.this)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("book", true);
                    bundle.putString("activityName", "HomeActivity");
                    openActivity(DividTimeRentalActivity2.class, bundle);
                } else {
                    String name = Preferences.getString(getApplicationContext(), "login_user", "");
                    if (!StringUtil.isEmpty(name)) {
                        if (userType.equals("3")) {
                            // Created before checkEnterpriseStatus because showLoading
                            // dereferences the field at once.
                            loadingDialog = new LoadingDialog(HomeActivity.this, "");
                            checkEnterpriseStatus();
                        } else {
                            openActivity(OrdersManageActivity.class);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("target", OrdersManageActivity.class.getName());
                        openActivity(LoginActivity.class, bundle);
                    }
                }
                break;
            case R.id.taocan:
                // 优惠套餐
                requestChargeType(3);
                break;
            case R.id.tv_city:
                // 点击定位,查看APP支持的城市
                openActivity(CitiesActivity.class);
                break;
            case R.id.bt_key:
                // 车辆操作
                Bundle bd = new Bundle();
                // orderId can still be null when no order was found; the key button is shown only
                // when refreshOrderState has an id.
                bd.putString("orderId", orderId);
                bd.putBoolean("homeStart", true);
                openActivity(VehicleControlActivity2.class, bd);
                break;
            case R.id.iv_toshare:
                // 跳转到消息中心
                openActivity(ActAndMessageActivity.class);
                break;
            case R.id.bt_wyzc:
                // 我要租车
                requestChargeType(2);
                break;
            case R.id.iv_title_logo:
                // The title logo opens the environment screen only when AppHelper.isEnvTest is
                // true; otherwise the tap is ignored.
                if (AppHelper.isEnvTest()) {
                    openActivity(EnvSetActivity.class);
                }
                break;
        }
    }

    /**
     * Shows a loading dialog and fetches the enterprise status. "0" opens the application screen,
     * "1" opens the under-review screen, and "2" and "3" only show a toast. Every callback path
     * dismisses the loading dialog.
     */
    private void checkEnterpriseStatus() {
        showLoading("请稍后...");
        String url = ApiUrls.ENTERPRISE_STATUS;
        NetHelper.get(this, url, null, new CodeErrorCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast(getApplicationContext(), data);

                dismissLoading();

                switch (data) {
                    case "0":
                        openActivity(EnterpriseApplyActivity.class);
                        break;
                    case "1":
                        openActivity(UnderVerifyActivity.class);
                        break;
                    case "2":
                        // 审核成功
                        ToastUtil.showToast(getApplicationContext(), "跳转到审核成功页面.");
                        break;
                    case "3":
                        ToastUtil.showToast(getApplicationContext(), "跳转到车辆列表页面.");
                        break;
                }

            }

            @Override
            public void onError(String code, String msg) {
                ToastUtil.showToast(getApplicationContext(), "tips1");
                dismissLoading();
            }

            @Override
            public void onMessage(String msg) {
                ToastUtil.showToast(getApplicationContext(), "tips2");
                dismissLoading();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                dismissLoading();
            }
        });
    }

    /**
     * Dismissing before show makes the dialog reappear with the new message even when it is
     * already visible.
     */
    private void showLoading(String tips) {
        loadingDialog.setMessage(tips);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * The null check lets network callbacks call this even when no dialog was created.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each return to the screen re-queries the server state shown here, in this order: the silent
     * charge-type request (code 1 opens no dialog and navigates nowhere), the order state, gifts,
     * notice, ad timer, location, GPS prompt, unread query and push alias.
     */
    @Override
    protected void onResume() {
        super.onResume();

        requestChargeType(1);

        refreshOrderState();

        // The old overlay is removed before loadGifts so a fresh response can add a new one
        // without stacking.
        if (rootLayout != null && giftsDialogView != null) {
            rootLayout.removeView(giftsDialogView);
        }

        loadGifts("1");

        fetchNotification();
        // Starts only once an ad source has been loaded (adMode 0 or 1). On the first resume
        // adMode is usually still -1, and the ad loaders start the timer themselves when they
        // finish.
        startAdTimer();
        startLocation();

        // The prompt depends only on the GPS provider being off and the pending flag; the flag is
        // cleared before showing.
        if (!isGpsEnabled(getApplication())
                && gpsPromptPending) {
            gpsPromptPending = false;
            // The snackbar stays for 3000 ms; its action opens the system location settings.
            Snackbar snackbar = Snackbar.make(snackbarContainer, "打开GPS提升定位准确度,现在开启?", 3 * 1000);
            snackbar.setAction("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLocationSettings(HomeActivity.this);
                }
            });
            snackbar.show();
        }

        startPushQuery();

        JpushHelper.restoreAlias(getApplicationContext());
    }

    /**
     * Schedules the carousel tick with a 5000 ms first delay and a 5000 ms period. The task runs
     * on the Timer's own thread, so it only posts message 2 and leaves the view changes to the
     * handler on the main thread.
     */
    private void startAdTimer() {
        if (adMode >= 0) {
            adTimer = new Timer();
            adTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            };

            //循环执行轮播图自动切换任务
            adTimer.schedule(adTimerTask, 5 * 1000, 5 * 1000);
        }

    }

    /**
     * Starts PushMsgServer with a query action on each resume.
     */
    private void startPushQuery() {
        Intent service = new Intent(HomeActivity.this, PushMsgServer.class);
        service.setAction("cn.zaldarix.app.pushmsg.queryunread");
        startService(service);
    }

    /**
     * 检测GPS是否开启
     *
     * @param context
     * @return
     */
    public static final boolean isGpsEnabled(Context context) {
        // The result depends only on the GPS provider; the network provider's state is read just
        // for the log line.
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        DebugLog.logInfo(LOG_TAG, "gps is " + gps + ", network is " + network);

        if (gps) {
            return true;
        }

        return false;
    }

    /**
     * Opens the system screen where location sources are switched on.
     */
    public static final void openLocationSettings(Activity act) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        act.startActivity(intent);
    }

    /**
     * Fetches the server notice. It is shown only when the id or the content is non-empty and the
     * id differs from the stored notification_id; the id is then stored, so the same notice
     * appears once. Example: stored "12" and received "12" shows nothing, while received "13"
     * shows it and stores "13".
     */
    private void fetchNotification() {
        String url = ApiUrls.NOTIFICATION;
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                DebugLog.logInfo("notification", data);
                if (!StringUtil.isEmpty(data)) {
                    try {
                        notificationJson = new JSONObject(data);
                        // When the id is empty and the content is not, the notice is still skipped
                        // if the stored id is also empty, because the two empty ids compare equal.
                        if ((!StringUtil.isEmpty(notificationJson.optString("id")) || !StringUtil
                                .isEmpty(notificationJson.optString("content")))
                                && !notificationJson.optString("id").equals(
                                Preferences.getString(HomeActivity.this,
                                        "notification_id", ""))) {
                            final CommonDialog notification = new CommonDialog(
                                    HomeActivity.this, false);
                            notification.setContentWithListeners("温馨提示",
                                    notificationJson.optString("content"), "确定",
                                    null, new CommonDialog.LeftListener() {

                                        @Override
                                        public void onLeftClick() {
                                            notification.dismiss();
                                        }
                                    }, null);
                            notification.showTips();
                            Preferences.putString(HomeActivity.this,
                                    "notification_id",
                                    notificationJson.optString("id"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            "notification is null!");
                }
            }

            @Override
            public void onError(String code, String msg) {
                DebugLog.logInfo("homeactivity", code + ":" + msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
            }
        };
        NetHelper.get(HomeActivity.this, url, null, callback);
    }

    /**
     * Fetches the charge type and stores it in the field and in preferences. Code 1 is a silent
     * refresh. Code 2 opens the timed-rental screen for "0" or the pay-after-use map for "1". Code
     * 3 opens the packages screen and code 4 the personal centre. Other charge values under code 2
     * do nothing.
     */
    private void requestChargeType(final int type) {

        // Only user-triggered requests show a dialog; code 1 comes from onResume and must not
        // block the screen.
        if (type != 1) {
            loadingDialog = new LoadingDialog(HomeActivity.this);
            loadingDialog.show();
        }
        String url = ApiUrls.CHARGE_TYPE;
        Map<String, String> reqParams = new HashMap<>();
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                // The dialog exists only for codes other than 1, so each callback dismisses it
                // under the same condition.
                if (type != 1) {
                    loadingDialog.dismiss();
                }
                if (!StringUtil.isEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        orderChargeType = jsonObject.optString("orderChargeType");
                        // An empty value is neither stored nor acted on: the method shows a toast
                        // and returns before any navigation.
                        if (!StringUtil.isEmpty(orderChargeType)) {
                            Preferences.putString(getApplicationContext(), "orderChargeType", orderChargeType);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "orderChargeType is null.");
                            return;
                        }
                        if (type == 2) {
                            if (orderChargeType.equals("0")) { //0:分时租赁
                                Bundle bundle = new Bundle();
                                bundle.putString("orderChargeType", orderChargeType);
                                openActivity(DividTimeRentalActivity2.class, bundle);
                            } else if (orderChargeType.equals("1")) { //1:先用车后付费
                                openActivity(PayAfterMapActivity.class);
                            }
                        } else if (type == 3) { //优惠套餐
                            openActivity(DiscountActivity2.class);
                        } else if (type == 4) { //个人中心
                            openActivity(MimeActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(HomeActivity.this, "PayMod is null!");
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (type != 1) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                if (type != 1) {
                    loadingDialog.dismiss();
                }
            }
        };
        NetHelper.get(HomeActivity.this, url, reqParams, callback);
    }

    /**
     * Fetches all campaigns into giftsBeans and passes them to showGifts with the caller's tag.
     * onResume uses "1", which filters the list and then calls again with "2" to display it.
     */
    private void loadGifts(final String tag) {
        String url = ApiUrls.GIFTS;
        Map<String, String> reqParams = new HashMap<>();
        SimpleCallback callback = new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                DebugLog.logInfo("giftsdata", data);
                if (data != null) {
                    giftsBeans = JsonUtil.parseArray(data, GiftsBean[].class);
                    showGifts(giftsBeans, tag);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "data is null !");
                }

            }

            @Override
            public void onError(String code, String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        };
        NetHelper.get(HomeActivity.this, url, reqParams, callback);
    }

    /**
     * Tag "2" builds and shows the overlay for the given list. Tag "1" orders the campaigns so
     * unrecorded ones come first, records the latest campaign id per type, then shows the result
     * with tag "2". A null or empty list returns immediately in both modes.
     */
    private void showGifts(final List<GiftsBean> gifts, String tag) {
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        if (tag.equals("2")) {
            LayoutInflater inflater = LayoutInflater
                    .from(getApplicationContext());
            giftsDialogView = inflater.inflate(
                    R.layout.dialog_gifts_new, null);
            ImageView iv_gifts_dismiss = (ImageView) giftsDialogView
                    .findViewById(R.id.iv_gifts_dismiss);
            iv_gifts_dismiss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    rootLayout.removeView(giftsDialogView);
                }
            });
            LinearLayout ll_dots = (LinearLayout) giftsDialogView
                    .findViewById(R.id.ll_dots);
            dot1 = (ImageView) giftsDialogView.findViewById(R.id.iv_dot1);
            dot2 = (ImageView) giftsDialogView.findViewById(R.id.iv_dot2);
            dot3 = (ImageView) giftsDialogView.findViewById(R.id.iv_dot3);
            // The dot row is hidden for one gift and shown for two or three, with the third dot
            // hidden for two. With more than three gifts none of these branches runs, and the row
            // keeps its layout visibility.
            if (gifts.size() == 1) {
                ll_dots.setVisibility(View.GONE);
            } else if (gifts.size() == 2) {
                ll_dots.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.GONE);
            } else if (gifts.size() == 3) {
                ll_dots.setVisibility(View.VISIBLE);
            }

            giftsDialogView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added to the activity root at full size, so it covers the home screen until its
            // close button removes it.
            rootLayout.addView(giftsDialogView);
            giftsPager = (ViewPager) giftsDialogView
                    .findViewById(R.id.vp_gifts);
            giftsPager
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int positon) {
                            // Dots track the page only for two or three gifts; positions past 2
                            // have no dot to select.
                            if (gifts.size() == 2 || gifts.size() == 3) {
                                switch (positon) {
                                    case 0:
                                        setDotImages(R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected);
                                        break;
                                    case 1:
                                        setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected);
                                        break;
                                    case 2:
                                        setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
            GiftsFragmentNewAdapter adapter1 = new GiftsFragmentNewAdapter(
                    getSupportFragmentManager());
            adapter1.setContext(HomeActivity.this);
            adapter1.setGifts(gifts);
            giftsPager.setAdapter(adapter1);

        } else if (tag.equals("1")) {
            // These three preferences hold the campaign ids recorded on earlier visits for
            // recharge, share and registration gifts.
            String giftsRecharge = Preferences.getString(HomeActivity.this,
                    "gifts_recharge", "");
            String giftsShare = Preferences.getString(HomeActivity.this,
                    "gifts_share", "");
            String giftsRegister = Preferences.getString(HomeActivity.this,
                    "gifts_register", "");
            if (mainGifts == null) {
                mainGifts = new ArrayList<>();
            } else {
                mainGifts.clear();
            }

            // Splits campaigns by whether their id was recorded. For example, gifts A (recorded as
            // recharge), B and C give main [B, C] and special [A], and the final order is [B, C,
            // A].
            for (int i = 0; i < gifts.size(); i++) {
                if (!gifts.get(i).campaignId.equals(giftsRecharge)
                        && !gifts.get(i).campaignId.equals(giftsShare)
                        && !gifts.get(i).campaignId.equals(giftsRegister)) {
                    mainGifts.add(gifts.get(i));
                }
            }
            // When every campaign is already recorded, mainGifts stays empty, and the showGifts
            // call below returns at once, so no overlay appears.
            if (mainGifts.size() > 0) {
                if (specialGifts == null) {
                    specialGifts = new ArrayList<>();
                } else {
                    specialGifts.clear();
                }
                for (int i = 0; i < gifts.size(); i++) {
                    if (gifts.get(i).campaignId.equals(giftsRecharge)
                            || gifts.get(i).campaignId.equals(giftsShare)
                            || gifts.get(i).campaignId.equals(giftsRegister)) {
                        specialGifts.add(gifts.get(i));
                    }
                }
                for (int i = 0; i < specialGifts.size(); i++) {
                    mainGifts.add(specialGifts.get(i));
                }
            }

            // Records the campaign id per type: "1" or "5" as recharge, "3" as share and "4" as
            // registration. When several campaigns share a type, the last one in the list wins.
            // The next resume treats these ids as recorded.
            for (int i = 0; i < mainGifts.size(); i++) {
                if (mainGifts.get(i).campaignType.equals("1")
                        || mainGifts.get(i).campaignType.equals("5")) {
                    Preferences.putString(HomeActivity.this, "gifts_recharge",
                            mainGifts.get(i).campaignId);
                } else if (mainGifts.get(i).campaignType.equals("3")) {
                    Preferences.putString(HomeActivity.this, "gifts_share",
                            mainGifts.get(i).campaignId);
                } else if (mainGifts.get(i).campaignType.equals("4")) {
                    Preferences.putString(HomeActivity.this, "gifts_register",
                            mainGifts.get(i).campaignId);
                }
            }

            // Re-enters with tag "2" to display the reordered list.
            showGifts(mainGifts, "2");

        }

    }

    /**
     * Cancels and drops both timer objects so startAdTimer builds new ones on the next resume; a
     * cancelled java.util.Timer cannot accept new tasks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adTimerTask != null) {
            adTimerTask.cancel();
        }

        if (adTimer != null) {
            adTimer.cancel();
        }
        adTimer = null;
        adTimerTask = null;
    }

    /**
     * Sets the bottom buttons from the user's current order. With no stored login_user the rent
     * button is shown without a request. Otherwise the current-order endpoint decides between the
     * key button and the rent button, and binds or clears the order in BluetoothManager.
     */
    private void refreshOrderState() {

        String login_user = Preferences.getString(getApplicationContext(), "login_user", "");

        if (StringUtil.isEmpty(login_user)) { // 未登录时无需去查询用车状态
            updateBottomButtons(false);
        } else {
            NetHelper.get(this, ApiUrls.CURRENT_ORDER, null, new CodeErrorCallback() {
                @Override
                public void onSuccess(String data) {
                    if (!StringUtil.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            orderId = object.optString("orderId");
                            // The key button appears only when the response carries an orderId; an
                            // empty id clears the Bluetooth binding.
                            if (StringUtil.isEmpty(orderId)) {// 能收到orderid才显示钥匙
                                updateBottomButtons(false);
                                BluetoothManager.getInstance(HomeActivity.this).clearOrder();
                            } else {
                                updateBottomButtons(true);
                                BluetoothManager.getInstance(HomeActivity.this).bindOrder(orderId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        updateBottomButtons(false);
                        BluetoothManager.getInstance(HomeActivity.this).clearOrder();
                    }

                    // The password check runs only after a successful order response, so the
                    // weak-password dialog can return on every resume while the stored password
                    // stays the same.
                    checkNewPassword();
                }

                @Override
                public void onMessage(String msg) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    DebugLog.logInfo("homeactivity", "net is error.");
                    updateBottomButtons(false);
                }

                @Override
                public void onError(String code, String msg) {
                    DebugLog.logInfo(LOG_TAG, "onTips:code=" + code + ",msg=" + msg);
                    updateBottomButtons(false);
                    // For codes "-1", "-3" and "-4", an order id still held by BluetoothManager
                    // restores the key button and orderId. Other codes leave the rent button
                    // showing.
                    if ("-1".equals(code) || "-3".equals(code) || "-4".equals(code)) {
                        String oId = BluetoothManager.getInstance(HomeActivity.this).getOrderId();
                        if (!StringUtil.isEmpty(oId)) {
                            updateBottomButtons(true);
                            orderId = oId;
                        }
                    }
                }
            });

        }

    }

    /**
     * Exactly one of the key button and the rent button is visible after each call.
     */
    private void updateBottomButtons(boolean isStartVehicle) {
        if (!isStartVehicle) {
            keyLayout.setVisibility(View.GONE);
            wyzcLayout.setVisibility(View.VISIBLE);
        } else {
            keyLayout.setVisibility(View.VISIBLE);
            wyzcLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored user_pwd. If it is non-empty and StringUtil.isGroupPassword rejects it, a
     * dialog asks the user to change it; confirming opens ResetPwdActivity.
     */
    private void checkNewPassword() {
        DebugLog.logInfo(LOG_TAG, "checkIsNewPwd() function...");
        String userPwd = Preferences.getString(this, "user_pwd", "");
        if (StringUtil.isEmpty(userPwd) || StringUtil.isGroupPassword(userPwd)) {
            return;
        } else {
            String message = "您的密码过于简单，请修改密码";
            pwdDialog = new CommonDialog(HomeActivity.this, false);
            pwdDialog.setContentWithListeners(null, message, "确定", null,
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            pwdDialog.dismiss();
                            openActivity(ResetPwdActivity.class);
                        }
                    }, null);
            DebugLog.logInfo(LOG_TAG, "提示跳转到重置密码界面 的对话框 显示");
            pwdDialog.showTips();
        }
    }

    /**
     * Loads bundled ads on a worker thread. Every file in the asset folder named by
     * R.string.ads_path is decoded into a Drawable; the folder "ads" is tried when that one lists
     * nothing. The method then sets adMode to 0 and, on the UI thread, rebuilds the image views,
     * refreshes the adapter and total, and starts the timer. An IOException is logged and leaves
     * the views unchanged.
     */
    private void loadLocalAds() {
        if (adDrawables == null) {
            adDrawables = new ArrayList<Drawable>();
        }

        new Thread(new Runnable() {
            public void run() {
                String adsPath = getResources().getString(
                        R.string.ads_path);
                try {
                    // Cleared before the refill so a repeated fallback does not append a second
                    // copy of every image.
                    adDrawables.clear();
                    String[] ads = getAssets().list(adsPath);
                    if (ads == null || ads.length == 0) {
                        DebugLog.logInfo(LOG_TAG, "asserts file " + adsPath + " is null, so open ADS ads");
                        adsPath = "ads";
                        ads = getAssets().list(adsPath);
                    }

                    // One slot per listed file; slots after a failing open stay null and are
                    // skipped when closing.
                    adStreams = new InputStream[ads.length];

                    int len = ads.length;
                    for (int i = 0; i < len; i++) {
                        String filePath = ads[i];
                        adStreams[i] = getAssets().open(
                                adsPath + File.separator + filePath);
                        adDrawable = Drawable.createFromStream(
                                adStreams[i], filePath);
                        adDrawables.add(adDrawable);
                    }
                    // Set before the UI update is posted, so taps on these pages use adUrlList.
                    adMode = 0;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            adImageViews.clear();
                            for (Drawable adDrawable : adDrawables) {
                                adImageView = new ImageView(HomeActivity.this);
                                adImageView.setImageDrawable(adDrawable);
                                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                adImageViews.add(adImageView);
                            }
                            adapter.notifyDataSetChanged();
                            totalText.setText(String.valueOf(adImageViews.size()));
                            startAdTimer();
                        }
                    });

                } catch (final IOException e) {
                    e.printStackTrace();
                    DebugLog.logError(LOG_TAG, e.getMessage());
                } finally {
                    // Runs on success and failure alike, closing every stream that was opened.
                    if (adStreams != null && adStreams.length > 0) {
                        for (InputStream in : adStreams) {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    DebugLog.logError(LOG_TAG, "close opened assets file error:" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds the ad pages for a source type. Type 1 creates one empty view per valid server
     * picture, which the adapter later fills through Glide. Type -1 creates a single load-failure
     * placeholder, and any other type leaves the list empty. adMode is set first, so the adapter
     * and tap handler read the new mode.
     */
    private void refreshAdSource(final int type) {
        adMode = type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adImageViews.clear();
                if (1 == type) {
                    for (SwapShowPic pic : swapShowPics) {
                        ImageView imageView = new ImageView(HomeActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        adImageViews.add(imageView);
                    }
                } else if (-1 == type) {
                    ImageView imageView = new ImageView(HomeActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_load_fail));
                    adImageViews.add(imageView);
                }
                adapter.notifyDataSetChanged();
                totalText.setText(String.valueOf(adImageViews.size()));
                System.out.println("heheheehhe");
                startAdTimer();
            }
        });
    }

    // 首页轮播
    private int adMode = -1;
    /**
     * Built by startAdTimer and cancelled and nulled in onPause.
     */
    private Timer adTimer; // 首页轮播计时器

    /**
     * Pages are the views held in adImageViews, and the count follows its size. isViewFromObject
     * compares identity because instantiateItem returns the view itself as the page key. adMode,
     * which starts at -1 and is 0 for asset ads and 1 for server ads, controls both image loading
     * and tap routing.
     */
    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = adImageViews.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            // Server pictures load here with a placeholder; the position indexes swapShowPics
            // because refreshAdSource created exactly one view per picture.
            if (adMode == 1) {
                //网络图片
                Glide.with(HomeActivity.this).load(swapShowPics.get(position).getCarouselPic())
                        .fitCenter().placeholder(R.drawable.swap_show_pic_default).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps route by the current page, taken modulo the list size. In server mode,
                    // URL type "1" maps flag "0", "1" or "2" to the personal centre, balance or
                    // share target, and type "2" uses the outside URL. An unknown flag or type
                    // leaves the url null and does nothing.
                    if (adMode == 1) {
                        if (swapShowPics != null && swapShowPics.size() > 0) {
                            int curPosition = currentPosition % swapShowPics.size();
                            SwapShowPic pic = swapShowPics.get(curPosition);
                            String url = null;
                            if ("1".equals(pic.getUrlType())) {
                                //链接类型为App内部链接地址
                                switch (pic.getAppInnerUrlFlag()) { //具体某一个功能的标识
                                    case "0":
                                        url = "cn.zaldarix.app.activity.person.mimeCenter.MimeActivity";
                                        break;
                                    case "1":
                                        url = "cn.zaldarix.app.activity.balance.BalanceActivity";
                                        break;
                                    case "2":
                                        url = "cn.zaldarix.app.activity.ShareActivity";
                                        break;
                                }
                            } else if ("2".equals(pic.getUrlType())) {
                                //链接类型为外部链接地址
                                url = pic.getOutSideUrl();
                            }
                            if (!StringUtil.isEmpty(url)) {
                                handleAdUrl(url);
                            }
                        }
                    } else if (adMode == 0) {
                        if (adUrlList != null && adUrlList.size() > 0) {
                            int curPosition = currentPosition % adUrlList.size();
                            String url = adUrlList.get(curPosition);
                            DebugLog.logInfo(LOG_TAG, "轮播图点击事件 url : " + url);
                            handleAdUrl(url);
                        }
                    } else if (adMode == -1) {
                        //当前轮播图加载的是换成的、或者是默认的图片，进入到这里则应该是重新拉取网络图片接口数据
                        adImageViews.clear();
                        adapter.notifyDataSetChanged();
                        loadSwapShowPics();
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is removed from the container without being discarded; adImageViews
            // keeps it for reuse.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return adImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };
    /**
     * Written only by the ad tick and read only in that same tick.
     */
    private int nextPosition = 0;
    private TimerTask adTimerTask;
    /**
     * Main-thread handler shared by two features: message 1 ends the double-back window 3000 ms
     * after a back press, and message 2 advances the carousel on each timer tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    backPressTime = -1;
                    break;
                case 2:
                    // Example with 3 pages: currentPosition 2 becomes 3 and the next index is 0,
                    // so the pager jumps back to the first page without animation and the label
                    // shows "1". Other steps animate.
                    if (adImageViews != null && adImageViews.size() > 0) {
                        currentPosition++; // 让当前currentPosition顺次加1
                        nextPosition = currentPosition % adImageViews.size();
                        if (nextPosition == 0) {
                            //调用可取消掉切换的动画效果，以实现从最后一页切换到第一页时不会有从第一页翻到最后一页的感觉
                            //但这样会导致动画效果没有更佳
                            adPager.setCurrentItem(nextPosition, false);
                        } else {
                            adPager.setCurrentItem(nextPosition, true);
                        }
                        indexText.setText(String.valueOf(currentPosition
                                % adImageViews.size() + 1));
                    }
                    break;
            }
        }
    };
    /**
     * Last campaign list returned by loadGifts; the share ad target needs it to find a share
     * campaign.
     */
    private List<GiftsBean> giftsBeans = null;

    /**
     * -1 means no back press is pending. Otherwise it holds the time of the last press, reset by
     * handler message 1.
     */
    private long backPressTime = -1;

    @Override
    public void onBackPressed() {
        onExitPressed();
    }

    /**
     * Exits on two back presses within 3000 ms: the first shows a toast and records the time, and
     * a second press inside the window finishes every activity through AppManager. Each press also
     * posts message 1 after 3000 ms, which resets the window, so a later press counts as a first
     * press again.
     */
    public void onExitPressed() {
        if (backPressTime <= 0) {
            ToastUtil.showLongToast(HomeActivity.this, R.string.quit_app);
            backPressTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - backPressTime < 3000) {
                super.onBackPressed();
                AppManager.getInstance().finishAllActivities();
                return;
            }
            backPressTime = System.currentTimeMillis();
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * 未登录用户则跳转到登录
     */
    public boolean redirectIfNotLoggedIn() {
        boolean unLogin = false;
        if (StringUtil.isEmpty(Preferences.getString(getApplicationContext(), "login_user", ""))) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            unLogin = true;
        }
        return unLogin;
    }

    /**
     * 打开分享界面(奖励兑换码)
     */
    private void openShareActivity() {
        if (!redirectIfNotLoggedIn()) {
            if (giftsBeans != null && giftsBeans.size() > 0) {
                for (GiftsBean gift : giftsBeans) {
                    if (gift.campaignType.equals("3")) {
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("campaginId", gift.campaignId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                }
            } else {
                DebugLog.logInfo(LOG_TAG, "活动列表大小为空,不能跳转到ShareActivity");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initViews so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
