/*
 * Lists the user's subsidiary accounts, with pull to refresh. onCreate binds the views, configures
 * the toolbar, the refresh color and a vertical RecyclerView with its adapter, then calls
 * loadData. loadData shows the spinner and issues a GET. The reply replaces the adapter's items;
 * when the list is empty or the network is unreachable, a warning panel takes the list area's
 * place. Pulling to refresh clears the items and calls loadData again.
 */
package cn.zaldarix.app.activity.person;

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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.SubsidiaryAccountAdapter;
import cn.zaldarix.app.bean.SubsidiaryAccountListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SubsidiaryAccountActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.refresh)
	SwipeRefreshLayout refresh;
	@Bind(R.id.my_recycler)
	RecyclerView my_recycler;
	@Bind(R.id.ll_warning)
	LinearLayout ll_warning;
	@Bind(R.id.tv_warning_title)
	TextView tv_warning_title;
	@Bind(R.id.iv_warning_icon)
	ImageView iv_warning_icon;
	@Bind(R.id.btn_warning_sure)
	Button btn_warning_sure;
	@Bind(R.id.ll_refresh_zone)
	LinearLayout ll_refresh_zone;

	/**
	 * Its item list is cleared and refilled in place by onRefresh and onSuccess, each followed by
	 * notifyDataSetChanged.
	 */
	private SubsidiaryAccountAdapter adapter;
	private LinearLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		setupViews();
		loadData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_subsidiary_account;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void widgetClick(View v) {

	}

	//初始化操作
	private void setupViews() {
		// toolbar初始化
		ToolbarHelper.initToolbar(this, toolbar, R.string.subsidiary_account);

		// 设置刷新监听器
		refresh.setOnRefreshListener(this);
		// 设置刷新的颜色
		refresh.setColorSchemeResources(R.color.colorPrimary);

		// 初始化RecyclerView
		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Asks RecyclerView to lay out 400 extra pixels beyond the visible area, so rows
				// just off screen are ready before they scroll in.
				return 400;
			}

		};

		// 设置列表滑动方向为垂直
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		my_recycler.setLayoutManager(layoutManager);

		// 初始化列表适配器
		adapter = new SubsidiaryAccountAdapter(this,
				new OnItemClickListener() {

					// Item clicks are accepted but do nothing.
					@Override
					public void onItemClick(View view, int postion) {
					}
				});

		my_recycler.setAdapter(adapter);
	}


	private void loadData() {
			// Each load first restores the list area and hides the warning, so a retry after an
			// error or an empty result starts from the list view.
			ll_refresh_zone.setVisibility(View.VISIBLE);
			ll_warning.setVisibility(View.GONE);

		String url=ApiUrls.subsidiaryAccountListUrl;
		SimpleCallback callback= new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				refresh.setRefreshing(false);
				Log.i("jfdsajf",data);
				if (data != null) {
					Gson gson = new Gson();
					// The body must be a JSON array; each element becomes a
					// SubsidiaryAccountListBean.
					List<SubsidiaryAccountListBean> mlist = gson.fromJson(data, new TypeToken<ArrayList<SubsidiaryAccountListBean>>() {}.getType());

					// A null or zero-length list, for example the reply [], switches to the
					// no-account warning, with the retry button hidden, instead of an empty list.
					if (mlist != null && mlist.size() != 0) {
							adapter.getItems().clear();
							adapter.getItems().addAll(mlist);
							adapter.notifyDataSetChanged();
					} else {
						ll_refresh_zone.setVisibility(View.GONE);
						ll_warning.setVisibility(View.VISIBLE);
							tv_warning_title.setText("尚未有副账户信息");
							iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
							btn_warning_sure.setVisibility(View.GONE);

					}



				} else {
					ToastUtil.showToast(SubsidiaryAccountActivity.this, "data is null !");
				}
			}

			@Override
			public void onError(String code, String msg) {
				refresh.setRefreshing(false);
				// Only these five codes show the no-network panel with a retry button; any other
				// error code just stops the spinner and keeps the current view.
				if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code)
						|| "-5".equals(code) || "-4".equals(code)) {

					ll_refresh_zone.setVisibility(View.GONE);
					ll_warning.setVisibility(View.VISIBLE);

						tv_warning_title.setText("当前网络不可用，请检查网络");
						iv_warning_icon.setImageResource(R.drawable.no_net_info);
						btn_warning_sure.setVisibility(View.VISIBLE);
						// The retry reruns loadData, which hides this panel again.
						btn_warning_sure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadData();
							}
						});
				}

			}

			@Override
			public void onMessage(String msg) {
				refresh.setRefreshing(false);
			}

			@Override
			public void onVolleyError(VolleyError err) {
				// The fields are null once onDestroy has unbound them, so a reply arriving after
				// that returns here.
				if (refresh == null) return;
				refresh.setRefreshing(false);
			}
		};
		// Posting queues the call on the view's message queue, so the spinner is switched on later
		// on the UI thread rather than immediately.
		refresh.post(new Runnable() {
			@Override
			public void run() {
				refresh.setRefreshing(true);
			}
		});
		NetHelper.get(this, url, null, callback);
	}

	@Override
	public void onRefresh() {
		// Old rows are cleared and the list is redrawn empty before the new request, so stale
		// accounts do not show while loading.
		List<SubsidiaryAccountListBean> data = adapter.getItems();
		if (data != null) {
			data.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}
	}

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
