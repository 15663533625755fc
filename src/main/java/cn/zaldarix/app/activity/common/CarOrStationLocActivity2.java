/*
 * Shows a map centred on one target, either a pick-up point, a car to find, or a return station
 * chosen from a list, and lets the user start turn-by-turn navigation to it. initViews reads the
 * intent extras into mode and the target fields, binds the views, builds the bottom panel and the
 * station picker dialog, and prepares the map. The first window-focus event starts location
 * updates once, and the first fix records the start position and sends message 0 to mapHandler.
 * That message draws the markers and fence, moves the camera and computes the distance, then
 * chains through address lookup (6 or 8), the info window (7) and zoom (5). Each chained step runs
 * only while the inherited state field is 0. Picking a station by marker or dialog rewrites the
 * target fields, restarts the chain with message 0, and either posts a ReturnCarEvent (mode 0) or
 * sends the change to the server (mode 3).
 */
package cn.zaldarix.app.activity.common;

import static cn.zaldarix.app.activity.order.orderDetail.ViewUtils.setTextOrEmpty;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.baidu_navi.NaviMainActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SensorEventListener side keeps the heading of the location dot current, and the
 * BDLocationListener side receives the position fixes. Both callbacks, the handler steps and the
 * click listeners share the mutable fields below.
 */
public class CarOrStationLocActivity2 extends BaseActivity implements
        SensorEventListener, BDLocationListener {

    private final static Object LOG_TAG = "CarOrStationLocActivity";

    /**
     * Created only inside showStationDialog, so it stays null unless a non-empty station list
     * built the dialog.
     */
    private PickerView stationPicker;

    /**
     * Built once in showStationDialog and reused; the change-station button only shows it.
     */
    private Dialog stationDialog;
    /**
     * Parsed from the "data" extra in modes 0 and 3 and null otherwise; mapHandler draws one
     * marker per entry when it is set, or a single target marker when it is null.
     */
    private List<StationListBean> stationList;
    /**
     * Parallel to stationList: position i in every per-station list below describes
     * stationList.get(i). Missing values are stored as "" so the positions stay aligned.
     */
    private List<String> stationNameList;
    /**
     * Looked up by the index that a station name resolves to in stationNameList, then sent to the
     * event bus or the server.
     */
    private List<String> stationIds;
    private List<String> stationAddresses;
    private List<String> stationLatitudes;
    private List<String> stationLongitudes;
    /**
     * Same content as stationNameList; this copy is handed to the picker, while stationNameList
     * serves indexOf lookups. With duplicate names, indexOf returns the first, so every station
     * sharing a name resolves to the first one's data.
     */
    private List<String> stationNames;
    /**
     * 当前选中的 位置的名称
     */
    private String selectedStationName;
    /**
     * Index in stationList that matched the stationId or returnCarStationAddr extra. It stays 0
     * when nothing matched, so the picker then starts on the first station.
     */
    private int selectedIndex = 0;

    /**
     * 更改还车网点位置 的 订单id
     */
    private String orderId;

    /**
     * 标题资源 id
     */
    private int titleRes = R.string.car_loc2;
    /**
     * mode 取还车状态为 1和mode 寻车状态为 4
     */
    private int mode = -1;

    /**
     * Kept as strings and parsed into targetLat/targetLng each time mapHandler redraws; a station
     * pick overwrites both.
     */
    private String targetLatitude;
    private String targetLongitude;
    /**
     * Holds the address of the selected station or of the pick-up point, not of the user's
     * position. It is shown in the info window, where it may be shortened, and sent to navigation
     * as startAddr.
     */
    private String startAddress;
    /**
     * Fallback key for choosing the initial station by its address when no station id matches
     * first.
     */
    private String returnStationAddr;
    /**
     * Preferred key for choosing the initial station; it is compared with each station's
     * stationId.
     */
    private String stationId;

    /**
     * 车的名称
     */
    private String carName;
    private String carLicense;

    /**
     * Straight-line distance text between the target and the first fix, recomputed on each redraw.
     */
    private String distanceText;

    /**
     * Null when the string coordinates cannot be parsed; in that case mapHandler skips drawing and
     * the whole chain.
     */
    private Double targetLat;
    private Double targetLng;

    /**
     * Filled by reverse geocoding in mode 4 or by the nearby POI search in the other modes. It is
     * shown in the info window and sent to navigation as endAddr, and it is set to "" when reverse
     * geocoding gives up.
     */
    private String targetAddress = null;
    /**
     * Neither search is retried more than four extra times. addrRetryCount is reset after a
     * success, but nearbyRetryCount is not, so the four nearby retries are shared by every nearby
     * search during this activity's life.
     */
    private int nearbyRetryCount = 0;
    private int addrRetryCount = 0;

    private String poiAddress = null;

    /**
     * Bitmap of the currently shown info window; it is recycled before being replaced and again in
     * onDestroy.
     */
    private BitmapDescriptor infoWindowIcon;

    /**
     * Stays -1 until the first location fix, which sets both values once. The distance text and
     * the navigation start use them, so a navigation request before any fix carries -1 as its
     * start.
     */
    private double startLat = -1;
    private double startLng = -1;

    private Toolbar toolbar;
    private MapView mapView;

    private BaiduMap baiduMap;

    private MyLocationConfiguration.LocationMode locationMode;
    private LocationClient locationClient;
    private SensorManager sensorManager;
    private MyLocationData locationData;
    /**
     * Last heading in whole degrees, sent with every location update so the location dot keeps its
     * orientation.
     */
    private int direction = 0;
    /**
     * Previous raw sensor reading, used only to filter out changes of 1 degree or less.
     */
    private Double lastSensorValue = 0.0;
    /**
     * 自己坐标的维度和经度
     */
    private double myLatitude = 0.0d;
    /**
     * Both stay 0 until the first fix, so a sensor event that arrives before it places the dot at
     * 0,0.
     */
    private double myLongitude = 0.0d;
    /**
     * 定位精度半径
     */
    private float myAccuracy;

    private LinearLayout bottomPanel;

    private PercentRelativeLayout changeStationLayout;
    private PercentRelativeLayout goThereLayout;
    private TextView changeNameText;
    private View divider;

    /**
     * Click targets inside the two panel layouts; updateBottomPanel attaches this activity as
     * their listener, which routes the clicks to widgetClick.
     */
    private RelativeLayout goThereRelative; // 自定义 点击前往的 布局
    private RelativeLayout changeStationRelative; // 自定义 点击更改网点 布局

    /**
     * Set by startLocationOnce and cleared by the first fix, so only that fix records the start
     * point and triggers a redraw; the later fixes every 5 seconds only move the location dot.
     */
    boolean firstLocation = false;
    private boolean locationRequested = false;
    /**
     * Guards startLocationOnce so the location client and the sensor listener are created and
     * registered once.
     */
    private boolean locationStarted = false;

    /**
     * The first onWindowFocusChanged call starts location whether it reports gaining or losing
     * focus.
     */
    private boolean focusHandled = false; // 是否处理上一次获取过焦点的事情
    /**
     * Screen width, set in initToolbarAndState before updateBottomPanel builds the dialog that
     * uses it.
     */
    private int dialogWidth; // 弹出框的宽度

    /**
     * Created with no looper argument during construction, so its messages run on the main thread
     * together with the view code. Most steps re-check state and post the next step with a delay,
     * which forms the redraw, address, info-window and zoom chain.
     */
    private Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0, 1, 3 and 4 all trigger the same full redraw; the shown code only sends 0.
            switch (msg.what) {
                case 0: // 显示地图
                case 1:
                case 3:
                case 4:
                    if (baiduMap != null && state == 0) {
                        // Removes the markers and overlays of the previous pass, so picking
                        // another station does not stack duplicates.
                        baiduMap.clear();
                        targetLat = StringUtil.toDouble(targetLatitude);
                        targetLng = StringUtil.toDouble(targetLongitude);

                        if (targetLat != null && targetLng != null) {
                            DebugLog.logInfo(LOG_TAG, "目标经纬度 ( "
                                    + String.valueOf(targetLat) + ","
                                    + String.valueOf(targetLng) + ")");

                            // Set only in modes 0 and 3 with station data; otherwise the else
                            // branch draws a single marker.
                            if (stationList != null) {
                                for (int i = 0; i < stationList.size(); i++) {
                                    // The station is stored as the marker's extra info so the
                                    // marker click listener can recover which station was tapped.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("station",
                                            stationList.get(i));

                                    Marker marker = null;
                                    // Type "0" uses the store icon, "1" store_unshared and "2"
                                    // store_share; a station of any other type gets no marker.
                                    if (stationList.get(i).type.equals("0")) {
                                        marker = BaiduMapHelper
                                                .addMarker(
                                                        baiduMap,
                                                        StringUtil
                                                                .toDouble(stationList
                                                                        .get(i).latitude)
                                                                .doubleValue(),
                                                        StringUtil
                                                                .toDouble(stationList
                                                                        .get(i).longitude)
                                                                .doubleValue(),
                                                        R.drawable.store,
                                                        bundle);
                                    } else if (stationList.get(i).type
                                            .equals("1")) {
                                        marker = BaiduMapHelper
                                                .addMarker(
                                                        baiduMap,
                                                        StringUtil
                                                                .toDouble(stationList
                                                                        .get(i).latitude)
                                                                .doubleValue(),
                                                        StringUtil
                                                                .toDouble(stationList
                                                                        .get(i).longitude)
                                                                .doubleValue(),
                                                        R.drawable.store_unshared,
                                                        bundle);
                                    } else if (stationList.get(i).type
                                            .equals("2")) {
                                        marker = BaiduMapHelper
                                                .addMarker(
                                                        baiduMap,
                                                        StringUtil
                                                                .toDouble(stationList
                                                                        .get(i).latitude)
                                                                .doubleValue(),
                                                        StringUtil
                                                                .toDouble(stationList
                                                                        .get(i).longitude)
                                                                .doubleValue(),
                                                        R.drawable.store_share,
                                                        bundle);
                                    }

                                    if (marker != null) {
                                        marker.setVisible(true);
                                    }
                                }

                                // 绘制区域围栏
                                drawRegionalEnclosure();
                            } else {
                                // A null bundle gives this marker no extra info, so the click
                                // listener ignores taps on it.
                                Marker marker = BaiduMapHelper
                                        .addMarker(baiduMap,
                                                targetLat.doubleValue(),
                                                targetLng.doubleValue(),
                                                R.drawable.store, null);

                                if (marker != null) {
                                    marker.setVisible(true);
                                }
                            }

                            BaiduMapHelper.moveTo(baiduMap,
                                    targetLat.doubleValue(),
                                    targetLng.doubleValue());
                            // Measured from the first fix; for example, if the first fix is still
                            // -1,-1, the result is a distance to that point rather than to the
                            // user.
                            distanceText = BaiduMapHelper.formatDistance(targetLat.doubleValue(), targetLng.doubleValue(), startLat,
                                    startLng);

                            // Mode 4 (find car) resolves the target's own address; every other
                            // mode looks for a nearby POI address. Both paths end by sending 7 for
                            // the info window.
                            if (mode == 4) {
                                mapHandler.sendEmptyMessageDelayed(6, 100L);
                            } else {
                                mapHandler.sendEmptyMessageDelayed(8, 100L);
                            }
                        }
                    }
                    break;

                case 5: // 设置缩放层级
                    if (state == 0) {
                        // Runs one second after the info window appears, so the view settles at
                        // zoom 14 around the target that moveTo centred.
                        MapStatus mMapStatus = new MapStatus.Builder().zoom(
                                14.0F).build();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                    }
                    break;

                case 6: // 反地理编码
                    if (state == 0) {
                        reverseGeocodeTarget();
                    }
                    break;

                case 7: // 显示信息窗口
                    if (state == 0) {
                        showInfoWindow(targetLat, targetLng);
                        mapHandler.sendEmptyMessageDelayed(5, 1000L);
                    }
                    break;

                case 8: // 附近搜索
                    if (state == 0) {
                        searchNearbyPoi();
                    }
                    break;
            }
        }
    };

    private boolean markerClicked = false;
    private boolean mapReady = false;
    private static final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * The map SDK must be initialised before the layout containing the MapView is inflated, and
     * this method is called before that inflation. BD09LL matches the "bd09ll" coordinate type set
     * on the location client, so fixes and station markers use the same coordinate system.
     */
    @Override
    protected int getLayoutId() {

        /* 以下代码需要在加载布局前调用，否则报错 */
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(this.getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);

        return R.layout.activity_car_or_station_loc2;
    }

    /**
     * All views must be bound before initToolbarAndState, because updateBottomPanel and initMap
     * use them.
     */
    private void setupViews() {
        toolbar = findView(R.id.toolbar);
        mapView = findView(R.id.mapview);
        bottomPanel = findView(R.id.ll_panel_bottom);
        changeStationLayout = findView(R.id.mrl_change_station);
        goThereLayout = findView(R.id.mrl_go_there);
        changeNameText = findView(R.id.tv_change_name);
        // A stored orderChargeType of "0" labels the button as changing the station and "1" as
        // selecting one; any other value keeps the label from the layout.
        if (Preferences.getString(getApplicationContext(), "orderChargeType",
                "0").equals("0")) {
            changeNameText.setText("更改网点");
        } else if (Preferences.getString(getApplicationContext(), "orderChargeType",
                "0").equals("1")) {
            changeNameText.setText("选择网点");
        }
        goThereRelative = findView(R.id.rl_go_there);
        changeStationRelative = findView(R.id.rl_change_station);
        divider = findView(R.id.view_divideer);
    }

    /**
     * A non-numeric "type" extra sets mode to -1, and a missing or empty one leaves the default
     * -1; modes other than 0, 1, 3 and 4 read no target, so nothing is drawn. In modes 0 and 3,
     * each station is checked against the id and then the address, and the first station matching
     * either wins. For example, with stationId "s2" and an address equal to station 0's, station 0
     * fails the id test, passes the address test, and becomes selectedIndex 0 before station s2 is
     * reached.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String type = extras.getString("type");
                if (!StringUtil.isEmpty(type)) {

                    if (StringUtil.toInteger(type) != null) {
                        mode = StringUtil.toInteger(type);
                    } else
                        mode = -1;
                }

                switch (mode) {
                    case 0: // 还车
                    case 3: // 修改还车订单还车网点位置
                        // The "data" extra is a JSON array of stations. It is logged as text, so a
                        // null value is logged as "null".
                        String stationsStr = extras.getString("data");
                        Log.i("nihaoa", String.valueOf(stationsStr));
                        // 还车网点 id
                        stationId = extras.getString("stationId");
                        // 选中还车网点
                        returnStationAddr = extras.getString("returnCarStationAddr");

                        orderId = extras.getString("orderId");

                        if (!StringUtil.isEmpty(stationsStr)) {
                            stationList = JsonUtil.parseArray(stationsStr,
                                    StationListBean[].class);
                            DebugLog.logInfo(LOG_TAG,
                                    "stationList size == " + stationList.size());

                            for (int i = 0; i < stationList.size(); i++) {
                                StationListBean station = stationList.get(i);

                                if (!StringUtil.isEmpty(stationId)) {
                                    if (stationId
                                            .equals(station.stationId)) {
                                        targetLatitude = station.latitude;
                                        targetLongitude = station.longitude;
                                        startAddress = station.address;
                                        selectedIndex = i;
                                        break;

                                    }
                                }
                                if (!StringUtil.isEmpty(returnStationAddr)) {
                                    if (returnStationAddr.equals(station.address)) {
                                        targetLatitude = station.latitude;
                                        targetLongitude = station.longitude;
                                        startAddress = station.address;
                                        selectedIndex = i;
                                        break;
                                    }
                                }
                            }
                        }

                        break;

                    case 1: // 取车
                        targetLatitude = extras.getString("latitude");
                        targetLongitude = extras.getString("longitude");
                        startAddress = extras.getString("pickCarAddress");

                        // An empty stationType keeps the default title; "0" selects the
                        // pick-up-store title, and any other value selects the return-store title.
                        if (StringUtil.isEmpty(extras.getString("stationType"))) {

                        } else if (extras.getString("stationType").equals("0")) {
                            titleRes = R.string.get_car_store;
                        } else {
                            titleRes = R.string.return_car_store;
                        }
                        break;

                    case 4: // 寻车
                        targetLatitude = extras.getString("latitude");
                        targetLongitude = extras.getString("longitude");

                        // 车牌号和车名
                        carLicense = extras.getString("license");
                        carName = extras.getString("carName");
                        break;

                    case -1:
                        break;
                }
            }
        }
    }

    /**
     * Extras are read first because the toolbar, panel and dialog choices depend on mode and on
     * the station list.
     */
    @Override
    public void initViews() {
        readIntentExtras();
        setupViews();
        initToolbarAndState();
    }

    /**
     * The dialog width must be measured before updateBottomPanel(true) builds the dialog. In modes
     * other than 0, 1, 3 and 4, ToolbarHelper is not called.
     */
    private void initToolbarAndState() {
        dialogWidth = DisplayUtil.getInstance(CarOrStationLocActivity2.this).getScreenWidth();
        if (mode == 1) {
            ToolbarHelper.initToolbar(this, toolbar, titleRes);
        } else if ((mode == 0) || (mode == 3)) {
            ToolbarHelper.initToolbar(this, toolbar, R.string.back_car_station);
        } else if (mode == 4) {
            ToolbarHelper.initToolbar(this, toolbar, R.string.map_find_car);
        }

        updateBottomPanel(true);
        initMap();
        locationRequested = false;
    }

    /**
     * Must run before location starts, because startLocation and every handler step use baiduMap.
     */
    private void initMap() {

        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setBuildingsEnabled(true);
        //普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        // 添加点击事件,，展示所有的门店， 以及点击所产生的结果
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();

                if (extraInfo != null) {
                    // The index comes from the name lists built with the dialog, so it relies on
                    // showStationDialog having run with a non-empty station list.
                    int selectedStationIndex = stationNameList.indexOf(((StationListBean) extraInfo
                            .getSerializable("station")).stationName);
                    stationPicker.setSelected(((StationListBean) extraInfo.getSerializable("station")).stationName);
                    selectedStationName = ((StationListBean) extraInfo.getSerializable("station")).stationName;
                    targetLatitude = stationLatitudes.get(selectedStationIndex);
                    targetLongitude = stationLongitudes.get(selectedStationIndex);
                    startAddress = stationAddresses.get(selectedStationIndex);
                    stationDialog.dismiss();

                    mapHandler.sendEmptyMessage(0);
                    if (mode == 0) {
                        // 还车时 通知选中的网点
                        EventBus.getDefault().post(new ReturnCarEvent(stationIds.get(selectedStationIndex),
                                ((StationListBean) extraInfo.getSerializable("station")).stationName));
                    } else if (mode == 3) {
                        // 修改还车网点时 提交到服务器
                        changeReturnStation(stationIds.get(selectedStationIndex));
                    }

                }
                return true;
            }
        });

        markerClicked = false;
        mapReady = false;

    }

    /**
     * 底部面板
     *
     * @param showChangeStation 是否初始化网点选择弹窗
     */
    private void updateBottomPanel(boolean showChangeStation) {
        if (mode == 1 || mode == 4) {
            bottomPanel.setVisibility(View.VISIBLE);
            changeStationLayout.setVisibility(View.GONE);
            goThereLayout.setVisibility(View.VISIBLE);
            goThereRelative.setOnClickListener(this);
            divider.setVisibility(View.GONE);
        } else if (mode == 0 || mode == 3) {
            bottomPanel.setVisibility(View.VISIBLE);
            changeStationLayout.setVisibility(View.VISIBLE);
            goThereLayout.setVisibility(View.VISIBLE);
            goThereRelative.setOnClickListener(this);
            changeStationRelative.setOnClickListener(this);
            divider.setVisibility(View.VISIBLE);

            if (showChangeStation) {
                showStationDialog();
            }

        }
    }

    /**
     * Only builds the dialog and never shows it; widgetClick shows it later. With a null or empty
     * station list no dialog exists, so the change-station button does nothing.
     */
    private void showStationDialog() {
        if (!(stationList == null || stationList.size() == 0)) {
            if (stationDialog == null) {

                stationDialog = new Dialog(this, R.style.time_dialog2);
                stationDialog.setContentView(R.layout.dialog_return_station);

                Window dialogWindow = stationDialog.getWindow();
                // Full screen width, anchored to the bottom of the window.
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = dialogWidth;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);

                TextView tv_cancel1 = (TextView) stationDialog.findViewById(R.id.tv_cancel1);
                TextView tv_sure1 = (TextView) stationDialog.findViewById(R.id.tv_sure1);
                stationPicker = (PickerView) stationDialog.findViewById(R.id.pv_station_list);
                tv_cancel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stationDialog.dismiss();
                    }
                });
                tv_sure1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // selectedStationName starts as the station at selectedIndex and follows
                        // the picker's onSelect. For example, with stations A, B, C and
                        // selectedIndex 1, confirming without scrolling resolves "B" to index 1,
                        // redraws B and still posts the event or calls the server.
                        int selectedStationIndex = stationNameList.indexOf(selectedStationName);
                        targetLatitude = stationLatitudes.get(selectedStationIndex);
                        targetLongitude = stationLongitudes.get(selectedStationIndex);
                        startAddress = stationAddresses.get(selectedStationIndex);
                        stationDialog.dismiss();

                        mapHandler.sendEmptyMessage(0);
                        if (mode == 0) {
                            // 还车时 通知选中的网点
                            EventBus.getDefault().post(new ReturnCarEvent(stationIds.get(selectedStationIndex),
                                    selectedStationName));
                        } else if (mode == 3) {
                            // 修改还车网点时 提交到服务器
                            changeReturnStation(stationIds.get(selectedStationIndex));
                        }
                    }
                });
                // Only records the scrolled-to name; nothing changes until the confirm button is
                // pressed.
                stationPicker.setOnSelectListener(new PickerView.OnSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        selectedStationName = text;
                    }
                });

                stationNames = new ArrayList<>();
                stationNameList = new ArrayList<>();
                stationIds = new ArrayList<>();
                stationAddresses = new ArrayList<>();
                stationLatitudes = new ArrayList<>();
                stationLongitudes = new ArrayList<>();

                for (int i = 0; i < stationList.size(); i++) {
                    StationListBean stationBean = stationList.get(i);
                    // Presets the confirm target so that confirming without scrolling keeps the
                    // initially matched station.
                    if (i == selectedIndex) {
                        selectedStationName = StringUtil.isEmpty(stationBean.stationName) ? "" : stationBean.stationName;
                    }
                    stationNames.add(StringUtil.isEmpty(stationBean.stationName) ? "" : stationBean.stationName);
                    stationNameList.add(StringUtil.isEmpty(stationBean.stationName) ? "" : stationBean.stationName);
                    stationIds.add(StringUtil.isEmpty(stationBean.stationId) ? "" : stationBean.stationId);
                    stationAddresses.add(StringUtil.isEmpty(stationBean.address) ? "" : stationBean.address);
                    stationLatitudes.add(StringUtil.isEmpty(stationBean.latitude) ? "" : stationBean.latitude);
                    stationLongitudes.add(StringUtil.isEmpty(stationBean.longitude) ? "" : stationBean.longitude);
                }
                // The data is loaded before the selection is set, so selectedIndex refers to the
                // list just loaded.
                stationPicker.setData(stationNames);
                stationPicker.setSelected(selectedIndex);

            }
        }
    }

    /**
     * 更改订单的 还车的信息
     */
    private void changeReturnStation(String stationId) {
        Map<String, String> params = new HashMap<>();
        params.put("stationId", stationId);
        params.put("orderId", orderId);
        NetHelper.get(this, ApiUrls.UPDATE_RETURN_STATION, params,
                new SimpleCallback() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.showToast(CarOrStationLocActivity2.this, "修改订单还车网点位置成功!");
                    }

                    @Override
                    public void onError(String code, String msg) {
                        if (!StringUtil.isEmpty(msg)) {
                            ToastUtil.showToast(CarOrStationLocActivity2.this, msg);
                        }
                    }
                });
    }

    /**
     * Called from onWindowFocusChanged; firstLocation must be set before the client starts, so the
     * first fix triggers the redraw.
     */
    private void startLocationOnce() {
        if (!locationStarted) {
            firstLocation = true; // 定位一次
            startLocation();
            locationStarted = true;
        }
    }

    /**
     * 开启定位服务
     */
    private void startLocation() {
        DebugLog.logDebug(LOG_TAG, "startLoc");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        locationClient.setLocOption(option);

        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
        locationClient.start();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // For the orientation sensor, index DATA_X carries the azimuth in degrees. An update needs
        // a change of more than 1 degree since the previous event: from 90.4, a reading of 91.0
        // (0.6) is ignored, while 91.6 (1.2) publishes heading 91.
        double x = sensorEvent.values[SensorManager.DATA_X];
        if (Math.abs(x - lastSensorValue) > 1.0) {
            direction = (int) x;
            locationData = new MyLocationData.Builder()
                    .accuracy(myAccuracy)
                            //此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(direction)
                    .latitude(myLatitude)
                    .longitude(myLongitude).build();
            //将经纬度和传感器数据填充到baiduMap
            baiduMap.setMyLocationData(locationData);
        }
        // The reference moves on every event, so a slow turn of under 1 degree per event never
        // updates the dot.
        lastSensorValue = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Every fix updates the dot; only the first one, flagged by firstLocation, records the start
     * point and starts the map chain with message 0.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || baiduMap == null || mapView == null) {
            return;
        }

        myLatitude = location.getLatitude();
        myLongitude = location.getLongitude();
        myAccuracy = location.getRadius();
        //将经纬度与显示图标相设置
        locationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(direction).latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        //将经纬度和传感器数据填充 到baiduMap
        baiduMap.setMyLocationData(locationData);
        if (firstLocation) {
            // 定位一次
            firstLocation = false;
            startLat = myLatitude;
            startLng = myLongitude;
            mapHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Navigation needs both target strings to parse; otherwise the click is ignored.
     * FLAG_ACTIVITY_NO_HISTORY keeps the navigation activity out of the back stack once the user
     * leaves it.
     */
    @Override
    public void widgetClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.rl_change_station:
                if (stationDialog != null) {
                    stationDialog.show();
                }
                break;

            case R.id.rl_go_there: // 导航
                Double endLat = StringUtil.toDouble(targetLatitude);
                Double endLon = StringUtil.toDouble(targetLongitude);
                if (endLat == null || endLon == null) {
                    break;
                }
                ToastUtil.showToast(getApplicationContext(), "启动导航...");
                // The text-to-speech app id comes from resources and is passed on in the bundle
                // together with the start, end and both address strings.
                String ttsAppid = getResources().getString(R.string.ttsAppId);
                bundle = new Bundle();
                bundle.putSerializable("TTS_APP_ID", ttsAppid);
                bundle.putDouble("startLat", startLat);
                bundle.putDouble("startLon", startLng);
                bundle.putDouble("endLat", endLat);
                bundle.putDouble("endLon", endLon);
                bundle.putSerializable("endAddr", targetAddress);
                bundle.putSerializable("startAddr", startAddress);

                Intent nvaiIntent = new Intent();

                nvaiIntent.setClass(this, NaviMainActivity.class);
                nvaiIntent.putExtras(bundle);
                nvaiIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(nvaiIntent);
                break;

        }
    }

    /**
     * Reapplies the panel's visibility and listeners without rebuilding the dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        updateBottomPanel(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!focusHandled) {
            startLocationIfNeeded();
            focusHandled = true;
        }
    }

    /**
     * Location is started only in the modes that set a target; -1 and other values leave the map
     * without location.
     */
    private void startLocationIfNeeded() {
        if (mode == 0 || mode == 1 || mode == 3 || mode == 4) {
            startLocationOnce();
        }
    }

    /**
     * Pending handler messages are dropped first, so no delayed step runs after the map is
     * destroyed. The location client and sensor are then stopped before the map and the
     * info-window bitmap are released.
     */
    @Override
    protected void onDestroy() {
        mapHandler.removeCallbacksAndMessages(null);
        if (locationClient != null) {
            locationClient.stop();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (mapView != null) {
            baiduMap.clear();
            mapView.onDestroy();
        }
        if (infoWindowIcon != null) {
            infoWindowIcon.recycle();
            infoWindowIcon = null;
        }
        super.onDestroy();
    }

    /**
     * 绘制区域围栏
     */
    private void drawRegionalEnclosure() {

        if (stationList.get(0).regionalEnclosure != null) {
            if (stationList.get(0).regionalEnclosure.type.equals("2")) {
                // 绘制圆形围栏
                CircleOptions circleOptions = new CircleOptions();

                LatLng center = new LatLng(
                        stationList.get(0).regionalEnclosure.coordVOs
                                .get(0).lat,
                        stationList.get(0).regionalEnclosure.coordVOs
                                .get(0).lng);

                // 圆的中心点
                circleOptions.center(center).radius(
                        (int) Double
                                .parseDouble(stationList.get(0).regionalEnclosure.radius))
                        .fillColor(0x2000A0E9)// 圆的填充颜色
                        .stroke(new Stroke(5, 0x9000A0E9)); // 设置边框

                baiduMap.addOverlay(circleOptions);

            } else if (stationList.get(0).regionalEnclosure.type
                    .equals("3")) {

                // 绘制多边形
                List<LatLng> pts = new ArrayList<LatLng>();
                for (int i = 0; i < stationList.get(0).regionalEnclosure.coordVOs
                        .size(); i++) {
                    LatLng polygonLoc = new LatLng(stationList
                            .get(0).regionalEnclosure.coordVOs.get(i).lat,
                            stationList
                                    .get(0).regionalEnclosure.coordVOs.get(i).lng);

                    pts.add(polygonLoc);
                }
                // 构建用户绘制多边形的Option对象
                OverlayOptions polygonOption = new PolygonOptions().points(pts)
                        .stroke(new Stroke(5, 0x9000A0E9)) // 设置边框
                        .fillColor(0x2000A0E9);// 多边形的填充颜色

                // 在地图上添加多边形Option，用于显示
                baiduMap.addOverlay(polygonOption);
            }
        }
    }

    /**
     * Reads targetLat/targetLng as set by the latest redraw. An empty or missing address counts as
     * a failure and goes through the retry path in onTargetAddressResolved.
     */
    private void reverseGeocodeTarget() {
        LatLng latLng = new LatLng(targetLat, targetLng);
        BaiduMapHelper.reverseGeocode(latLng, new BaiduMapHelper.ReverseGeoCallback() {
            @Override
            public void onResult(ReverseGeoCodeResult result, LatLng location) {
                // 目标位置反编码
                String addr = result.getAddress();
                if (CarOrStationLocActivity2.this != null && state == 0) {
                    onTargetAddressResolved(addr);
                }
            }

            @Override
            public void onNoResult(LatLng location) {
                onTargetAddressResolved(null);
            }
        });
    }


    /**
     * On failure, message 6 is re-sent up to four times, giving five lookups in all. After the
     * fifth failure targetAddress becomes "" and message 7 is never sent, so neither the info
     * window nor the zoom step runs.
     */
    private void onTargetAddressResolved(String addr) {
        if (!StringUtil.isEmpty(addr)) {
            targetAddress = addr;
            DebugLog.logInfo(LOG_TAG, "获取的baidu的地址 :" + targetAddress);
            addrRetryCount = 0;
            mapHandler.sendEmptyMessageDelayed(7, 300L);
        } else if (addrRetryCount < 4) {
            DebugLog.logInfo(LOG_TAG, "反地理编码, getDetailAddr() 调用次数 "
                    + addrRetryCount);

            addrRetryCount++;
            mapHandler.sendEmptyMessage(6);
        } else {
            targetAddress = "";
        }
    }

    /**
     * Modes 0, 1 and 3 show the station or pick-up address, the distance and the nearby address;
     * mode 4 shows the car's address, name, plate and distance. The window is placed at the target
     * with a y offset of -90.
     */
    private void showInfoWindow(Double latitude, Double longitude) {
        View view = null;
        if (mode == 0 || 1 == mode || mode == 3) {
            view = View.inflate(getApplicationContext(),
                    R.layout.layout_pick_car_station, null);
            TextView tv_addr = AppHelper.findView(view, R.id.tv_addr);
            TextView tv_distance = AppHelper.findView(view,
                    R.id.tv_distance);
            TextView tv_nearby = AppHelper.findView(view, R.id.tv_nearby);
            // 地址太长时省略起始部分
            if (!StringUtil.isEmpty(startAddress)) {
                // Keeps the last 20 characters after "...": a 25-character address becomes 23
                // characters. The field itself is overwritten, so navigation also receives the
                // shortened text, and later calls leave it unchanged because the last 20
                // characters are the same.
                if (startAddress.length() > 20) {
                    startAddress = "..."
                            + startAddress
                            .substring(startAddress.length() - 20);
                }
            }

            setTextOrEmpty(tv_addr, startAddress);
            setTextOrEmpty(tv_distance, distanceText);
            setTextOrEmpty(tv_nearby, targetAddress);
        } else if (mode == 4) { // 寻车
            view = View.inflate(getApplicationContext(),
                    R.layout.infowindow_find_car, null);
            TextView tv_addr = AppHelper.findView(view, R.id.tv_addr);
            TextView tv_car_name = AppHelper.findView(view, R.id.tv_car_name);
            TextView tv_car_licence = AppHelper.findView(view,
                    R.id.tv_car_licence);

            TextView tv_distance = AppHelper.findView(view, R.id.tv_distance); // 直线距离

            setTextOrEmpty(tv_addr, targetAddress);
            setTextOrEmpty(tv_car_name, carName);
            setTextOrEmpty(tv_car_licence, carLicense);
            setTextOrEmpty(tv_distance, distanceText);

        }

        // The previous bitmap is released before a new one is made, so repeated redraws do not
        // accumulate bitmaps.
        if (infoWindowIcon != null) {
            infoWindowIcon.recycle();
            infoWindowIcon = null;
        }

        infoWindowIcon = BitmapDescriptorFactory.fromView(view);
        if (infoWindowIcon != null) {
            InfoWindow infoWindow = new InfoWindow(infoWindowIcon,
                    new LatLng(latitude.doubleValue(), longitude
                            .doubleValue()), -90, null);
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * Uses the POI list of a reverse-geocode result rather than its formatted address. A result
     * whose POI list is null or empty triggers neither a retry nor an info window.
     */
    private void searchNearbyPoi() {
        LatLng latLng = new LatLng(targetLat.doubleValue(), targetLng.doubleValue());
        BaiduMapHelper.reverseGeocode(latLng, new BaiduMapHelper.ReverseGeoCallback() {
            @Override
            public void onResult(ReverseGeoCodeResult result, LatLng location) {
                List<PoiInfo> poiInfos = result.getPoiList();
                if (poiInfos != null && poiInfos.size() > 0) {
                    String adr = pickPoiAddress(poiInfos);
                    onNearbyAddressResolved(adr);
                }
            }

            @Override
            public void onNoResult(LatLng location) {
                onNearbyAddressResolved(null);
            }
        });
    }

    /**
     * 取前 10 个 POI 中第一个非空地址
     */
    private String pickPoiAddress(List<PoiInfo> poiInfos) {
        for (int i = 0; i < poiInfos.size() && i < 10; i++) {
            if (!StringUtil.isEmpty(poiInfos.get(i).address)) {
                return poiInfos.get(i).address;
            }
        }
        return null;
    }

    /**
     * Success stores the address and schedules the info window after 300 ms. Up to four failures
     * re-send message 8; after that it stops silently, leaving targetAddress as it was and showing
     * no info window.
     */
    private void onNearbyAddressResolved(String address) {
        if (CarOrStationLocActivity2.this != null
                && state == 0) {
            if (!StringUtil.isEmpty(address)) {
                DebugLog.logInfo(LOG_TAG, "获取的附近的 目标的地址 "
                        + targetAddress);
                targetAddress = address;
                mapHandler.sendEmptyMessageDelayed(7, 300L);
            } else if (nearbyRetryCount < 4) {
                DebugLog.logInfo(LOG_TAG, "附近搜索 getNearbyAddr ,调用次数 "
                        + nearbyRetryCount);
                nearbyRetryCount++;
                mapHandler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * Logs message code 1 as play start and code 2 as play end; other codes are ignored.
     */
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 1:
                    DebugLog.logError("test_TTS", "PLAY_START_MSG");
                    break;
                case 2:
                    DebugLog.logError("test_TTS", "PLAY_END_MSG");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs the start and end of speech playback for the navigation text-to-speech.
     */
    private BaiduNaviManager.TTSPlayStateListener ttsListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
            Log.e("test_TTS", "playEnd");
        }

        @Override
        public void playStart() {
            Log.e("test_TTS", "playStart");
        }
    };

    private BNRoutePlanNode startNode = null;
    private BNRoutePlanNode endNode = null;
}
