/*
 * Shows the coupons that can be applied to one order and sends the chosen one to the server.
 * onCreate reads the order id and coupon flags from the Intent, wires the toolbar, pull-to-refresh
 * and list, then requests the list. loadCoupons fills the shared coupons field and the adapter's
 * own list together, so a tapped position indexes both. A tap submits that coupon, and on success
 * the activity finishes with result code 120 and the coupon id; the top row finishes with 119 and
 * an empty id instead.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.ChooseCouponAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择优惠券界面
 */
public class ChooseCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent with both requests. It stays empty when the Intent has no extras, and submitCoupon then
     * refuses to submit.
     */
    private String orderId = "";//订单Id
    @Bind(R.id.toolbar)
    Toolbar toolbar;//toolbar
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;//下拉刷新控件
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;//recyclerview
    private LinearLayoutManager layoutManager;//自定义layoutManager
    private ChooseCouponAdapter couponAdapter;//自定义适配器
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;//警告图标
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;//警告布局
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;//警告提示
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;//警告确定
    @Bind(R.id.ll_content)
    LinearLayout ll_content;//内容布局
    /**
     * The two result codes let the caller tell a chosen coupon (120) from a cleared choice (119).
     */
    private int couponResultCode = 120;//设置结果
    private int clearResultCode = 119;//清除优惠券结果
    @Bind(R.id.rl_shoose_or_not)
    RelativeLayout rl_shoose_or_not;//选择状态
    @Bind(R.id.tv_use_or_not)
    TextView tv_use_or_not;//选择状态
    private Gson gson;
    private LoadingDialog loadingDialog;
    private List<CouponListBean> coupons;//优惠券列表
    private Drawable noCouponIcon = null;
    /**
     * When false, the top row shows the not-using-coupon icon.
     */
    private boolean useCoupon = false;
    /**
     * Handed to the adapter when it is built; later loads do not change it.
     */
    private String initialCouponId = "";// 进入时指定的优惠券id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the @Bind fields, so it must come before setupViews and loadCoupons, which
        // use them; onDestroy undoes it.
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
        loadCoupons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_coupon;
    }

    /**
     * 读取Intent参数
     */
    private void readIntentExtras() {
        // Each extra falls back to its field default when missing, and a missing Bundle leaves all
        // three defaults in place.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                orderId = extras.getString("orderId", "");
                useCoupon = extras.getBoolean("useCouponOrNot", false);
                initialCouponId = extras.getString("couponId", "");
            }
        }
    }

    private void setupViews() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.choose_coupon);
        if (!useCoupon) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to its minimum size; the icon goes on the right.
            noCouponIcon = getResources().getDrawable(R.drawable.dont_use_coupon);
            noCouponIcon.setBounds(0, 0, noCouponIcon.getMinimumWidth(), noCouponIcon.getMinimumHeight());
            tv_use_or_not.setCompoundDrawables(null, null, noCouponIcon, null);
        }
        // The activity itself is the listener; widgetClick carries the case for this row.
        rl_shoose_or_not.setOnClickListener(this);
        gson = new Gson();
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        // Returning 400 asks RecyclerView to lay out 400 extra pixels beyond the visible area, so
        // items just off screen are prepared before they scroll in.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        //设置RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        couponAdapter = new ChooseCouponAdapter(this, initialCouponId, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The position indexes the coupons field, not the adapter's list; both hold the
                // same items after a successful load. A coupon without a userCouponId is not
                // submitted.
                if (!StringUtil.isEmpty(coupons.get(postion).userCouponId)) {
                    //提交优惠券
                    submitCoupon(coupons.get(postion).userCouponId);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "userCouponId is null.");
                }
            }
        });
        my_recycler.setAdapter(couponAdapter);
    }

    /**
     * 提交选择的优惠券
     *
     * @param couponId 优惠券id
     */
    private void submitCoupon(final String couponId) {
        // One loading dialog is created lazily and reused for later submissions.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        Map<String, String> reqParams = new HashMap<>();
        // The coupon is applied only when an order id exists; the request sends both ids.
        if (!"".equals(orderId) && orderId != null) {
            reqParams.put("orderId", orderId);
            reqParams.put("couponId", couponId);
            SimpleCallback callback = new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    // Any non-empty response counts as success: the submitted id goes back to the
                    // caller under couponId with code 120.
                    if (!StringUtil.isEmpty(data)) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("couponId", couponId);
                        setResult(couponResultCode, mIntent);
                        //关闭界面
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "data is null.");
                    }
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络。");
                }

                @Override
                public void onError(String code, String msg) {
                    loadingDialog.dismiss();
                    // ec00105 leaves this screen for the order detail. ec00120 and ec00121 show
                    // the server message in a dialog whose confirm button reloads the list. Any
                    // other code is shown as code:msg.
                    if ("ec00105".equalsIgnoreCase(code)) {//订单尚未结算，跳到订单详情
                        ToastUtil.showToast(getApplicationContext(), "订单尚未结算，跳转到订单详情");
                        gotoOrderDetail();
                    } else if ("ec00120".equalsIgnoreCase(code) || "ec00121".equalsIgnoreCase(code)) {
                        final CommonDialog tipsDialog = new CommonDialog(ChooseCouponActivity.this, false);
                        tipsDialog.setContentWithListeners(getString(R.string.notice), msg, getString(R.string.comfirm)
                                , null, new CommonDialog.LeftListener() {
                                    @Override
                                    public void onLeftClick() {
                                        tipsDialog.dismiss();
                                        loadCoupons();
                                    }
                                }, null);
                        tipsDialog.showTips();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), code + ":" + msg);
                    }
                }
            };
            NetHelper.get(this, ApiUrls.USE_ORDER_COUPON, reqParams, callback);
        } else {
            ToastUtil.showToast(getApplicationContext(), "订单id为null！");
        }
    }

    /**
     * 跳转到订单详情
     */
    public void gotoOrderDetail() {
        // The detail screen gets the order id and isClear set to true, and openActivityAndFinish
        // opens it from here.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("isClear", true);
        openActivityAndFinish(OrderDetailActivity.class, bundle);
    }

    /**
     * 加载优惠券信息
     */
    private void loadCoupons() {
        // Each load starts by showing the list and hiding the warning panel, so a retry after an
        // empty or offline result returns to the list view.
        ll_content.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        /**
         * 加载优惠券数据
         */
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                //是否还存活
                if (ChooseCouponActivity.this != null && state < 2) {
                    // Views are touched only while the inherited state field is below 2, the same
                    // gate every callback here uses. The spinner stops before the result is
                    // handled.
                    refresh.setRefreshing(false);
                    if (data != null) {
                        Log.i("dataco", data);
                        // The TypeToken keeps the generic element type, so Gson builds
                        // CouponListBean items instead of maps. A JSON null yields a null list,
                        // which is handled below like an empty one.
                        coupons = gson.fromJson(data, new TypeToken<ArrayList<CouponListBean>>() {
                        }.getType());
                        // With no coupons, the warning panel replaces the list with the no-coupon
                        // text and icon. Its button stays hidden, since there is nothing to retry.
                        if (coupons == null || coupons.size() == 0) {
                            ll_content.setVisibility(View.GONE);
                            ll_warning.setVisibility(View.VISIBLE);
                            tv_warning_title.setText(getString(R.string.not_have_coupon));
                            iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                            btn_warning_sure.setVisibility(View.GONE);
                        } else {
                            // The adapter's list is refilled in place rather than replaced, so the
                            // adapter keeps the same list object.
                            couponAdapter.getCoupons().clear();
                            couponAdapter.getCoupons().addAll(coupons);
                            couponAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(ChooseCouponActivity.this, "data is null !");
                    }
                }

            }

            @Override
            public void onVolleyError(VolleyError err) {
                //是否还存活
                if (ChooseCouponActivity.this != null && state < 2) {
                    refresh.setRefreshing(false);
                    ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络。");
                }
            }

            @Override
            public void onError(String code, String msg) {
                //是否还存活
                if (ChooseCouponActivity.this != null && state < 2) {
                    refresh.setRefreshing(false);
                    // Only codes -1 to -5 show the no-network panel, with a retry button that runs
                    // loadCoupons again; any other code just stops the spinner.
                    if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) ||
                            "-5".equals(code) || "-4".equals(code)) {
                        ll_content.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("当前网络不可用，请检查网络");
                        iv_warning_icon.setImageResource(R.drawable.no_net_info);
                        btn_warning_sure.setVisibility(View.VISIBLE);
                        btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCoupons();
                            }
                        });
                    }
                }

            }
        };
        // setRefreshing is posted so it runs after the current layout pass; called straight from
        // onCreate, the indicator may not appear.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.get(this, ApiUrls.ORDER_COUPON_LIST, reqParams, callback);
    }

    @Override
    public void onRefresh() {
        //下啦刷新
        List<CouponListBean> data = couponAdapter.getCoupons();
        // Clearing first empties the visible list while the reload runs. If getCoupons returns
        // null, no reload starts.
        if (data != null) {
            data.clear();
            couponAdapter.notifyDataSetChanged();
            loadCoupons();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Choosing no coupon returns an empty couponId with code 119 rather than 120.
            case R.id.rl_shoose_or_not:
                //不选择优惠券
                Intent mIntent = new Intent();
                mIntent.putExtra("couponId", "");
                setResult(clearResultCode, mIntent);
                //关闭界面
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
