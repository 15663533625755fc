/*
 * Loads car positions near the current city from the server and shows them in a vertical list.
 * initViews first builds the toolbar, the loading dialog, the Gson instance and the recycler with
 * its adapter, and then starts the request, so every object the callback uses already exists when
 * the response arrives. A loading dialog covers the request, and each of the four callback paths
 * dismisses it. On success the JSON array is parsed and replaces the adapter's items. Tapping an
 * item shows its position in a toast.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CarPositionAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CarPositionBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.CodeErrorCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取车位置选择
 */
public class TakeCarPositionActivity extends BaseActivity {

    private Toolbar toolbar;
    private LoadingDialog loading;
    private RecyclerView recyclerView;
    private Gson gson;
    private LinearLayoutManager layoutManager;
    private CarPositionAdapter adapter;
    private List<CarPositionBean> carPositions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_car_position;
    }

    @Override
    public void initViews() {
        setupViews();
        loadCarPositions();
    }

    @Override
    public void widgetClick(View v) {

    }

    private void setupViews(){
        toolbar = findView(R.id.toolbar);
        ToolbarHelper.initToolbar(this, toolbar, R.string.take_car_title);
        loading = new LoadingDialog(this, "");
        recyclerView = findView(R.id.mrecycler);
        gson = new Gson();
        initRecycler();
    }

    private void initRecycler(){
        layoutManager = new LinearLayoutManager(this){
            // 预留额外布局空间
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 400 extra pixels beyond the visible area, so rows just off screen are
                // ready before they scroll in.
                return 200 * 2;
            }

        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CarPositionAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                ToastUtil.showToast(getApplicationContext(), String.valueOf(postion));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //加载车辆位置信息
    private void loadCarPositions(){
        // The request sends the current city's position (set by CitiesActivity) as strings.
        showLoading("请稍后...");
        String url = ApiUrls.takeCarPositionUrl;
        Map<String, String> reqParams = new HashMap<>();
        // The coordinates are turned into text by string concatenation, because the parameter map
        // holds only strings.
        reqParams.put("latitude", MyApplication.currentCity.latitude+"");
        reqParams.put("longitude", MyApplication.currentCity.longitude+"");
        NetHelper.get(TakeCarPositionActivity.this,url,reqParams,new CodeErrorCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                DebugLog.logInfo("TakeCarPositionActivity", data);
                if (data!=null){
                    // The TypeToken keeps the generic element type at runtime, so Gson builds
                    // CarPositionBean objects instead of generic maps.
                    List<CarPositionBean> cars = gson.fromJson(data,new TypeToken<ArrayList<CarPositionBean>>() {}.getType());
                    carPositions = new ArrayList<CarPositionBean>();
                    carPositions.clear();
                    // The adapter's own list is cleared and refilled in place before
                    // notifyDataSetChanged, so a reload replaces the shown rows instead of adding
                    // to them.
                    adapter.getPositions().clear();
                    carPositions.addAll(cars);
                    adapter.getPositions().addAll(carPositions);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Error codes and messages are not shown here; on failure the user only sees the
                // dialog close.
                hideLoading();
            }

            @Override
            public void onMessage(String msg) {
                hideLoading();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                hideLoading();
            }
        });
    }

    /**
     * 显示加载对话框
     */
    private void showLoading(String tips) {
        // The message is set first. If the dialog is already showing it is dismissed and shown
        // again, so repeated calls leave a single dialog with the latest text.
        loading.setMessage(tips);
        if (loading.isShowing())
            loading.dismiss();
        loading.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
