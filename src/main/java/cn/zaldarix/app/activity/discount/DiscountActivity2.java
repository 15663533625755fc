/*
 * Screen listing discount meal packages from the server, with pull-to-refresh. Tapping a package
 * opens DividTimeRentalActivity2 with the package's campaginId and the stored charge type, then
 * closes this screen. onCreate binds views, reads the charge type, sets up the toolbar and list,
 * and fetches a tip notice once. onResume fetches the package list again on every return to the
 * screen. Each network callback returns early when the inherited state field is 2 or more, before
 * it touches any view. A warning panel replaces the list area when there are no packages or no
 * network.
 */
package cn.zaldarix.app.activity.discount;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.MealAdapter;
import cn.zaldarix.app.bean.MealBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_notice)
    TextView tv_notice;
    @Bind(R.id.tv_notice1)
    TextView tv_notice1;
    @Bind(R.id.ll_refresh_zone)
    LinearLayout ll_refresh_zone;

    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    private LinearLayoutManager layoutManager;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    private MealAdapter mealAdapter;
    private List<MealBean> meals;
    /**
     * Read once in onCreate and passed unchanged to the rental screen.
     */
    private String orderChargeType;

    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;

    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;

    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViews and loadTipNotice, because both use the bound fields.
        ButterKnife.bind(this);
        loadChargeType();
        setupViews();
        loadTipNotice();
    }

    //加载温馨提示
    private void loadTipNotice() {
        NetHelper.get(getApplicationContext(), ApiUrls.MEAL_TIP_URL, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                // Responses that arrive once the inherited state is above 1 are dropped, so no
                // view is touched.
                if (DiscountActivity2.this == null || state > 1) {
                    return;
                }
                if (!StringUtil.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String tipMsg = jsonObject.optString("tipMsg");
                        if (!StringUtil.isEmpty(tipMsg)) {
                            // CRLF becomes <br> because Html.fromHtml treats raw line breaks as
                            // spaces. The "温馨提示：" prefix is shown in dark grey.
                            String text = "<font color='#333333'>温馨提示：</font>" + tipMsg.replace("\r\n", "<br>");
                            tv_notice1.setVisibility(View.VISIBLE);
                            tv_notice1.setText(Html.fromHtml(text));
                        } else {
                            tv_notice1.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON leaves tv_notice1 as it was.
                        e.printStackTrace();
                    }
                } else {
                    tv_notice1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
                // Any error hides the tip, and a toast appears only when the server sent a
                // message.
                tv_notice1.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(DiscountActivity2.this.getApplicationContext(), msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is fetched
        // again each time the screen returns.
        loadMeals();
    }

    private void loadChargeType() {
        // Defaults to "0" when nothing is stored.
        orderChargeType = Preferences.getString(getApplicationContext(), "orderChargeType", "0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount2;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    private void setupViews() {
        ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.discount,
            new ToolbarHelper.NavigationListener() {
                @Override
                public void onNavigationBack() {
                    finish();
                }
            });

        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);

        layoutManager = new LinearLayoutManager(this) {

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 400 extra pixels of items beyond the visible area, so rows are ready
                // before they scroll into view.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        mealAdapter = new MealAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Bundle bundle = new Bundle();
                // Uses the adapter's own list, so positions match the items shown.
                bundle.putString("comboId", mealAdapter.getMeals().get(postion).campaginId);
                bundle.putString("orderChargeType", orderChargeType);
                // Reads the item at the tapped position and passes its campaginId on as "comboId".
                openActivity(DividTimeRentalActivity2.class, bundle);
                // Closing this screen means the rental screen does not come back here on back.
                finish();
            }
        });
        my_recycler.setAdapter(mealAdapter);
    }

    private void loadMeals() {
        // Each request first restores the list area and hides the warning, so a retry clears the
        // previous warning.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.MEAL_LIST_URL;
        Map<String, String> reqParams = new HashMap<>();
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
                // Every callback path stops the spinner that loadMeals started.
                refresh.setRefreshing(false);
                DebugLog.logInfo("mealList", data);
                if (data != null) {
                    Gson gson = new Gson();
                    // The whole body is parsed as a JSON array of MealBean.
                    meals = gson.fromJson(data, new TypeToken<ArrayList<MealBean>>() {}.getType());
                    if (meals != null && meals.size() != 0) {
                        // The adapter's own list is replaced in place and then redrawn. A null or
                        // empty result shows the "no packages" panel with no retry button.
                        mealAdapter.getMeals().clear();
                        mealAdapter.getMeals().addAll(meals);
                        mealAdapter.notifyDataSetChanged();
                    } else {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有特惠套餐");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);

                    }
                } else {
                    ToastUtil.showToast(DiscountActivity2.this, "data is null !");
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
                refresh.setRefreshing(false);
                // Only codes "-1" to "-5" show the no-network panel with a retry button. Any other
                // code just stops the spinner and shows nothing.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("艾玛，信号不好，上不了网了...");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry calls loadMeals, which hides this panel again and shows the
                            // spinner.
                            loadMeals();
                        }
                    });
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
               refresh.setRefreshing(false);
            }

            @Override
            public void onMessage(String msg) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
              refresh.setRefreshing(false);
            }
        };
        // setRefreshing is posted to the view's queue so it runs after layout. It is called from
        // there instead of directly in this method.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.get(this, url, reqParams, callback);
    }

    @Override
    public void onRefresh() {
       // The shown items are cleared first so old packages do not stay on screen while the new
       // list loads. The check skips a redraw when there is nothing to clear.
       List<MealBean> meal = mealAdapter.getMeals();
        if(meal != null && !meal.isEmpty()){
            meal.clear();
            mealAdapter.notifyDataSetChanged();
        }
        loadMeals();
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before super.onDestroy. Callbacks that arrive later depend on the
        // state check to avoid using the cleared fields.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
