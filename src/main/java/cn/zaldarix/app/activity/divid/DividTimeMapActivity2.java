/*
 * Shows rentable cars or rental stores on a Baidu map around a chosen point, and lets the user
 * search addresses, pick a district and filter by rent period, price, transmission and car type.
 * Setup runs from initViews: the intent's CarListToMap filter is read, views are bound, and the
 * map is configured in one of two modes chosen by bookMode (clustered car items through
 * ClusterManager, or store markers added through uiHandler). The first window focus starts a
 * location fix, which moves the map and calls loadCars; later tab and filter changes call loadCars
 * again with the last computed center. Camera moves and popup dismissals call
 * refreshCenterLocation, which reverse-geocodes the pin position into the static location views,
 * with per-request retry counts kept in reverseRetryMap. Most delayed map work goes through
 * uiHandler message codes, and the infoWindowShown flag decides whether the center pin, location
 * card and reverse geocoding are active.
 */
package cn.zaldarix.app.activity.divid;

import static cn.zaldarix.app.activity.order.orderDetail.ViewUtils.setTextOrEmpty;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.BindingAdapter;
import cn.zaldarix.app.adapter.CarSwitchAdapter;
import cn.zaldarix.app.adapter.StorSwitchAdapter;
import cn.zaldarix.app.bean.AddrViewHolder;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.District;
import cn.zaldarix.app.bean.DistrictViewHolder;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.fragment.SingleCarFragment;
import cn.zaldarix.app.fragment.SingleStorFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationTracker;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.FilterPopup;
import cn.zaldarix.app.views.cluster.Cluster;
import cn.zaldarix.app.views.cluster.ClusterItem;
import cn.zaldarix.app.views.cluster.ClusterManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.ExpandableWeightLayout;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.CacheDataStore;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分时租赁地图
 */
public class DividTimeMapActivity2 extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BaiduMap.OnMapLoadedCallback {
    private static final Object LOG_TAG = "DividTimeMapActivity2";
    private static final String[] districtTitles = {"地图找车", "选择地址", "选择辖区"};
    /**
     * Reset to false in initViews and set true by onReverseGeoSuccess; afterEnterSearchMode trusts
     * searchLatitude and searchLongitude only once this is true, and otherwise falls back to the
     * city center from MyApplication.
     */
    private static boolean districtLocated = false;//根据地理编码加载行政区域信息
    /**
     * Set true by handler message 111, which startLocate posts 1.5 s after the first fix; until
     * then refreshCenterLocation does nothing, so no reverse geocoding runs before the map has
     * been positioned.
     */
    private static boolean mapLoaded = false;
    /**
     * 地图
     */
    private static BaiduMap baiduMap;
    /**
     * 地图中心的定位标记
     */
    private static ImageView centerPin;
    /**
     * 当前位置文字(区县)
     */
    public static TextView zoneText;
    /**
     * 根据 latitude longitude 直接请求执行反查找的行政区名称
     */
    public static String districtName;
    /**
     * City name from the latest successful reverse geocode of the map center. It forms the
     * district cache key in loadDistrictsFromCache and is compared against the special Hainan name
     * in loadDistricts; it is separate from currentCity2, which comes from the device fix and
     * drives city keyword search.
     */
    private static StringBuilder currentCity;
    /**
     * 是否显示了地点提示
     */
    public static boolean infoWindowShown = false;
    /**
     * 当前位置信息
     */
    public static RelativeLayout currentLocLayout;
    /**
     * 当前位置文字(街道办)
     */
    public static TextView locationText;
    /**
     * 距离
     */
    public static TextView distanceText;
    public static TextView nearbyLocText;
    /**
     * Address of the first POI in the latest reverse-geocode result, or the "no result" text set
     * before the POI list is read.
     */
    public static String nearbyAddress;
    /**
     * Coordinates returned by the latest reverse geocode; a value of 0 is treated as "not known
     * yet" by searchText and afterEnterSearchMode, which then substitute the city center.
     */
    public static double searchLatitude;
    public static double searchLongitude;
    /**
     * 无定位信息
     */
    public static RelativeLayout noLocLayout;
    /**
     * Deserialized from the intent extra "filter"; it is mutated by filter confirmation,
     * rent-period changes and camera moves, and mirrored to ToolbarHelper.carFilter after
     * readIntentExtras and after the filter popup is confirmed.
     */
    public static CarListToMap carFilter;
    /**
     * Last map center computed by refreshCenterLocation; tab and filter handlers pass it to
     * loadCars, which only shows a toast and returns if it is still null.
     */
    public static LatLng centerLatLng;
    public static String reverseAddress;
    /**
     * Created in initViewsAndListeners; onWindowFocusChanged stores the current time under key 1
     * on every focus change.
     */
    public static SparseArray<Long> windowFocusTimes;
    /**
     * Device position from the most recent location fix, used as the second point when
     * onReverseGeoSuccess formats the distance to the map center.
     */
    public static double myLatitude;
    public static double myLongitude;
    private MapView mapView;
    private RelativeLayout zoomOutLayout;
    private RelativeLayout zoomInLayout;
    private Toolbar toolbar;
    /**
     * 所有汽车的信息
     */
    private List<DivideCarBean> carBeans;
    private EditText searchEdit;
    private ImageButton myLocButton;
    private ExpandableRelativeLayout addrListLayout;
    private ExpandableWeightLayout zoneLayout;
    private ImageButton cancelSearchButton;
    private RelativeLayout mapLayout;
    private ListView addrListView;
    private List<PoiInfo> poiItems;
    private AddrAdapter addrAdapter;
    private List<PoiInfo> poiResults;
    /**
     * Counts completed callbacks of the fan-out in searchNearby; finishNearbySearch publishes
     * results once it reaches the number of requests issued.
     */
    private int nearbyResponseCount;
    private LoadingDialog loadingHelper;
    private TextView noAddrView;
    private CommonDialog locationFailDialog;
    private ExpandableRelativeLayout districtPanel;
    private ExpandableRelativeLayout cardBarLayout;
    private CheckBox autoECheck;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private CheckBox economicCheck;
    private CheckBox comfortableCheck;
    private CheckBox businessCheck;
    private CheckBox suvCheck;
    private CheckBox luxuryCheck;
    private CheckBox mpvCheck;
    private List<CheckBox> carTypeChecks;
    /**
     * Scratch buffer for the comma-joined car type codes built when the filter popup is confirmed;
     * it is emptied at the end of that same branch.
     */
    private StringBuilder typeBuilder;
    /**
     * Taken from the filter's getBook(); true selects the store-marker mode and the store
     * endpoint, false selects the clustered car mode.
     */
    private boolean bookMode;
    private CheckBox price1Check;
    private CheckBox price2Check;
    private CheckBox price3Check;
    private CheckBox price4Check;
    private PercentLinearLayout title1Layout;
    private PercentLinearLayout title2Layout;
    private PercentLinearLayout filterLayout;
    private TextView zoneTitleText;
    /**
     * Created only when bookMode is false, so code reached in store mode must null-check it, as
     * the loadCars error handler does.
     */
    private ClusterManager<CarMarkerItem> clusterManager;
    private CheckBox monthCheck;
    private ListView districtListView;
    private LinearLayout searchBarLayout;
    private CheckBox handCheck;
    /**
     * Flipped at the end of the expand or collapse animation rather than when it starts, so a back
     * press during the animation still sees the old value.
     */
    private boolean districtExpanded = false;
    private DistrictAdapter districtAdapter;
    private TextView currentDistrictText;
    private TextView currentCityText;

    private List<District> districtList;
    private Marker myLocMarker;
    private RelativeLayout nearbyLayout;
    private TextView mapTitleText;
    private TextView title1Text;
    private TextView title2Text;
    /**
     * 车型筛选
     */
    private String carTypeFilter = "";
    /**
     * 档位筛选
     */
    private String transmissionFilter = "";
    /**
     * 价格筛选
     */
    private String minPriceFilter = "";
    private String maxPriceFilter = "";
    /**
     * 排序规则
     */
    private String orderBy = "0";
    private CheckBox title1Check;
    private CheckBox title2Check;
    private CheckBox rentCheck;
    private CheckBox filterCheck;
    private LayoutInflater inflater;
    private FilterPopup filterPopup;
    private View separatorView;
    private CheckBox autoCheck;
    private Marker selectedStoreMarker;
    /**
     * 选择的行政区域
     */
    private District selectedDistrict;
    /**
     * 地址模式 0-首页未展开状态 1-附近地址展开状态
     */
    private int searchMode = -1;
    /**
     * et_search第一次获取焦点，对于连续获取焦点的忽略
     */
    private boolean focusFirstTime = true;
    private List<PoiInfo> nearbyPois = new ArrayList<>();
    /**
     * 重试计数
     */
    private int retryCount = 0;
    /**
     * 城市级别的Poi结果列表
     */
    private List<PoiInfo> cityPois = new ArrayList<>();
    /**
     * searchInCity 方法中用到的，用来记录每个搜索关键字的重试次数
     */
    private ArrayMap<String, Integer> searchRetryMap;
    /**
     * 反地理编码请求重试次数
     */
    private ArrayMap<LatLng, Integer> reverseRetryMap;
    /**
     * 信息窗口
     */
    private View carInfoView;
    /**
     * 屏幕中心(Projection的转换需要用到该中心点)
     */
    private Point centerPoint = null;
    /***
     * 地图上的标记对象
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * LruCache counts entries here because sizeOf is not overridden, so the limit is 4 * 1024 *
     * 1024 descriptors keyed by the store's car type count text.
     */
    private LruCache<String, BitmapDescriptor> storeBitmapCache;
    /**
     * Keyed by drawable resource id; as above the limit counts entries, and with at most eight car
     * icons the cache never evicts.
     */
    private LruCache<Integer, BitmapDescriptor> locationBitmapCache;
    /**
     * Created on the main thread as an activity field, so every case runs on the UI thread. The
     * message codes are: 2 and 3 add car and store markers, 10 and 100 close an info window, 11
     * refreshes the center, 120, 321 and 51 move the map, 2333 nudges the zoom, 233 handles a
     * cluster tap, and 111 and 222 set zoom levels.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Skips the work once the BaseActivity state field is above zero, the same
                    // guard startLocate and hideKeyboard use.
                    if (DividTimeMapActivity2.this == null || DividTimeMapActivity2.this.state > 0) {
                        break;
                    }

                    //给Marker设置一个extraInfo ,其类型为 Bundle
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        Double mLatitude = bundle.getDouble("latitude");
                        Double mLongitude = bundle.getDouble("longitude");
                        // (int)(8 * Math.random()) yields 0 to 7, exactly the indexes
                        // getCarDrawable maps, so the drawable check below passes for every value
                        // produced here.
                        int index = (int) (8 * Math.random());
                        int drawable_car = getCarDrawable(index, true);
                        if (drawable_car > 0) {
                            // Stores the chosen icon index in the marker's extra bundle so the
                            // icon can be chosen again from the same index later.
                            bundle.putInt("draw_index", index);
                            LatLng point = new LatLng(mLatitude, mLongitude);
                            BitmapDescriptor bitmap = getCarBitmap(drawable_car);
                            MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
                            option.isPerspective();
                            // The marker is created hidden and flat, anchored at its bottom center
                            // so the icon's tip sits on the coordinate.
                            option.anchor(0.5f, 1).flat(true).visible(false).zIndex(9);

                            Marker marker = (Marker) baiduMap.addOverlay(option);
                            if (bundle != null) {
                                marker.setExtraInfo(bundle);
                            }
                            if (marker != null) {
                                markers.add(marker);
                            }
                        }
                    }
                    break;
                // Store marker built from a Bundle and StoreInMapBean posted by drawCarMarkers;
                // stores without a carTypeCount text get no marker.
                case 3:
                    if (DividTimeMapActivity2.this == null || DividTimeMapActivity2.this.state > 0 || baiduMap == null) {
                        break;
                    }
                    Bundle bundle2 = msg.getData();
                    Double mLatitude = bundle2.getDouble("latitude");
                    Double mLongitude = bundle2.getDouble("longitude");
                    LatLng point2 = new LatLng(mLatitude, mLongitude);
                    StoreInMapBean store = (StoreInMapBean) msg.obj;
                    String storeCarTypeCount;
                    if (store != null && !StringUtil.isEmpty(storeCarTypeCount = store.carTypeCount)) {
                        // The icon is a view rendering the count text, cached by that text, so
                        // stores with equal counts share one descriptor.
                        BitmapDescriptor bitmapDescriptor = getStoreBitmap(storeCarTypeCount);

                        MarkerOptions option = new MarkerOptions().position(point2).icon(bitmapDescriptor).anchor(0.5f, 1)
                                .flat(true).visible(true).zIndex(9);
                        Marker marker2 = (Marker) baiduMap.addOverlay(option);
                        if (marker2 != null) {
                            // The bundle carries the serialized store under "store", which the
                            // book-mode marker click listener reads back.
                            marker2.setExtraInfo(bundle2);
                            markers.add(marker2);
                        }
                    }
                    break;
                // Restores the marker icon from the index in arg1, closes the info window, shows
                // the pin again and re-geocodes the center; nothing happens unless a window is
                // open.
                case 10:
                    if (infoWindowShown) {
                        infoWindowShown = false;
                        int draw_index = msg.arg1;
                        Marker marker = (Marker) msg.obj;
                        if (marker != null && baiduMap != null) {
                            int drawable = getCarDrawable(draw_index, true);
                            if (drawable > 0) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(drawable));
                            }
                            centerPin.setVisibility(View.VISIBLE);
                            baiduMap.hideInfoWindow();
                            refreshCenterLocation();
                        }
                    }

                    break;

                // Posted 10 s after a car or store popup opens; it closes the popup unless the
                // flag was already cleared by a map tap or another close.
                case 100:// 汽车信息弹窗消失
                    if (infoWindowShown) {
                        infoWindowShown = false;
                        centerPin.setVisibility(View.VISIBLE);
                        baiduMap.hideInfoWindow();
                        refreshCenterLocation();
                    }
                    break;
                // Posted 100 ms after handleBackAction leaves an active search, once the zone bar
                // has started expanding again.
                case 11:
                    refreshCenterLocation();
                    break;
                // Posted 500 ms after an address row is tapped; the POI's location becomes the new
                // map center, which then triggers the status-change listeners.
                case 120:
                    PoiInfo poiInfo = (PoiInfo) msg.obj;
                    if (poiInfo != null && poiInfo.location != null) {
                        BaiduMapHelper.moveTo(baiduMap, poiInfo.location.latitude, poiInfo.location.longitude);
                    }
                    break;
                case 321: // 移动地图到选中的门店
                    LatLng latLng2 = (LatLng) msg.obj;
                    if (latLng2 != null && DividTimeMapActivity2.this != null && DividTimeMapActivity2.this.state == 0) {
                        BaiduMapHelper.moveTo(baiduMap, latLng2.latitude, latLng2.longitude);
                    }
                    break;
                case 2333:// 刷新地图缩放级别
                    refreshMapZoom();
                    break;
                // Posted 300 ms after a cluster tap, after the map was asked to move to the
                // cluster. Below zoom 17 it zooms in one step instead of listing cars; at 17 or
                // more it shows the pager of cars in the cluster.
                case 233:
                    // The float zoom is truncated, so 16.8 becomes 16 and takes the zoom-to-17
                    // branch below.
                    currentZoom = (int) DividTimeMapActivity2.baiduMap.getMapStatus().zoom;
                    if (currentZoom < 17) {
                        onMapBlankClick();
                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerPin.setVisibility(View.GONE);
                        // Set true so the reverse geocoding started by the camera moves is skipped
                        // while the zoom animation runs.
                        infoWindowShown = true;
                        // 控制最小缩放级别
                        if (currentZoom < 14) {
                            DividTimeMapActivity2.baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14), animDuration);
                            scheduleZoomRefresh();
                        } else if (currentZoom < 15 && currentZoom >= 14) {
                            DividTimeMapActivity2.baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15), animDuration);
                            scheduleZoomRefresh();
                        } else if (currentZoom >= 15) {
                            DividTimeMapActivity2.baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17), animDuration);
                            scheduleZoomRefresh();
                        }
                    } else {
                        DebugLog.logInfo(LOG_TAG, "出来聚合列表了！");
                        final Cluster<CarMarkerItem> clusters = (Cluster<CarMarkerItem>) msg.obj;
                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerPin.setVisibility(View.GONE);
                        infoWindowShown = true;
                        // Glide requires clearMemory on the main thread and clearDiskCache off it,
                        // hence the split with a new background thread.
                        Glide.get(getApplicationContext()).clearMemory();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(getApplicationContext()).clearDiskCache();
                            }
                        }).start();
                        View convertView = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_car_switcher, null);
                        // The vertical offset from getZoomPadding is negative, so the pager window
                        // sits above the cluster point by an amount scaled for screen density.
                        InfoWindow mInfoWindow = new InfoWindow(convertView, new LatLng(clusters.getPosition().latitude, clusters.getPosition().longitude), getZoomPadding(115));
                        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        final ViewPager viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
                        RelativeLayout rl_arrow2left = (RelativeLayout) convertView.findViewById(R.id.rl_arrow2left);
                        RelativeLayout rl_arrow2right = (RelativeLayout) convertView.findViewById(R.id.rl_arrow2right);
                        final ImageButton ibn_arrow2left = (ImageButton) convertView.findViewById(R.id.ibn_arrow2left);
                        ibn_arrow2left.setEnabled(false);
                        final ImageButton ibn_arrow2right = (ImageButton) convertView.findViewById(R.id.ibn_arrow2right);
                        final TextView tv_index_in_page = (TextView) convertView.findViewById(R.id.tv_index_in_page);
                        LinearLayout rl_bottom_panel = (LinearLayout) convertView.findViewById(R.id.rl_bottom_panel);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_bottom_panel.getLayoutParams();
                        // Widens the bottom panel to the full screen width when DisplayUtil
                        // reports one; otherwise the layout's own width is kept.
                        int screenWidth = DisplayUtil.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                        if (screenWidth > 0) {
                            layoutParams.width = screenWidth;
                            rl_bottom_panel.setLayoutParams(layoutParams);
                        }
                        ArrayList<CarMarkerItem> carList = (ArrayList<CarMarkerItem>) clusters.getItems();
                        // The counter starts at "1/N", where N is the number of items in the
                        // cluster, matching page 0 of the pager.
                        tv_index_in_page.setText("1/" + carList.size());
                        List<SingleCarFragment> fragments = new ArrayList<>();
                        // One SingleCarFragment per non-null cluster item, each given the charge
                        // type, the item and this activity so it can call back into the map
                        // screen.
                        for (int i = 0; i < carList.size(); i++) {
                            CarMarkerItem item = carList.get(i);
                            if (item != null) {
                                SingleCarFragment carFragment = new SingleCarFragment();
                                carFragment.setOrderChargeType(orderChargeType);
                                carFragment.setCarItem(item);
                                carFragment.setMapActivity(DividTimeMapActivity2.this);
                                fragments.add(carFragment);
                            }
                        }
                        final CarSwitchAdapter adapter = new CarSwitchAdapter(getSupportFragmentManager(), fragments);
                        viewPager.setAdapter(adapter);
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                tv_index_in_page.setText((position + 1) + "/" + carList.size());
                                if (position == 0) {
                                    ibn_arrow2left.setEnabled(false);
                                    ibn_arrow2right.setEnabled(true);
                                } else if (position == carList.size() - 1) {
                                    ibn_arrow2left.setEnabled(true);
                                    ibn_arrow2right.setEnabled(false);
                                } else {
                                    ibn_arrow2left.setEnabled(true);
                                    ibn_arrow2right.setEnabled(true);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // Both the arrow containers and the arrow buttons step the pager;
                        // ViewPager ignores requests past either end, so stepping from page 0 to
                        // -1 does nothing.
                        rl_arrow2left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int currentItem = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentItem - 1);
                            }
                        });
                        rl_arrow2right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int currentItem = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentItem + 1);
                            }
                        });

                        ibn_arrow2left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int currentItem = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentItem - 1);
                            }
                        });
                        ibn_arrow2right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int currentItem = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(currentItem + 1);
                            }
                        });

                        baiduMap.showInfoWindow(mInfoWindow);
                    }

                    break;
                // Marks the map as loaded so refreshCenterLocation starts working, then zooms to
                // 14.
                case 111:
                    mapLoaded = true;
                    BaiduMapHelper.zoomTo(baiduMap, 14);
                    break;

                case 222:
                    BaiduMapHelper.zoomTo(baiduMap, 20);
                    break;
                // Posted 500 ms after a district row is tapped outside nearby mode; the district
                // name from the bundle replaces the zone label when present, then the map moves to
                // the district center.
                case 51:
                    final LatLng latLng = (LatLng) msg.obj;
                    Bundle data = msg.getData();
                    if (data != null) {
                        String districtName = data.getString("districtName");
                        if (!StringUtil.isEmpty(districtName)) {
                            zoneText.setText(districtName);
                        }
                    }
                    if (latLng != null) {
                        BaiduMapHelper.moveTo(baiduMap, latLng.latitude, latLng.longitude);
                    }
                    break;
            }
        }
    };
    private ViewStub noDistrictStub;
    private TextView curNoDistrictText;
    private TextView noDistrictContentText;
    private PercentLinearLayout discountNoonLayout;
    private RelativeLayout searchLocLayout;
    private LinearLayout filterDiscountLayout;
    private PercentLinearLayout filterPanelLayout;
    private View bottomSeparator;
    private ExpandableRelativeLayout filterCardBar;
    private View maskView;
    private CheckBox discountCheck;
    private RelativeLayout menuBarLayout;
    private Button searchLocButton;
    private TextView homeText;
    private int animDuration = 500;
    private CheckBox quarterCheck;
    private CheckBox halfYearCheck;
    private CheckBox yearCheck;
    private TextView monthText;
    private TextView quarterText;
    private TextView halfYearText;
    private TextView yearText;

    /**
     * 门店信息
     */
    private List<StoreInMapBean> storeBeans;
    /**
     * 缓存存储助手
     */
    private CacheDataStore cacheHelper;
    /**
     * 地图上返回客户端的行政区是否不被支持（海南省直辖县级行政单位）
     */
    private boolean districtNotSupported = false;

    /**
     * 计费方式
     */
    public String orderChargeType;
    /*
    当前城市名称
     */
    public String currentCity2;
    private boolean searchActive = false;
    private boolean searchTextEnabled = true;
    private boolean needsLocate = true;
    /**
     * 最低价格
     */
    private String minPriceInput = "";
    /**
     * 最高价格
     */
    private String maxPriceInput = "";
    /**
     * 分时租赁默认为月租
     */
    public String rentType = "3";
    /**
     * 组合优惠id
     */
    public String comboId = "";
    List<CarMarkerItem> carMarkers = new ArrayList<>();
    MapStatus mapStatus = null;
    /**
     * 第一次地图状态发生改变变为true
     */
    private boolean firstStatusChangeDone = false;
    public int currentZoom = 0;
    private Comparator<PoiInfo> poiComparator;

    @Override
    protected int getLayoutId() {
        // The Baidu SDK must be initialized before the layout containing the MapView is inflated,
        // and getLayoutId is evidently called before that inflation, which is why initialization
        // sits here.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_divide_time_map2;
    }

    @Override
    public void initViews() {
        // Both flags are static and would otherwise keep their values from an earlier instance of
        // this screen.
        mapLoaded = false;
        districtLocated = false;

        cacheHelper = new CacheDataStore(this);
        // Must run before bindViews, which reads bookMode and rentType to set the initial tab
        // state.
        readIntentExtras();

        bindViews();
        initViewsAndListeners();
    }

    /**
     * The code calls methods on the filter and on its price, combo and charge-type strings without
     * null checks, so the intent must carry a complete "filter" extra.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            carFilter = (CarListToMap) intent.getSerializableExtra("filter");
            ToolbarHelper.carFilter = carFilter;
            rentType = carFilter.getType();
            minPriceInput = carFilter.getMinPrice();
            maxPriceInput = carFilter.getMaxPrice();
            // 价格筛选,特殊处理
            minPriceFilter = carFilter.getMinPrice();
            maxPriceFilter = carFilter.getMaxPrice();
            // The literal 不限 in the max price means no upper bound: the request value becomes
            // empty while maxPriceInput keeps the literal so the filter popup can restore the
            // matching preset.
            if (maxPriceInput.equals("不限")) {
                maxPriceFilter = "";
            }
            transmissionFilter = carFilter.getTransmission();
            carTypeFilter = carFilter.getCarType();
            comboId = carFilter.getComboId();
            bookMode = carFilter.getBook();
            orderChargeType = carFilter.getOrderChargeType();
        }
    }

    /**
     * Grows the view from zero to full size over 300 ms with a decelerating curve; used when the
     * location card or the no-location card appears.
     */
    private static void playScaleAnimation(View view) {
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().scaleX(1).scaleY(1)
                .setDuration(300).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Order matters here: initBaiduMap needs the bound mapView, and the toolbar title view read
     * into zoneTitleText exists only after ToolbarHelper has initialized the toolbar.
     */
    private void initViewsAndListeners() {
        windowFocusTimes = new SparseArray<>();
        focusFirstTime = true;
        currentCity = new StringBuilder();
        initBaiduMap();

        loadingHelper = new LoadingDialog(DividTimeMapActivity2.this);
        noAddrView.setVisibility(View.GONE);

        zoneLayout.setOnClickListener(this);
        poiItems = new ArrayList<>();
        addrAdapter = new AddrAdapter(poiItems, this, AddrViewHolder.class, R.layout.layout_choose_addr_item);
        addrListView.setAdapter(addrAdapter);
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                homeText.setText("首页");
                prepareSearchView();
                if (searchMode == 1) {// 附近模式
                    enterHomeMode();
                }

                PoiInfo poiInfo = poiItems.get(position);
                searchTextEnabled = false;
                searchEdit.setText(poiInfo.name);
                Message msg = Message.obtain();
                msg.obj = poiInfo;
                msg.what = 120;
                // The move is delayed 500 ms through message 120 instead of happening inside the
                // click.
                uiHandler.sendMessageDelayed(msg, 500);
            }
        });

        districtList = new ArrayList<>();
        districtAdapter = new DistrictAdapter(districtList, this, DistrictViewHolder.class, R.layout.layout_item_district);
        districtListView.setAdapter(districtAdapter);
        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mapTitleText.setText(districtTitles[0]);
                zoneTitleText.setVisibility(View.VISIBLE);
                collapseDistrictList();
                // In nearby mode the choice is only remembered in selectedDistrict and shown in
                // the zone label; afterEnterSearchMode and searchText use it as the search center
                // later.
                if (searchMode == 1) {// 午间套餐
                    enterNearbyMode();
                    if (districtList != null && districtList.size() > 0 && (position - 1) >= 0 && position - 1 < districtList.size()) {
                        selectedDistrict = districtList.get(position - 1);
                        DebugLog.logInfo(LOG_TAG, "选择的午间套餐的区域:" + selectedDistrict.districtName);
                        zoneText.setText(selectedDistrict.districtName);
                    }
                } else {
                    if (districtList != null && districtList.size() > 0 && (position - 1) >= 0 && position - 1 < districtList.size()) {
                        final District district = districtList.get(position - 1);
                        Double aLatitude = StringUtil.toDouble(district.latitude);
                        Double aLongitude = StringUtil.toDouble(district.longitude);
                        homeText.setText("首页");
                        if (aLatitude == null || aLongitude == null) {
                            return;
                        }

                        Message msg = Message.obtain();
                        msg.obj = new LatLng(aLatitude, aLongitude);
                        msg.what = 51;
                        Bundle data = new Bundle();
                        data.putString("districtName", district.districtName);
                        msg.setData(data);
                        uiHandler.sendMessageDelayed(msg, 500);
                    }

                }

            }
        });
        // Sorts POI lists by address using Chinese collation; compareAddress passes the raw
        // address strings to the collator.
        poiComparator = new Comparator<PoiInfo>() {
            private Collator collator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(PoiInfo lhs, PoiInfo rhs) {
                return compareAddress(lhs, rhs);
            }

            public int compareAddress(PoiInfo lhs, PoiInfo rhs) {
                return collator.compare(lhs.address, rhs.address);
            }
        };
        // title
        mapTitleText = ToolbarHelper.initToolbarWithListenerNoIcon(this, toolbar, R.string.map_cars, new ToolbarHelper.NavigationListener() {
            @Override
            public void onNavigationBack() {
                handleBackAction();

            }
        });
        zoneTitleText = ToolbarHelper.titleView;

        currentLocLayout.setVisibility(View.GONE);
        zoneLayout.setVisibility(View.VISIBLE);
        cancelSearchButton.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        searchEdit.setOnClickListener(this);
        myLocButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEdit.getText().toString();
                    searchText(text);
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                DebugLog.logInfo(LOG_TAG, "et_search.setOnFocusChangeListener  !!!!!!!!!!!");
                // Only the first focus gain enters search mode, because later focus changes fire
                // repeatedly while the search panels animate.
                if (focusFirstTime && hasFocus) {
                    focusFirstTime = false;
                    homeText.setText("返回");
                    enterSearchMode();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // City search on typing runs only in the initial mode (-1) and when text changes
                // come from the user, not from code that cleared searchTextEnabled.
                if (s != null && searchTextEnabled && -1 == searchMode) {
                    String tmp = s.toString();
                    // Each non-empty change clears the result list first, so stale rows are not
                    // shown while the new request is pending.
                    if (!StringUtil.isEmpty(tmp) && tmp.length() > 0) {// 有内容搜索
                        poiItems.clear();
                        addrAdapter.notifyDataSetChanged();
                        searchCity(tmp);
                    }
                }
            }
        });

        searchLocButton.setVisibility(View.GONE);
        // Combo offers and charge type "1" open straight into home mode with the discount bar
        // instead of the plain filter bar.
        if (!comboId.equals("") || orderChargeType.equals("1")) {
            enterHomeMode();
        }
    }

    /**
     * Chooses the search by state: the initial mode searches the whole city; otherwise a keyword
     * search runs around the last geocoded point or, if a district was selected, around that
     * district's center.
     */
    private void searchText(String text) {
        if (!StringUtil.isEmpty(text) && text.length() >= 1) {
            if (-1 == searchMode) {
                poiItems.clear();
                addrAdapter.notifyDataSetChanged();
                searchCity(text);
            } else if (selectedDistrict == null) { // 进入地图模式下
                // A zero coordinate means no reverse geocode has succeeded yet, so the city center
                // from MyApplication is used; without that the search is dropped with only a log
                // line.
                if (searchLatitude == 0 || searchLongitude == 0) {
                    if (MyApplication.currentCity == null) {
                        DebugLog.logInfo(LOG_TAG, "未获取到当前位置,请稍后重试");
                        return;
                    } else {
                        DebugLog.logInfo(LOG_TAG, "未获取到当前位置信息,将当前城市的经纬度作为中心点启动搜索");
                        searchLatitude = MyApplication.currentCity.latitude;
                        searchLongitude = MyApplication.currentCity.longitude;
                    }
                }
                searchPoi(new LatLng(searchLatitude, searchLongitude), text);
            } else {
                Double districtLatitude = StringUtil.toDouble(selectedDistrict.latitude);
                Double districtLongitude = StringUtil.toDouble(selectedDistrict.longitude);
                if (districtLatitude == null || districtLongitude == null) {
                    return;
                }
                searchPoi(new LatLng(districtLatitude, districtLongitude), text);
            }
        }
    }

    /**
     * Back handling has a fixed priority: close an active search first, then an open district
     * list, then leave nearby mode, and only then finish the activity.
     */
    private void handleBackAction() {
        zoneTitleText.setVisibility(View.VISIBLE);
        // Leaving search mode re-expands the zone bar, hides the keyboard and re-geocodes the
        // center 100 ms later through message 11.
        if (searchActive) {// 正在搜索
            prepareSearchView();
            searchBarLayout.requestFocus();
            hideKeyboard(this, searchEdit);
            updateBackText();
            uiHandler.sendEmptyMessageDelayed(11, 100);
        } else if (districtExpanded) {// 打开的辖区下拉框选择的状态
            mapTitleText.setText(districtTitles[0]);
            prepareSearchView();
            collapseDistrictList();
            updateBackText();
        } else {// 还没有进行任何搜索操作
            if (searchMode == 1) {// 处于地图搜索模式
                homeText.setText("首页");
                enterHomeMode();
            } else { // 跳掉这个activity
                finish();
            }
        }

    }

    private void updateBackText() {
        if (searchMode == 1) {
            homeText.setText("返回");
        } else {
            homeText.setText("首页");
        }
    }

    /**
     * Home mode shows the discount bar instead of the filter panel and card bar, and wires its tap
     * targets; the listeners are set here rather than in bindViews.
     */
    private void enterHomeMode() {
        searchMode = 0;
        filterPanelLayout.setVisibility(View.GONE);
        bottomSeparator.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.GONE);
        discountNoonLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);
        searchLocButton.setVisibility(View.GONE);

        searchLocLayout.setOnClickListener(this);
        filterDiscountLayout.setOnClickListener(this);
        discountCheck.setOnCheckedChangeListener(this);
    }

    private void searchCity(String text) {
        searchInCity(text, false);
    }

    /**
     * 在当前城市内搜索关键字
     */
    private void searchInCity(String text, boolean isRetry) {
        if (checkSearchRetry(text, isRetry)) {
            return;
        }
        retryCount = 0;
        cityPois = new ArrayList<>();
        noAddrView.setVisibility(View.GONE);
        if (StringUtil.isEmpty(currentCity2)) {
            ToastUtil.showToast(getApplicationContext(), "当前没有获取到定位,请稍后重新搜索");
            DebugLog.logInfo(LOG_TAG, "地理编码请求的城市, MyApplication.cuurentCity为空");
        } else {
            BaiduMapHelper.searchPoisInCity(currentCity2, text, new BaiduMapHelper.CitySearchCallback() {
                @Override
                public void onResults(String reqKeys, List<PoiInfo> pois) {
                    // The callback forwards to onSearchResult only when there are results, so an
                    // empty list passed to onResults ends the request without a retry.
                    if (pois != null && pois.size() > 0) {
                        ListIterator<PoiInfo> poiInfoListIterator = pois.listIterator();
                        while (poiInfoListIterator.hasNext()) {
                            PoiInfo next = poiInfoListIterator.next();
                            // Results from other cities are dropped in place through the iterator,
                            // so they never reach the address list.
                            if (!next.city.equals(currentCity2)) {
                                poiInfoListIterator.remove();
                            }
                        }
                        DebugLog.logInfo(LOG_TAG, "searchInCity -nearbySearch- pois :" + pois.size());
                        cityPois.addAll(pois);
                        onSearchResult(reqKeys, cityPois);
                    }
                }

                @Override
                public void onNoResults(String reqKeys) {
                    DebugLog.logInfo(LOG_TAG, "searchInCity -nearbySearch- no pois ");
                    onSearchResult(reqKeys, cityPois);
                }
            });
        }
    }

    /**
     * 检测是否需要跳过本次搜索
     *
     * @return true 表示跳过本次搜索, false 表示继续搜索
     */
    private boolean checkSearchRetry(String searchKey, boolean isRetry) {
        if (searchRetryMap == null) {
            searchRetryMap = new ArrayMap<>();
        }
        if (searchRetryMap.containsKey(searchKey)) {// 包含了key值
            int indexOfKey = searchRetryMap.indexOfKey(searchKey);
            if (indexOfKey != (searchRetryMap.size() - 1)) {// 老旧的key对应的返回数据:不管其返回结果 ,直接返回true,但是,当前searchKey和其数量没有被清空
                return true;
            } else {// 当前的key或对应的搜索结果
                // A repeat of the current keyword that is not a retry, such as the same text
                // confirmed again while a request is pending, is skipped so it does not start a
                // parallel request.
                if (!isRetry) {// 当前key且不是重试: 直接返回 true
                    return true;
                } else {// 当前key,且需要重试: 将当前的key 的重试次数 +1

                    searchRetryMap.put(searchKey, searchRetryMap.get(searchKey) + 1);
                    DebugLog.logInfo(LOG_TAG, "重试" + searchRetryMap.get(searchKey) + "次, 搜索关键字:" + searchKey);
                    return false;
                }
            }
        } else {
            searchRetryMap.clear();
            searchRetryMap.put(searchKey, 1);
            return false;
        }
    }

    private void onSearchResult(String searchKey, List<PoiInfo> pois) {
        // An empty map means this keyword's search already finished and cleared it, so a late
        // response is dropped.
        if (!(searchRetryMap != null && !searchRetryMap.isEmpty())) {
            DebugLog.logError(LOG_TAG, "after call searchInCity(), and get search response, searchKey is :"
                    + searchKey + ", but searchTexts is null or empty. error");
            return;
        }
        if (searchRetryMap.containsKey(searchKey)) {
            int indexOfKey = searchRetryMap.indexOfKey(searchKey);
            if (indexOfKey == (searchRetryMap.size() - 1)) {// 当前key值对应的返回结果
                // A non-empty result replaces the address list and clears the retry map, which
                // also makes later responses for this keyword count as late.
                if (pois != null && pois.size() > 0) {// 获取到了结果
                    poiItems.clear();
                    poiItems.addAll(pois);
                    addrAdapter.notifyDataSetChanged();
                    noAddrView.setVisibility(View.GONE);
                    searchRetryMap.clear();
                } else {// 未获取到结果 , 重试三次
                    Integer count = searchRetryMap.get(searchKey);
                    if (count <= 3) { // 重试
                        searchInCity(searchKey, true);
                    } else {// 重试3次后,仍未返回结果:显示无地址提示
                        noAddrView.setVisibility(View.VISIBLE);
                        //清空searchRetryMap
                        searchRetryMap.clear();
                    }
                }
            } else {
                DebugLog.logInfo(LOG_TAG, "call searchInCity(), but response is old, there are new request.");
            }
        } else {
            DebugLog.logError(LOG_TAG, "after call searchInCity(), and get search response, searchKey is :"
                    + searchKey + ", but the searchKey is not insearchTexts.");
        }
    }

    private void initBaiduMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);


        // Car mode routes marker taps and camera changes through ClusterManager; store mode uses
        // its own marker click listener and status listener installed below.
        if (!bookMode) {
            clusterManager = new ClusterManager<>(this, baiduMap);
            baiduMap.setOnMarkerClickListener(clusterManager);
            clusterManager.setOnClusterClickListener(new ClusterManager.ClusterClickListener<CarMarkerItem>() {
                @Override
                public boolean onClusterClick(Cluster<CarMarkerItem> cluster) {
                    BaiduMapHelper.moveTo(baiduMap, cluster.getPosition().latitude, cluster.getPosition().longitude);
                    Message msg = Message.obtain();
                    msg.obj = cluster;
                    msg.what = 233;
                    uiHandler.sendMessageDelayed(msg, 300);
                    return true;
                }
            });
            clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<CarMarkerItem>() {
                @Override
                public boolean onClusterItemClick(CarMarkerItem item) {
                    DebugLog.logInfo(LOG_TAG, "非聚合点点击了...");
                    // Items without a car bean let the click pass on to default handling.
                    if (item.carBean == null) {
                        return false;
                    }
                    currentLocLayout.setVisibility(View.GONE);
                    noLocLayout.setVisibility(View.GONE);
                    centerPin.setVisibility(View.GONE);
                    infoWindowShown = true;
                    baiduMap.hideInfoWindow();
                    // Removing a pending message 100 keeps the auto-dismiss timer of an earlier
                    // popup from closing this new one early.
                    uiHandler.removeMessages(100);

                    final DivideCarBean bean = item.carBean;
                    // Double.parseDouble throws on missing or malformed coordinates, so car beans
                    // are expected to carry parseable latitude and longitude strings.
                    double latitude = Double.parseDouble(bean.latitude);
                    double longitude = Double.parseDouble(bean.longitude);
                    BaiduMapHelper.moveTo(baiduMap, latitude, longitude);
                    // The info window view is inflated once and reused; its holder lives in the
                    // view tag, so each later tap only refills the fields.
                    if (carInfoView == null) {
                        carInfoView = View.inflate(DividTimeMapActivity2.this.getApplicationContext(),
                                R.layout.layout_cars_infowindow1, null);
                        CarInfoHolder holder = new CarInfoHolder();
                        initCarInfoHolder(holder, carInfoView);
                        carInfoView.setTag(holder);
                    }

                    CarInfoHolder holder = (CarInfoHolder) carInfoView.getTag();
                    fillCarInfo(bean, holder);

                    LatLng pt = new LatLng(latitude, longitude);
                    InfoWindow mInfoWindow = new InfoWindow(carInfoView, pt, getZoomPadding(75));
                    carInfoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    baiduMap.showInfoWindow(mInfoWindow);
                    carInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the car detail screen for charge type "0" or the pay-after
                            // screen for "1"; businessType mirrors rentType "3" or "2", and any
                            // other rent type sends no businessType.
                            baiduMap.hideInfoWindow();
                            if (orderChargeType.equals("0")) {
                                if (!StringUtil.isEmpty(bean.carId)) {
                                    uiHandler.removeMessages(100);
                                    infoWindowShown = false;
                                    baiduMap.hideInfoWindow();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("carId", bean.carId);
                                    bundle.putString("comboId", comboId);
                                    if (rentType.equals("3")) {
                                        bundle.putString("businessType", "3");
                                    } else if (rentType.equals("2")) {
                                        bundle.putString("businessType", "2");
                                    }
                                    openActivity(DivideCarDetailActivity2.class, bundle);
                                }
                            } else if (orderChargeType.equals("1")) {
                                if (!StringUtil.isEmpty(bean.carId)) {
                                    uiHandler.removeMessages(100);
                                    infoWindowShown = false;
                                    baiduMap.hideInfoWindow();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("carId", bean.carId);
                                    bundle.putString("comboId", comboId);
                                    if (rentType.equals("3")) {
                                        bundle.putString("businessType", "3");
                                    } else if (rentType.equals("2")) {
                                        bundle.putString("businessType", "2");
                                    }
                                    openActivity(PayAfterCarDetailActivity.class, bundle);
                                }
                            }
                        }
                    });

                    // The popup closes itself after 10 s through message 100 unless the user acts
                    // first.
                    infoWindowShown = true;
                    Message msg = Message.obtain();
                    msg.what = 100;
                    uiHandler.sendMessageDelayed(msg, 10000);
                    return true;
                }
            });
        } else {
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                public boolean onMarkerClick(Marker marker) {
                    DebugLog.logInfo(LOG_TAG, "OnMarkerClickListener --- onMarkerClick -- ");
                    // The extra bundle is set by handler case 3; markers without it let the tap
                    // pass on.
                    final Bundle bundle = marker.getExtraInfo();
                    if (bundle == null) {
                        return false;
                    }
                    currentLocLayout.setVisibility(View.GONE);
                    noLocLayout.setVisibility(View.GONE);
                    centerPin.setVisibility(View.GONE);
                    infoWindowShown = true;

                    selectedStoreMarker = marker;
                    StoreInMapBean store = (StoreInMapBean) bundle.getSerializable("store");
                    double latitude2 = StringUtil.toDouble(store.latitude);
                    double longitude2 = StringUtil.toDouble(store.longitude);

                    Message msg = Message.obtain();
                    msg.obj = new LatLng(latitude2, longitude2);
                    msg.what = 321;
                    // The store coordinates become the map center 500 ms later through message
                    // 321.
                    uiHandler.sendMessageDelayed(msg, 500);

                    Glide.get(getApplicationContext()).clearMemory();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(getApplicationContext()).clearDiskCache();
                        }
                    }).start();
                    View convertView = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_stors_switcher, null);
                    InfoWindow mInfoWindow = new InfoWindow(convertView, new LatLng(latitude2, longitude2), getZoomPadding(115));
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final ViewPager viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
                    RelativeLayout rl_arrow2left = (RelativeLayout) convertView.findViewById(R.id.rl_arrow2left);
                    RelativeLayout rl_arrow2right = (RelativeLayout) convertView.findViewById(R.id.rl_arrow2right);
                    final ImageButton ibn_arrow2left = (ImageButton) convertView.findViewById(R.id.ibn_arrow2left);
                    ibn_arrow2left.setEnabled(false);
                    final ImageButton ibn_arrow2right = (ImageButton) convertView.findViewById(R.id.ibn_arrow2right);
                    final TextView tv_index_in_page = (TextView) convertView.findViewById(R.id.tv_index_in_page);
                    LinearLayout rl_bottom_panel = (LinearLayout) convertView.findViewById(R.id.rl_bottom_panel);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_bottom_panel.getLayoutParams();
                    int screenWidth = DisplayUtil.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                    if (screenWidth > 0) {
                        layoutParams.width = screenWidth;
                        rl_bottom_panel.setLayoutParams(layoutParams);
                    }
                    final ArrayList<StoreInMapBean.CarInStore> singleStor = store.carTypes;
                    // With one car type both arrows start disabled, and the page listener leaves
                    // them that way because its checks run only for more than one page.
                    if (singleStor.size() == 1) {
                        ibn_arrow2right.setEnabled(false);
                    }
                    // Counter text follows the "current/total" pattern used by the car pager,
                    // starting at 1.
                    tv_index_in_page.setText("1/" + singleStor.size());
                    List<SingleStorFragment> fragments = new ArrayList<>();
                    for (int i = 0; i < singleStor.size(); i++) {
                        // One page per car type in the store, each page also given the whole store
                        // and this activity.
                        SingleStorFragment singleStorFragment = new SingleStorFragment();
                        StoreInMapBean.CarInStore storeBean = singleStor.get(i);
                        singleStorFragment.setCarInStore(storeBean);
                        singleStorFragment.setStoreInfo(store);
                        singleStorFragment.setMapActivity(DividTimeMapActivity2.this);
                        fragments.add(singleStorFragment);
                    }
                    final StorSwitchAdapter adapter = new StorSwitchAdapter(getSupportFragmentManager(), fragments);
                    viewPager.setAdapter(adapter);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            tv_index_in_page.setText((position + 1) + "/" + singleStor.size());
                            if (singleStor.size() != 1) {
                                if (position == 0) {
                                    ibn_arrow2left.setEnabled(false);
                                    ibn_arrow2right.setEnabled(true);
                                } else if (position == singleStor.size() - 1) {
                                    ibn_arrow2left.setEnabled(true);
                                    ibn_arrow2right.setEnabled(false);
                                } else {
                                    ibn_arrow2left.setEnabled(true);
                                    ibn_arrow2right.setEnabled(true);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    rl_arrow2left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentItem = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentItem - 1);
                        }
                    });
                    rl_arrow2right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentItem = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentItem + 1);
                        }
                    });

                    ibn_arrow2left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentItem = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentItem - 1);
                        }
                    });
                    ibn_arrow2right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentItem = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentItem + 1);
                        }
                    });

                    baiduMap.showInfoWindow(mInfoWindow);
                    infoWindowShown = true;
                    Message msg2 = Message.obtain();
                    msg2.what = 100;
                    uiHandler.sendMessageDelayed(msg2, 10000);
                    return true;
                }

            });
        }

        // Taps on blank map close any open popup; taps on map POIs are left to the SDK's default
        // handling.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                onMapBlankClick();
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                DebugLog.logInfo(LOG_TAG, "OnMapClickListener onMapPoiClick");
                return false;
            }
        });

        DebugLog.logInfo(LOG_TAG, "book ==============================" + bookMode);
        // In car mode the cluster manager receives camera events; in store mode the listener below
        // reacts only when a move finishes.
        if (!bookMode) {
            baiduMap.setOnMapStatusChangeListener(clusterManager);
        } else {
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                    DebugLog.logInfo(LOG_TAG, "setOnMapStatusChangeListener -> onMapStatusChangeStart ");

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    DebugLog.logInfo(LOG_TAG, "setOnMapStatusChangeListener -> onMapStatusChange ");
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    DebugLog.logInfo(LOG_TAG, "setOnMapStatusChangeListener -> onMapStatusChangeFinish ");
                    DebugLog.logInfo(LOG_TAG, "  :  start");
                    // After every finished move the location card is hidden and the new center is
                    // geocoded again.
                    currentLocLayout.setVisibility(View.GONE);
                    refreshCenterLocation();
                    // The first finished move only sets the flag; later ones write the new center
                    // into carFilter, so it keeps the last point the user panned to.
                    if (firstStatusChangeDone) {
                        carFilter.setaLatitude(mapStatus.target.latitude + "");
                        carFilter.setaLongitude(mapStatus.target.longitude + "");
                    } else {
                        firstStatusChangeDone = true;
                    }
                }
            });
        }
    }

    /**
     * 根据不同的密度设置弹窗的位移量
     */
    private int getZoomPadding(int base) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        int gap = -base;
        if (densityDpi >= 640) {// xxxhdpi
            gap = (int) (-base * 1.5);
        } else if (densityDpi >= 560) {
            gap = (int) (-base * 1.25);
        } else if (densityDpi > 320) {
            gap = -base;
        } else if (densityDpi <= 320) {
            gap = (int) (-base * 0.75);
        }
        return gap;
    }

    public void refreshCenterLocation() {
        // Reverse geocoding runs only once the map is positioned and no popup or search is active;
        // otherwise the location card keeps its old text.
        if (!infoWindowShown && mapLoaded) {
            centerLatLng = getMapCenterLatLng();
            if (centerLatLng != null) {
                reverseGeocode(centerLatLng);
            }
        }
    }

    /**
     * Closes an open popup and re-geocodes the center; when nothing is open it changes nothing,
     * which makes it safe to call before zoom button animations.
     */
    public void onMapBlankClick() {
        DebugLog.logInfo(LOG_TAG, "OnMapClickListener onMapClick");
        System.out.println(baiduMap);
        if (infoWindowShown && baiduMap != null) {
            infoWindowShown = false;
            baiduMap.hideInfoWindow();
            refreshCenterLocation();
            // Cancels any pending icon-restore message 10, since the window it would close is
            // already gone.
            uiHandler.removeMessages(10);
        }
    }

    /**
     * Maps an index 0 to 7 to one of eight car icons, in green or plain style; any other index
     * returns -1, which callers check with drawable > 0.
     */
    private int getCarDrawable(int draw_index, boolean isGreen) {
        int drawable = -1;
        switch (draw_index) {
            case 0:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car;
                } else {
                    drawable = R.drawable.icon_car;
                }
                break;
            case 1:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car2;
                } else {
                    drawable = R.drawable.icon_car2;
                }
                break;
            case 2:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car3;
                } else {
                    drawable = R.drawable.icon_car3;
                }
                break;
            case 3:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car4;
                } else {
                    drawable = R.drawable.icon_car4;
                }
                break;
            case 4:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car5;
                } else {
                    drawable = R.drawable.icon_car5;
                }
                break;
            case 5:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car6;
                } else {
                    drawable = R.drawable.icon_car6;
                }
                break;
            case 6:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car7;
                } else {
                    drawable = R.drawable.icon_car7;
                }
                break;
            case 7:
                if (isGreen) {
                    drawable = R.drawable.icon_green_car8;
                } else {
                    drawable = R.drawable.icon_car8;
                }
                break;
        }
        return drawable;
    }

    private void clearCityBuilder() {
        if (currentCity.length() > 0) {
            currentCity.delete(0, currentCity.length());
        }
    }

    /**
     * 反地理编码
     */
    private void reverseGeocode(LatLng latLng) {
        if (!checkReverseRetry(latLng)) {
            BaiduMapHelper.reverseGeocode(latLng, new BaiduMapHelper.ReverseGeoCallback() {
                @Override
                public void onResult(ReverseGeoCodeResult result, LatLng reqLatLng) {
                    DebugLog.logInfo(LOG_TAG, "反地理编码 获取到了result :" + result.toString());
                    // These static fields are refreshed from every response, before the stale
                    // check below; only the card update and the retry decision depend on that
                    // check.
                    districtNotSupported = false;
                    nearbyAddress = "未搜索到结果";
                    reverseAddress = result.getAddress();
                    searchLatitude = result.getLocation().latitude;
                    searchLongitude = result.getLocation().longitude;
                    List<PoiInfo> poiList = result.getPoiList();
                    if (poiList != null && poiList.size() > 0) {
                        nearbyAddress = poiList.get(0).address;
                    }
                    districtName = result.getAddressDetail().district;
                    String cityTmp = result.getAddressDetail().city;
                    // The city builder is replaced only when the result has a city, so a result
                    // without one keeps the previous city for the district lookup.
                    if (!StringUtil.isEmpty(cityTmp)) {
                        clearCityBuilder();
                        currentCity.append(cityTmp);
                        DebugLog.logInfo(LOG_TAG, "移动地图获取的地图上的城市 : " + currentCity);
                    }
                    if (reverseRetryMap != null && !reverseRetryMap.isEmpty()) {// 有阻塞的数据
                        if (reverseRetryMap.containsKey(reqLatLng)) {
                            int indexOfKey = reverseRetryMap.indexOfKey(reqLatLng);
                            if (indexOfKey != (reverseRetryMap.size() - 1)) {//老旧的结果数据
                                DebugLog.logInfo(LOG_TAG, "call function getCurrentLocAddr(). old request's response. do nothing.");
                            } else {// 新的请求
                                // A non-empty address counts as success: the card is updated and
                                // the retry map cleared, so any later response for the same point
                                // is treated as late.
                                if (!StringUtil.isEmpty(reverseAddress)) {
                                    //请求成功
                                    onReverseGeoSuccess(reqLatLng);
                                    //重置
                                    reverseRetryMap.clear();
                                } else {// 请求失败
                                    Integer count = reverseRetryMap.get(reqLatLng);
                                    if (count < 3) {
                                        reverseGeocode(reqLatLng);
                                    } else {
                                        onReverseGeoFailed(reqLatLng);
                                        reverseRetryMap.clear();
                                    }
                                }
                            }
                        } else {
                            DebugLog.logError(LOG_TAG, "call function getCurrentLocAddr() fail, when get response data"
                                    + " from baidu but no request latlng.");
                        }
                    } else {
                        DebugLog.logError(LOG_TAG, "call getCurrentLocAddr() fail, when get response data"
                                + " from baidu but searchLatLng is null or empty");
                    }
                }

                @Override
                public void onNoResult(LatLng reqLatLng) {
                    // No result follows the same retry rules as an empty address, with no fields
                    // updated.
                    if (reverseRetryMap != null && !reverseRetryMap.isEmpty()) {// 有阻塞的数据
                        if (reverseRetryMap.containsKey(reqLatLng)) {
                            int indexOfKey = reverseRetryMap.indexOfKey(reqLatLng);
                            if (indexOfKey != (reverseRetryMap.size() - 1)) {//老旧的结果数据
                                DebugLog.logInfo(LOG_TAG, "call function getCurrentLocAddr(). old request's response. do nothing.");
                            } else {// 新的请求
                                Integer count = reverseRetryMap.get(reqLatLng);
                                if (count < 3) {
                                    reverseGeocode(reqLatLng);
                                } else {
                                    onReverseGeoFailed(reqLatLng);
                                    reverseRetryMap.clear();
                                }
                            }
                        } else {
                            DebugLog.logError(LOG_TAG, "call function getCurrentLocAddr() fail, when get response data"
                                    + " from baidu but no request latlng.");
                        }
                    } else {
                        DebugLog.logError(LOG_TAG, "call getCurrentLocAddr() fail, when get response data"
                                + " from baidu but searchLatLng is null or empty");
                    }
                }
            });
        }
    }

    /**
     * Returns true only for a point that is in the map but not at its last index; a known current
     * point has its count raised, and a new point replaces everything with count 1.
     */
    private boolean checkReverseRetry(LatLng latLng) {
        boolean flag = false;
        if (reverseRetryMap == null) {// 第一次调用时
            reverseRetryMap = new ArrayMap<>();
        }
        if (reverseRetryMap.containsKey(latLng)) {// 对应的请求重试
            int indexOfKey = reverseRetryMap.indexOfKey(latLng);
            if (indexOfKey != (reverseRetryMap.size() - 1)) {//老旧的结果数据 跳过
                flag = true;
            } else {// 新的请求 增加可重试次数
                reverseRetryMap.put(latLng, reverseRetryMap.get(latLng) + 1);
            }
        } else {//新请求
            reverseRetryMap.clear();
            reverseRetryMap.put(latLng, 1);
        }
        return flag;
    }

    /**
     * On final failure the no-location card appears with a scale animation unless a popup is open.
     */
    private void onReverseGeoFailed(LatLng reqLatLng) {
        DebugLog.logInfo(LOG_TAG, "反地理编码获取到的result为空");
        currentLocLayout.setVisibility(View.GONE);
        if (!infoWindowShown) {
            centerPin.setVisibility(View.VISIBLE);
            noLocLayout.setVisibility(View.VISIBLE);
            playScaleAnimation(noLocLayout);
        } else {
            noLocLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On success the location card shows the address, the formatted distance between the map
     * center and the device fix, and the nearest POI address; the district label is updated even
     * while a popup hides the card.
     */
    private void onReverseGeoSuccess(LatLng reqLatLng) {
        DebugLog.logInfo(LOG_TAG, "成功获取到了当前地图上用户给定的位置");
        districtLocated = true;
        noLocLayout.setVisibility(View.GONE);
        if (!infoWindowShown) {
            currentLocLayout.setVisibility(View.VISIBLE);
            centerPin.setVisibility(View.VISIBLE);
            playScaleAnimation(currentLocLayout);
            locationText.setText(reverseAddress);
            DebugLog.logInfo(LOG_TAG, "计算距离的2个经纬度: (" + searchLatitude + ", " +
                    searchLongitude + ") ------ (" + myLatitude + ", " + myLongitude + ")");
            String distance = BaiduMapHelper.formatDistance(searchLatitude, searchLongitude, myLatitude, myLongitude);
            DebugLog.logInfo(LOG_TAG, "计算得到的2个经纬度之间的距离: " + distance);
            setTextOrEmpty(distanceText, distance);

            setTextOrEmpty(nearbyLocText, nearbyAddress);
        } else {
            currentLocLayout.setVisibility(View.GONE);
            centerPin.setVisibility(View.GONE);
            noLocLayout.setVisibility(View.GONE);
        }
        zoneText.setText(districtName);
    }

    /**
     * Resolves the fields of the car info window once; fillCarInfo then writes into these
     * references for every tap.
     */
    private void initCarInfoHolder(CarInfoHolder holder, View convertView) {
        holder.carPicView = (ImageView) AppHelper.findView(convertView, R.id.iv_car_pic);
        holder.batteryDistanceText = (TextView) AppHelper.findView(convertView, R.id.tv_battery_distance);
        holder.companyNameText = (TextView) AppHelper.findView(convertView, R.id.tv_company_name);
        holder.carNameText = (TextView) AppHelper.findView(convertView, R.id.tv_car_name);
        holder.carTypeText = (TextView) AppHelper.findView(convertView, R.id.tv_car_type);
        holder.priceText = (TextView) AppHelper.findView(convertView, R.id.tv_price);
        holder.stationNameText = (TextView) AppHelper.findView(convertView, R.id.tv_station_name);
        holder.instanceText = (TextView) AppHelper.findView(convertView, R.id.tv_instance);
        holder.hourDayText = (TextView) AppHelper.findView(convertView, R.id.tv_hour_day);
        holder.licenceText = (TextView) AppHelper.findView(convertView, R.id.tv_licence);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Tabs and filter check boxes share this handler; tab changes update rentType in carFilter
        // and reload around centerLatLng.
        switch (buttonView.getId()) {
            case R.id.cb_title1:
                // In store mode the first tab selects rent type "2" and resets the second tab's
                // label; in car mode the first tab is "3" and the second "2".
                if (isChecked) {
                    if (bookMode) {
                        rentType = "2";
                        title2Text.setText("长租");
                        carFilter.setType(rentType);
                        loadCars(centerLatLng);
                    } else {
                        rentType = "3";
                        carFilter.setType(rentType);
                        loadCars(centerLatLng);
                    }
                }
                break;
            case R.id.cb_title2:

                if (isChecked) {
                    if (!bookMode) {
                        rentType = "2";
                        carFilter.setType(rentType);
                        loadCars(centerLatLng);
                    }
                }

                break;
            case R.id.cb_rent:

                if (isChecked) {
                    // Clearing needsLocate keeps the focus change caused by the popup from
                    // starting a locate in onWindowFocusChanged.
                    needsLocate = false;
                    int view = R.layout.layout_book;
                    showFilterPopup(view, rentCheck, 2, true);
                }

                break;
            case R.id.cb_filter:

                if (isChecked) {
                    needsLocate = false;
                    int view = R.layout.layout_filter;
                    showFilterPopup(view, filterCheck, 1, true);
                }

                break;
            case R.id.cb_filter_discount:
                DebugLog.logInfo(LOG_TAG, " cb_filter_discount   on Check change ");
                if (isChecked) {
                    needsLocate = false;

                    showFilterPopup(R.layout.layout_filter, discountCheck, 1, true);
                }
                break;
            // Period boxes only recolor their labels here; the rent type itself changes when a
            // period row is tapped and selectRentType runs.
            case R.id.cb_month:
                if (isChecked) {
                    monthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    monthText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_quarter:
                if (isChecked) {
                    quarterText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    quarterText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_half_year:
                if (isChecked) {
                    halfYearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    halfYearText.setTextColor(Color.parseColor("#333333"));
                }
                break;

            case R.id.cb_year:
                if (isChecked) {
                    yearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    yearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            // The three transmission boxes behave like radio buttons: checking one unchecks the
            // other two, whose own callbacks then grey their text.
            case R.id.cb_auto:
                if (isChecked) {
                    autoCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    handCheck.setChecked(false);
                    autoECheck.setChecked(false);
                } else {
                    autoCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_hand:
                if (isChecked) {
                    handCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    autoECheck.setChecked(false);
                } else {
                    handCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_auto_e:
                if (isChecked) {
                    autoECheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    handCheck.setChecked(false);
                } else {
                    autoECheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            // Price presets act as radio buttons that write their range into the edits. The range
            // is written last because unchecking another preset runs its callback, which clears
            // both edits; for example checking price 2 while price 1 was checked first clears the
            // edits, then writes 100 and 300.
            case R.id.cb_price11:
                if (isChecked) {
                    price1Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceRange("0", "100");
                } else {
                    price1Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price22:
                if (isChecked) {
                    price2Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceRange("100", "300");
                } else {
                    price2Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price33:
                if (isChecked) {
                    price3Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceRange("300", "500");
                } else {
                    price3Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price44:
                if (isChecked) {
                    price4Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    setPriceRange("500", "不限");
                } else {
                    price4Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
        }
    }

    /**
     * A new popup is built only when none is showing; if one is visible the freshly inflated view
     * is discarded and the call does nothing else.
     */
    private void showFilterPopup(int layout, CheckBox box, int type, boolean focusable) {
        View view = inflater.inflate(layout, null);
        if (filterPopup == null || !filterPopup.isShowing()) {
            filterPopup = new FilterPopup();
            filterPopup.setContentView(view);
            filterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setFocusable(focusable);//是否可聚集
            filterPopup.setOutsideTouchable(true);//点击外部后是否隐藏
            filterPopup.setTouchable(true);
            // A non-null background is what lets PopupWindow close on outside touches on older
            // Android versions, complementing setOutsideTouchable.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // With a combo offer the popup hangs below the menu bar; otherwise below the separator
            // view.
            if (!comboId.equals("")) {
                filterPopup.showAsDropDown(menuBarLayout);
            } else {
                filterPopup.showAsDropDown(separatorView);
            }
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing unchecks the box that opened the popup, so the next tap checks it
                    // again and reopens it.
                    box.setChecked(false);
                }
            });
            // Type 1 is the filter sheet; its views replace the fields bound by any earlier sheet,
            // so the confirm handler always reads the current popup.
            if (type == 1) {

                LinearLayout ll_touch = (LinearLayout) view.findViewById(R.id.ll_touch3);
                ll_touch.setOnClickListener(this);

                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(this);

                autoCheck = (CheckBox) view.findViewById(R.id.cb_auto);
                autoCheck.setOnCheckedChangeListener(this);
                handCheck = (CheckBox) view.findViewById(R.id.cb_hand);
                handCheck.setOnCheckedChangeListener(this);
                autoECheck = (CheckBox) view.findViewById(R.id.cb_auto_e);
                autoECheck.setOnCheckedChangeListener(this);

                minPriceEdit = (EditText) view.findViewById(R.id.et_min_price);
                maxPriceEdit = (EditText) view.findViewById(R.id.et_max_price);

                PercentLinearLayout pll_1 = (PercentLinearLayout) view.findViewById(R.id.pll_1);
                pll_1.setOnClickListener(this);
                PercentLinearLayout pll_2 = (PercentLinearLayout) view.findViewById(R.id.pll_2);
                pll_2.setOnClickListener(this);
                PercentLinearLayout pll_3 = (PercentLinearLayout) view.findViewById(R.id.pll_3);
                pll_3.setOnClickListener(this);
                PercentLinearLayout pll_4 = (PercentLinearLayout) view.findViewById(R.id.pll_4);
                pll_4.setOnClickListener(this);

                price1Check = (CheckBox) view.findViewById(R.id.cb_price11);
                price2Check = (CheckBox) view.findViewById(R.id.cb_price22);
                price3Check = (CheckBox) view.findViewById(R.id.cb_price33);
                price4Check = (CheckBox) view.findViewById(R.id.cb_price44);
                economicCheck = (CheckBox) view.findViewById(R.id.cb_economic);
                price1Check.setOnCheckedChangeListener(this);
                price2Check.setOnCheckedChangeListener(this);
                price3Check.setOnCheckedChangeListener(this);
                price4Check.setOnCheckedChangeListener(this);
                economicCheck.setOnCheckedChangeListener(this);

                comfortableCheck = (CheckBox) view.findViewById(R.id.cb_comfortable);
                comfortableCheck.setOnCheckedChangeListener(this);
                businessCheck = (CheckBox) view.findViewById(R.id.cb_business);
                businessCheck.setOnCheckedChangeListener(this);
                suvCheck = (CheckBox) view.findViewById(R.id.cb_suv);
                suvCheck.setOnCheckedChangeListener(this);
                luxuryCheck = (CheckBox) view.findViewById(R.id.cb_luxury);
                luxuryCheck.setOnCheckedChangeListener(this);
                mpvCheck = (CheckBox) view.findViewById(R.id.cb_mpv);
                mpvCheck.setOnCheckedChangeListener(this);
                carTypeChecks = new ArrayList<>();
                carTypeChecks.add(economicCheck);
                carTypeChecks.add(comfortableCheck);
                carTypeChecks.add(businessCheck);
                carTypeChecks.add(suvCheck);
                carTypeChecks.add(luxuryCheck);
                carTypeChecks.add(mpvCheck);

                TextView tv_reload = (TextView) view.findViewById(R.id.tv_reload);
                tv_reload.setOnClickListener(this);
                TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
                tv_sure.setOnClickListener(this);

                // Restoring runs after listeners are attached, so restored check states also
                // recolor their labels through onCheckedChanged.
                restoreFilterFields();

            } else if (type == 2) {
                LinearLayout ll_disappear = (LinearLayout) view.findViewById(R.id.ll_disappear);
                ll_disappear.setOnClickListener(this);
                PercentRelativeLayout prl_month_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_month_rent);
                PercentRelativeLayout prl_quarter_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_quarter_rent);
                PercentRelativeLayout prl_half_year_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_half_year_rent);
                PercentRelativeLayout prl_year_rent = (PercentRelativeLayout) view.findViewById(R.id.prl_year_rent);
                prl_month_rent.setOnClickListener(this);
                prl_quarter_rent.setOnClickListener(this);
                prl_half_year_rent.setOnClickListener(this);
                prl_year_rent.setOnClickListener(this);

                monthCheck = (CheckBox) view.findViewById(R.id.cb_month);
                quarterCheck = (CheckBox) view.findViewById(R.id.cb_quarter);
                halfYearCheck = (CheckBox) view.findViewById(R.id.cb_half_year);
                yearCheck = (CheckBox) view.findViewById(R.id.cb_year);
                monthCheck.setOnCheckedChangeListener(this);
                quarterCheck.setOnCheckedChangeListener(this);
                halfYearCheck.setOnCheckedChangeListener(this);
                yearCheck.setOnCheckedChangeListener(this);

                monthText = (TextView) view.findViewById(R.id.tv_month);
                quarterText = (TextView) view.findViewById(R.id.tv_quarter);
                halfYearText = (TextView) view.findViewById(R.id.tv_half_year);
                yearText = (TextView) view.findViewById(R.id.tv_year);

                // Rent types "3" to "6" map to month, quarter, half year and year; any other value
                // leaves all four unchecked.
                if (rentType.equals("3")) {
                    setRentChecks(true, false, false, false);
                } else if (rentType.equals("4")) {
                    setRentChecks(false, true, false, false);
                } else if (rentType.equals("5")) {
                    setRentChecks(false, false, true, false);
                } else if (rentType.equals("6")) {
                    setRentChecks(false, false, false, true);
                }
            }
        }
    }

    private void setRentChecks(boolean month, boolean quarter, boolean halfYear, boolean year) {
        monthCheck.setChecked(month);
        quarterCheck.setChecked(quarter);
        halfYearCheck.setChecked(halfYear);
        yearCheck.setChecked(year);
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Fills the reused info-window holder for one car; the Glide caches are cleared first, memory
     * on the main thread and disk on a background thread.
     */
    private void fillCarInfo(DivideCarBean bean, CarInfoHolder holder) {
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
        Glide.with(getApplicationContext()).load(bean.carPic).centerCrop().placeholder(R.drawable.car_default).into(holder.carPicView);
        setTextOrEmpty(holder.carNameText, bean.carName);
        setTextOrEmpty(holder.companyNameText, bean.companyName);
        setTextOrEmpty(holder.stationNameText, bean.stationName);
        setTextOrEmpty(holder.priceText, "￥" + bean.price);
        setTextOrEmpty(holder.instanceText, bean.distance);
        setTextOrEmpty(holder.licenceText, MyApplication.formatLicense(bean.license));

        // Without a combo the unit reads per hour for priceType "0" and per day otherwise; with a
        // combo the unit is hidden and the price aligned right, and that layout rule stays on the
        // reused view.
        if (StringUtil.isEmpty(comboId)) {
            String s1 = "0".equals(bean.priceType) ? "/时均" : "/日均";
            holder.hourDayText.setText(s1);
        } else {
            holder.hourDayText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.priceText.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.priceText.setLayoutParams(lp);
        }
        // Power "0" is a fuel car labelled automatic for transmission "1" or manual for "0"; power
        // "1" is electric and shows its remaining range. Other power values leave the previous
        // car's labels in place.
        if (bean.power.equals("0")) { // 油车
            holder.batteryDistanceText.setVisibility(View.GONE);
            if (bean.transmission.equals("1")) {
                holder.carTypeText.setText("自/油");
            } else if (bean.transmission.equals("0")) {
                holder.carTypeText.setText("手/油");
            }
        } else if (bean.power.equals("1")) { // 电车
            holder.carTypeText.setText("自/电");
            holder.batteryDistanceText.setVisibility(View.VISIBLE);
            setTextOrEmpty(holder.batteryDistanceText, bean.electricVolume);
        }


    }

    /**
     * Field holder stored in the reused car info window's tag.
     */
    public class CarInfoHolder {
        public ImageView carPicView;
        public TextView batteryDistanceText;
        public TextView companyNameText;
        public TextView carNameText;
        public TextView carTypeText;
        public TextView priceText;
        public TextView stationNameText;
        public TextView instanceText;
        public TextView hourDayText;
        public TextView licenceText;
    }

    private void bindViews() {
        homeText = (TextView) findView(R.id.tv_backtohome);
        homeText.setOnClickListener(this);
        typeBuilder = new StringBuilder();
        zoomOutLayout = (RelativeLayout) findView(R.id.rl_zoomout);
        zoomOutLayout.setOnClickListener(this);
        zoomInLayout = (RelativeLayout) findView(R.id.rl_zoomin);
        zoomInLayout.setOnClickListener(this);
        toolbar = (Toolbar) findView(R.id.toolbar);
        mapView = (MapView) findView(R.id.mapview);
        zoneText = (TextView) findView(R.id.tv_zone);
        searchEdit = (EditText) findView(R.id.et_search);
        centerPin = (ImageView) findView(R.id.iv_center_loc);
        myLocButton = (ImageButton) findView(R.id.ibn_your_loc);
        currentLocLayout = (RelativeLayout) findView(R.id.rl_current_loc_info);
        locationText = (TextView) findView(R.id.tv_loc);
        distanceText = (TextView) findView(R.id.tv_distance);
        nearbyLocText = (TextView) findView(R.id.tv_loc_nearby);
        addrListLayout = (ExpandableRelativeLayout) findView(R.id.rl_addr_list);
        zoneLayout = (ExpandableWeightLayout) findView(R.id.rl_zone);
        cancelSearchButton = (ImageButton) findView(R.id.ibn_cancel);
        mapLayout = (RelativeLayout) findView(R.id.rl_map);
        addrListView = (ListView) findView(R.id.listview);
        noAddrView = (TextView) findView(R.id.tv_no_addr);
        districtPanel = (ExpandableRelativeLayout) findView(R.id.rl_choose_district);
        districtListView = (ListView) findView(R.id.listview_district);
        searchBarLayout = (LinearLayout) findView(R.id.ll_search_bar);
        noDistrictStub = (ViewStub) findView(R.id.view_stub_no_district);
        // After inflation, setVisibility on the stub is forwarded to the inflated view, so later
        // calls on noDistrictStub show or hide the no-district panel.
        View inflate = noDistrictStub.inflate();
        curNoDistrictText = (TextView) inflate.findViewById(R.id.tv_current_no_district);
        noDistrictContentText = (TextView) inflate.findViewById(R.id.tv_no_district_content);
        noDistrictStub.setVisibility(View.GONE);
        View header = View.inflate(this, R.layout.layout_listview_district_header, null);
        // The header makes list positions start at 1 for data rows, which the district click
        // handler compensates for with position - 1.
        districtListView.addHeaderView(header);
        currentDistrictText = (TextView) AppHelper.findView(header, R.id.tv_current_district);
        currentCityText = (TextView) AppHelper.findView(header, R.id.tv_current_city);
        nearbyLayout = (RelativeLayout) findView(R.id.rl_nearby);
        noLocLayout = (RelativeLayout) findView(R.id.rl_no_loc_info);

        cardBarLayout = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);
        separatorView = (View) findView(R.id.v_seperator);

        title1Text = (TextView) findView(R.id.tv_title1);
        title2Text = (TextView) findView(R.id.tv_title2);

        title1Layout = (PercentLinearLayout) findView(R.id.mrl_title1);
        title2Layout = (PercentLinearLayout) findView(R.id.mrl_title2);
        filterLayout = (PercentLinearLayout) findView(R.id.mrl_filter);
        title1Layout.setOnClickListener(this);
        title2Layout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        title1Check = (CheckBox) findView(R.id.cb_title1);
        title2Check = (CheckBox) findView(R.id.cb_title2);
        rentCheck = (CheckBox) findView(R.id.cb_rent);
        filterCheck = (CheckBox) findView(R.id.cb_filter);
        // In store mode the second tab stands for the rent period and its label follows rentType:
        // "2" checks the first tab, "3" to "6" check the second with the matching period name.
        if (bookMode) {
            rentCheck.setVisibility(View.VISIBLE);
            title1Text.setText("日租");
            if (rentType.equals("2")) {
                setTitleChecks(true, false, "长租");
            } else if (rentType.equals("3")) {
                setTitleChecks(false, true, "月租");
            } else if (rentType.equals("4")) {
                setTitleChecks(false, true, "季租");
            } else if (rentType.equals("5")) {
                setTitleChecks(false, true, "半年");
            } else if (rentType.equals("6")) {
                setTitleChecks(false, true, "年租");
            }
        } else {
            if (rentType.equals("3")) {
                title1Check.setChecked(true);
            } else if (rentType.equals("2")) {
                title2Check.setChecked(true);
            }
        }
        // Listeners are attached after the initial checks are set, so restoring the tab state does
        // not trigger loadCars before the map exists.
        title1Check.setOnCheckedChangeListener(this);
        title2Check.setOnCheckedChangeListener(this);
        rentCheck.setOnCheckedChangeListener(this);
        filterCheck.setOnCheckedChangeListener(this);

        inflater = LayoutInflater.from(getApplicationContext());
        discountNoonLayout = (PercentLinearLayout) findView(R.id.pll_discount_noon);
        searchLocLayout = (RelativeLayout) findView(R.id.rl_search_loc);
        filterDiscountLayout = (LinearLayout) findView(R.id.ll_filter_discount_noon);
        filterPanelLayout = (PercentLinearLayout) findView(R.id.pll_filter);
        // Same view id as separatorView, so both fields refer to one view.
        bottomSeparator = (View) findView(R.id.v_seperator);
        // Same view id as cardBarLayout, so both fields refer to one view.
        filterCardBar = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);
        maskView = (View) findView(R.id.view_mask_map);
        discountCheck = (CheckBox) findView(R.id.cb_filter_discount);
        menuBarLayout = (RelativeLayout) findView(R.id.rl_menu_bar);
        searchLocButton = (Button) findView(R.id.btn_search_loc);
    }

    private void setTitleChecks(boolean title1, boolean title2, String title) {
        title1Check.setChecked(title1);
        title2Check.setChecked(title2);

        title2Text.setText(title);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void widgetClick(View v) {
        // Single click dispatcher for views registered with this activity as listener, including
        // views inside the filter and rent popups.
        switch (v.getId()) {
            case R.id.tv_backtohome:// 主导航栏返回
                handleBackAction();
                break;
            case R.id.ibn_your_loc:
                startLocate(false);
                break;
            // Opening the district list hides the zone title, switches the toolbar title and
            // expands the zone bar before the list itself.
            case R.id.rl_zone:
                homeText.setText("返回");
                zoneTitleText.setVisibility(View.GONE);
                mapTitleText.setText(districtTitles[2]);
                prepareSearchView();
                expandDistrictList();
                break;
            case R.id.et_search:// 点击et_search 获取焦点时被触发
                DebugLog.logInfo(LOG_TAG, "et_search onClickListener !!!!!!!!!!!");
                homeText.setText("返回");
                enterSearchMode();
                break;
            case R.id.ibn_cancel:
                // Clearing the text does not start a search, because the watcher ignores empty
                // text.
                searchEdit.setText("");
                break;
            case R.id.mrl_title1:
                title1Check.setChecked(true);
                title2Check.setChecked(false);

                break;
            case R.id.mrl_title2:
                // In store mode the second tab opens the rent period popup instead of switching
                // tabs.
                if (bookMode) {
                    if (!rentCheck.isChecked()) {
                        rentCheck.setChecked(true);
                    }
                } else {
                    title2Check.setChecked(true);
                    title1Check.setChecked(false);
                }

                break;
            case R.id.mrl_filter:
                if (filterCheck.isChecked()) {
                    filterCheck.setChecked(false);
                } else {
                    filterCheck.setChecked(true);
                }

                break;
            case R.id.ll_disappear:
                filterPopup.dismiss();
                break;
            case R.id.prl_month_rent:
                selectRentType("3", "月租");
                break;
            case R.id.prl_quarter_rent:
                selectRentType("4", "季租");
                break;
            case R.id.prl_half_year_rent:
                selectRentType("5", "半年");
                break;
            case R.id.prl_year_rent:
                selectRentType("6", "年租");
                break;
            case R.id.ll_touch3:
                filterPopup.dismiss();
                break;
            case R.id.tv_reload:
                resetFilterFields();
                break;
            // Confirm validates the price range, builds the transmission and car type codes, saves
            // them into carFilter and reloads. Examples: 100 to 300 passes; only one bound entered
            // shows an error and keeps the popup open; 500 with 不限 sets max to 501 so the check
            // passes, and the request gets no upper bound.
            case R.id.tv_sure:
                minPriceInput = minPriceEdit.getText().toString();
                maxPriceInput = maxPriceEdit.getText().toString();
                if (StringUtil.isEmpty(minPriceInput) && StringUtil.isEmpty(maxPriceInput)) {
                    minPriceFilter = "";
                    maxPriceFilter = "";
                }
                if (StringUtil.isEmpty(minPriceInput) && !StringUtil.isEmpty(maxPriceInput)) {
                    ToastUtil.showToast(getApplicationContext(), "价格区间输入错误，请重新输入");
                    break;
                } else if (!StringUtil.isEmpty(minPriceInput) && StringUtil.isEmpty(maxPriceInput)) {
                    ToastUtil.showToast(getApplicationContext(), "价格区间输入错误，请重新输入");
                    break;
                } else if (!StringUtil.isEmpty(minPriceInput) && !StringUtil.isEmpty(maxPriceInput)) {
                    int min = Integer.parseInt(minPriceInput);
                    int max;
                    minPriceFilter = minPriceInput;
                    if (maxPriceInput.equals("不限")) {
                        max = min + 1;
                        maxPriceFilter = "";
                    } else {
                        max = Integer.parseInt(maxPriceInput);
                        maxPriceFilter = maxPriceInput;
                    }
                    // A minimum above the maximum, such as 300 to 100, keeps the popup open and
                    // marks the max field with the error background.
                    if (min > max) {
                        ToastUtil.showToast(getApplicationContext(), "价格区间输入错误，请重新输入");

                        maxPriceEdit.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                        break;
                    }
                }
                // Transmission codes: automatic "01", the third option "02", manual "00", and
                // empty when none is checked.
                if (!autoCheck.isChecked() && !handCheck.isChecked() && !autoECheck.isChecked()) {
                    transmissionFilter = "";
                }
                if (autoCheck.isChecked()) {
                    transmissionFilter = "01";
                } else if (autoECheck.isChecked()) {
                    transmissionFilter = "02";
                } else if (handCheck.isChecked()) {
                    transmissionFilter = "00";
                }
                carTypeFilter = "";
                // Each checked type adds its code in popup order: economic 1, comfortable 3,
                // business 2, SUV 5, luxury 4, MPV 6. Checking economic and SUV yields "1,5," and
                // the trailing comma is stripped to "1,5"; with nothing checked the buffer stays
                // empty and carTypeFilter stays "".
                for (int j = 0; j < carTypeChecks.size(); j++) {
                    if (carTypeChecks.get(j).isChecked()) {
                        if (j == 0) {
                            typeBuilder.append("1,");
                        }
                        if (j == 1) {
                            typeBuilder.append("3,");
                        }
                        if (j == 2) {
                            typeBuilder.append("2,");
                        }
                        if (j == 3) {
                            typeBuilder.append("5,");
                        }
                        if (j == 4) {
                            typeBuilder.append("4,");
                        }
                        if (j == 5) {
                            typeBuilder.append("6,");
                        }

                    } else {
                        typeBuilder.append("");
                    }
                }
                String temp = typeBuilder.toString();
                if (temp.endsWith(",")) {
                    carTypeFilter = temp.substring(0, temp.lastIndexOf(","));
                }
                // The filter is saved and mirrored before the request, and the buffer is emptied
                // so the next confirm starts fresh.
                saveFilterToCarList();
                ToolbarHelper.carFilter = carFilter;
                typeBuilder.delete(0, typeBuilder.length());
                filterPopup.dismiss();

                loadCars(centerLatLng);

                break;

            case R.id.tv_cancel:
                filterPopup.dismiss();
                break;
            // Tapping a preset row writes its range into the edits without changing the preset
            // check boxes.
            case R.id.pll_1:
                setPriceRange("0", "100");
                break;
            case R.id.pll_2:

                setPriceRange("100", "300");
                break;
            case R.id.pll_3:

                setPriceRange("300", "500");
                break;
            case R.id.pll_4:

                setPriceRange("500", "不限");
                break;
            // Any open popup is closed first so the zoom animation re-geocodes the center when it
            // ends.
            case R.id.rl_zoomin:
                onMapBlankClick();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), animDuration);
                break;
            case R.id.rl_zoomout:
                onMapBlankClick();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), animDuration);
                break;
            case R.id.rl_search_loc:
                homeText.setText("返回");
                enterNearbyMode();
                break;
            case R.id.ll_filter_discount_noon:
                if (discountCheck.isChecked()) {
                    discountCheck.setChecked(false);
                } else {
                    discountCheck.setChecked(true);
                }
                break;
            case R.id.btn_search_loc:
                String text = searchEdit.getText().toString();
                searchText(text);
                break;

        }
    }

    /**
     * Nearby mode shows the card bar and the map mask and clears the search box; the selected
     * district is then used as the search center.
     */
    private void enterNearbyMode() {
        searchMode = 1;
        searchLocButton.setVisibility(View.GONE);
        discountNoonLayout.setVisibility(View.GONE);
        filterPanelLayout.setVisibility(View.GONE);
        bottomSeparator.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        searchEdit.setText("");
    }

    /**
     * Applies a rent period from the popup, checks the second tab and reloads; the popup must be
     * open, since its dismiss is called directly.
     */
    private void selectRentType(String type, String title) {
        rentType = type;
        carFilter.setType(rentType);
        title2Text.setText(title);
        title2Check.setChecked(true);
        title1Check.setChecked(false);
        filterPopup.dismiss();

        loadCars(centerLatLng);
    }

    /**
     * Tabs are disabled while a loadCars request is pending and re-enabled in both callbacks,
     * which keeps requests from overlapping through tab taps.
     */
    private void setTabsEnabled(boolean ableOrNot) {
        title1Layout.setEnabled(ableOrNot);
        title2Layout.setEnabled(ableOrNot);
        filterLayout.setEnabled(ableOrNot);
    }

    /**
     * Saves the raw inputs, including the 不限 literal, rather than the request values, so
     * restoreFilterFields can map them back to a preset.
     */
    private void saveFilterToCarList() {
        carFilter.setType(rentType);
        carFilter.setMinPrice(minPriceInput);
        carFilter.setMaxPrice(maxPriceInput);
        carFilter.setTransmission(transmissionFilter);
        carFilter.setCarType(carTypeFilter);
    }

    /**
     * Resets only the popup controls; nothing is applied until the user confirms.
     */
    private void resetFilterFields() {
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        price4Check.setChecked(false);
        price3Check.setChecked(false);
        price2Check.setChecked(false);
        price1Check.setChecked(false);

        autoCheck.setChecked(false);
        handCheck.setChecked(false);
        autoECheck.setChecked(false);
        economicCheck.setChecked(false);
        comfortableCheck.setChecked(false);
        businessCheck.setChecked(false);
        suvCheck.setChecked(false);
        luxuryCheck.setChecked(false);
        mpvCheck.setChecked(false);
    }

    /**
     * Rebuilds the popup from saved values: a preset is checked only when both bounds match it
     * exactly, and the saved type codes are split back onto their boxes; an empty carTypeFilter
     * splits into one empty string, which matches no box.
     */
    private void restoreFilterFields() {
        minPriceEdit.setText(minPriceInput);
        maxPriceEdit.setText(maxPriceInput);
        if (!(minPriceInput.equals("") && maxPriceInput.equals(""))) {
            if (minPriceInput.equals("0") && maxPriceInput.equals("100")) {
                price1Check.setChecked(true);
            } else if (minPriceInput.equals("100") && maxPriceInput.equals("300")) {
                price2Check.setChecked(true);
            } else if (minPriceInput.equals("300") && maxPriceInput.equals("500")) {
                price3Check.setChecked(true);
            } else if (minPriceInput.equals("500") && maxPriceInput.equals("不限")) {
                price4Check.setChecked(true);
            }
        }
        if (transmissionFilter.equals("")) {
            setTransmissionChecks(false, false, false);
        } else if (transmissionFilter.equals("01")) {
            setTransmissionChecks(true, false, false);
        } else if (transmissionFilter.equals("02")) {
            setTransmissionChecks(false, false, true);
        } else if (transmissionFilter.equals("00")) {
            setTransmissionChecks(false, true, false);
        }

        String[] types = carTypeFilter.split(",");
        for (int k = 0; k < types.length; k++) {

            if (types[k].equals("1")) {
                economicCheck.setChecked(true);
            } else if (types[k].equals("2")) {
                businessCheck.setChecked(true);
            } else if (types[k].equals("3")) {
                comfortableCheck.setChecked(true);
            } else if (types[k].equals("4")) {
                luxuryCheck.setChecked(true);
            } else if (types[k].equals("5")) {
                suvCheck.setChecked(true);
            } else if (types[k].equals("6")) {
                mpvCheck.setChecked(true);
            }
        }
    }

    /**
     * Parameter order is automatic, manual, then the third option, so code "02" passes (false,
     * false, true).
     */
    private void setTransmissionChecks(boolean auto, boolean hand, boolean auto_e) {
        autoCheck.setChecked(auto);
        handCheck.setChecked(hand);
        autoECheck.setChecked(auto_e);
    }

    private void setPriceRange(String min, String max) {
        minPriceEdit.setText(min);
        maxPriceEdit.setText(max);
    }

    private void hideKeyboard(BaseActivity activity, View view) {
        // Does nothing when the activity's state is above zero or either argument is null.
        if (!(activity != null && activity.state <= 0 && view != null)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 网络请求，获取相应地图上位置的辖区数据
     */
    private void requestDistricts() {
        if (searchLatitude <= 0 || searchLongitude <= 0) {
            DebugLog.logError(LOG_TAG, "地图正中心的经纬度小于0,取消获取城市区域的列表的网络请求");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("latitude", "" + searchLatitude);
        params.put("longitude", "" + searchLongitude);
        loadingHelper.show();
        NetHelper.get(this, ApiUrls.GET_DISTRICTS, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                loadingHelper.dismiss();
                if (!StringUtil.isEmpty(data)) {
                    try {
                        JSONObject jobj = new JSONObject(data);
                        String cityName = jobj.optString("cityName");
                        String districts = jobj.optString("districts");
                        DebugLog.logInfo(LOG_TAG, "缓存" + cityName + "的所有区数据");
                        // Cached under the city from the response, the same key format
                        // loadDistrictsFromCache builds from the geocoded city.
                        cacheHelper.put(ApiUrls.GET_DISTRICTS + "?city=" + cityName, districts);
                        applyDistricts(cityName, districts);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                loadingHelper.dismiss();
                // A failed request empties the list and both header labels, leaving no stale
                // districts from another city.
                clearDistrictList();
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(DividTimeMapActivity2.this, msg);
                }
            }
        });
    }

    /**
     * Header labels always update; the list is replaced only when the JSON parses to at least one
     * district, otherwise the previous list stays.
     */
    private void applyDistricts(String cityName, String districts) {
        setTextOrEmpty(currentCityText, cityName);
        setTextOrEmpty(currentDistrictText, districtName);
        if (!StringUtil.isEmpty(districts)) {
            List<District> districtList = JsonUtil.parseArray(districts, District[].class);
            if (districtList != null && districtList.size() > 0) {
                this.districtList.clear();
                this.districtList.addAll(districtList);
                districtAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 展开辖区框
     */
    private void expandDistrictList() {
        // Data loading starts before the expand animation, and the expanded flag is set only when
        // the animation ends.
        if (!districtExpanded) {
            needsLocate = false;
            loadDistricts();
            if (!districtPanel.isExpanded()) {// 展开辖区下拉列表
                districtPanel.expand();
                districtPanel.setListener(new ExpandableLayoutListenerAdapter() {
                    @Override
                    public void onAnimationEnd() {
                        super.onAnimationEnd();
                        if (!districtExpanded) {
                            districtExpanded = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载辖区数据
     */
    private void loadDistricts() {
        DebugLog.logInfo(LOG_TAG, "getDistrictsData city is : " + currentCity);
        // An empty city means no reverse geocode has succeeded yet, so only a toast is shown.
        if (!StringUtil.isEmpty(currentCity.toString())) {// 获取到了城市字段
            // 特殊处理
            if ("海南省直辖县级行政单位".equals(currentCity.toString())) {// 海南省的所有地级市 地图搜索获取到的城市名:海南省直辖县级行政单位
                DebugLog.logInfo(LOG_TAG, "标识为海南某个地级直辖县级行政单位");
                districtNotSupported = true;
            } else {
                DebugLog.logInfo(LOG_TAG, "取消标识为海南某个地级直辖县级行政单位");
                districtNotSupported = false;
            }
            loadDistrictsFromCache();
        } else {
            ToastUtil.showToast(this, "未能获取地图位置");
        }
    }

    private void loadDistrictsFromCache() {
        if (!districtNotSupported) {// 如果districtNotSupported判断为true,则直接显示空辖区提示.有辖区,则先看缓存
            noDistrictStub.setVisibility(View.GONE);
            noDistrictContentText.setText("");
            String url = ApiUrls.GET_DISTRICTS + "?city=" + currentCity.toString();
            CacheDataStore.CacheData data = cacheHelper.get(url);
            DebugLog.logInfo(LOG_TAG, "拿取缓存数据:" + data + "###");
            // Cached data is used only when CacheDataStore.isValid accepts it with an age limit of
            // 7 * 24 * 60; otherwise the districts are requested again and cached on success.
            if (!CacheDataStore.isValid(data, 7 * 24 * 60)) {// 判断拿取缓存数据可不可用,可用才进行后续操作
                DebugLog.logInfo(LOG_TAG, "拿取缓存数据:数据不可用###");
                requestDistricts();
            } else { //可用
                DebugLog.logInfo(LOG_TAG, "拿取缓存数据:数据可用###");
                applyDistricts(currentCity.toString(), data.content);
            }

        } else {// 海南的直辖县级行政单位不支持辖区搜索,显示提示层
            showNoDistrictView();
        }
    }

    /**
     * Empties the district list and shows the no-district panel with the district name from the
     * latest reverse geocode.
     */
    private void showNoDistrictView() {
        // 清除下拉框中的数据
        clearDistrictList();
        // 设置行政辖区内无辖区划分
        noDistrictStub.setVisibility(View.VISIBLE);
        curNoDistrictText.setText(districtName);
        noDistrictContentText.setText(districtName + "内无下级辖区划分");
    }

    private void clearDistrictList() {
        districtList.clear();
        districtAdapter.notifyDataSetChanged();
        currentCityText.setText("");
        currentDistrictText.setText("");
    }


    /**
     * 收回辖区框
     */
    private void collapseDistrictList() {
        // Collapsing shows the map again and clears districtExpanded when the animation ends; the
        // no-district panel is hidden at once.
        if (districtPanel.isExpanded()) {
            districtPanel.collapse();
            districtPanel.setListener(new ExpandableLayoutListenerAdapter() {

                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    if (districtExpanded) {
                        mapLayout.setVisibility(View.VISIBLE);
                        districtExpanded = false;
                    }

                }
            });
            //District not supported.
            if (districtExpanded && districtNotSupported) {
                noDistrictStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entering search clears markers and sets infoWindowShown so camera events do not geocode; the
     * address panel opens only after the zone bar finishes collapsing.
     */
    private void enterSearchMode() {
        clearMarkers();
        needsLocate = false;
        infoWindowShown = true;
        currentLocLayout.setVisibility(View.GONE);
        centerPin.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        zoneLayout.collapse();
        zoneLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();

                afterEnterSearchMode();
            }
        });

    }

    private void afterEnterSearchMode() {
        // The searchActive guard stops a second entry, since the collapse listener can fire more
        // than once.
        if (!searchActive) {// 是否处于搜索状态: 否
            addrListLayout.expand();
            LatLng tmp = null;
            // Chooses the nearby-search center: with no district, the last geocoded point once
            // located, else the city center; with a district whose name still matches the zone
            // label, its center; if the label changed the district is dropped and the geocoded
            // point is used.
            if (selectedDistrict == null) {// 搜索后选择的区域为空
                DebugLog.logInfo(LOG_TAG, "午间套餐noonDiscountDistrict is null ");
                if (!(districtLocated && searchLatitude != 0 && searchLongitude != 0)) {// 首次进入属于该条件
                    DebugLog.logInfo(LOG_TAG, "进入地图, 在还没有获取到地理位置信息之前,调用了afterShowSearchMode()方法,将当前城市的经纬度作为中心点进行搜索.");
                    // Without a located point or a current city there is no center, so the panel
                    // stays open empty and a toast asks the user to retry.
                    if (MyApplication.currentCity == null) {
                        DebugLog.logInfo(LOG_TAG, "call afterShowSearchMode() fail, because MyApplication.currentCity is null.");
                        ToastUtil.showToast(this, "正在加载位置信息,请稍后重试.");
                        return;
                    } else {
                        searchLatitude = MyApplication.currentCity.latitude;
                        searchLongitude = MyApplication.currentCity.longitude;
                    }
                }
                tmp = new LatLng(searchLatitude, searchLongitude);

            } else {// 搜索后选择的区域不为空: 辖区列表的点击事件中 设置了
                DebugLog.logInfo(LOG_TAG, "午间套餐noonDiscountDistrict is not null ");
                String text = zoneText.getText().toString();
                if (!StringUtil.isEmpty(text) && !text.equals(selectedDistrict.districtName)) {// 切换区域了
                    selectedDistrict = null;
                    tmp = new LatLng(searchLatitude, searchLongitude);
                } else {// 并没有切换区域
                    Double districtLatitude = StringUtil.toDouble(selectedDistrict.latitude);
                    Double districtLongitude = StringUtil.toDouble(selectedDistrict.longitude);
                    if (districtLatitude != null && districtLongitude != null) {
                        tmp = new LatLng(districtLatitude, districtLongitude);
                    }
                }
            }

            if (tmp != null) {
                searchNearby(tmp);
            }

            cancelSearchButton.setVisibility(View.VISIBLE);
            cancelSearchButton.setOnClickListener(this);
            // While searching, taps on the box no longer re-enter search mode; afterQuitSearchMode
            // restores the listener.
            searchEdit.setOnClickListener(null);
            searchActive = true;
            searchTextEnabled = true;
            if (searchMode == 1) {// 地图搜索模式
                searchLocButton.setVisibility(View.VISIBLE);
                searchLocButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Converts the pin's screen center to map coordinates; returns null until the pin has a layout
     * or the map has a projection.
     */
    private LatLng getMapCenterLatLng() {
        LatLng latLng = null;
        Point centerPoint = getCenterPoint();
        if (centerPoint == null) {
            DebugLog.logInfo(LOG_TAG, "没有成功获取到位置定位信息");
        } else {
            Projection projection;
            if ((projection = baiduMap.getProjection()) != null) {
                latLng = projection.fromScreenLocation(centerPoint);
                DebugLog.logInfo(LOG_TAG, "反地理编码获取的经纬度 :" + latLng.latitude + ", " + latLng.longitude);
            }
        }
        return latLng;
    }

    /**
     * Computed once from the pin bounds and cached. All four edges must be positive, so a pin that
     * has not been laid out yields null and the next call tries again; left 500, right 560, top
     * 900, bottom 980 gives (530, 940).
     */
    private Point getCenterPoint() {
        if (centerPoint == null) {
            // 根据地图中心标记的位置计算屏幕坐标
            int left = centerPin.getLeft();
            int right = centerPin.getRight();
            int top = centerPin.getTop();
            int bottom = centerPin.getBottom();
            if (left > 0 && right > 0 && top > 0 && bottom > 0) {
                int centerX = left + (right - left) / 2;
                int centerY = top + (bottom - top) / 2;
                if (centerX > 0 && centerY > 0) {
                    DebugLog.logInfo(LOG_TAG, "地图中心的大头钉的中心点 屏幕坐标:(" +
                            centerX + ", " + centerY + ")");
                    centerPoint = new Point(centerX, centerY);
                }
            }
        }
        return centerPoint;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mapView. onResume() ，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Restores the last saved center from carFilter with the location marker and loads around it;
     * without saved coordinates it falls back to the device fix.
     */
    private void locateFromSaved(BDLocation location) {
        if (!carFilter.getaLatitude().equals("") && !carFilter.getaLongitude().equals("")) {
            // add marker use carFilter
            if (baiduMap == null) {
                return;
            }
            BaiduMapHelper.moveTo(baiduMap, Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude()));
            if (myLocMarker != null) {
                myLocMarker.remove();
            }
            myLocMarker = BaiduMapHelper.addMarker(baiduMap, Double.parseDouble(carFilter.getaLatitude()),
                    Double.parseDouble(carFilter.getaLongitude()), R.drawable.icon_my_loc, null);
            myLocMarker.setVisible(true);
            myLocMarker.setAnchor(0.5f, 0.5f);
            LatLng latLng = new LatLng(Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude()));
            loadCars(latLng);

        } else {
            moveToLocation(location);
        }

    }

    /**
     * Rejects null fixes and non-positive coordinates; otherwise recenters, stores the fix in
     * carFilter, replaces the location marker and loads cars there.
     */
    public void moveToLocation(BDLocation location) {
        if (baiduMap == null || location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0) {
            return;
        }
        BaiduMapHelper.moveTo(baiduMap, location.getLatitude(), location.getLongitude());
        if (myLocMarker != null) {
            myLocMarker.remove();
        }
        carFilter.setaLatitude(location.getLatitude() + "");
        carFilter.setaLongitude(location.getLongitude() + "");
        myLocMarker = BaiduMapHelper.addMarker(baiduMap, location.getLatitude(), location.getLongitude(), R.drawable.icon_my_loc, null);
        myLocMarker.setVisible(true);
        myLocMarker.setAnchor(0.5f, 0.5f);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        loadCars(latLng);
    }

    /**
     * 开始定位
     */
    private void startLocate(final boolean isInit) {
        // Starts a fix only while the activity's state is below 1. The first call (isInit)
        // recenters on the saved or city position, loads cars and posts message 111; later calls
        // move to the real device position.
        if (state < 1) {
            if (isInit) {
                ToastUtil.showToast(this, "地图定位中，请稍后...");
            }
            LocationTracker.getDefault(getApplication()).setLocCallback(new LocationTracker.LocationCallback() {
                @Override
                public void onLocationReceived(BDLocation bdLocation) {
                    if (state <= 0) {
                        double latitude = bdLocation.getLatitude();
                        double longitude = bdLocation.getLongitude();
                        DividTimeMapActivity2.myLatitude = latitude;
                        DividTimeMapActivity2.myLongitude = longitude;
                        if (!StringUtil.isEmpty(bdLocation.getCity())) {
                            // The fix's city feeds currentCity2, which searchInCity requires
                            // before it will search.
                            currentCity2 = bdLocation.getCity();
                        }
                        if (isInit) {// 在定位完成后移动地图至应用保存的经纬度值,或首次进入的经纬度值
                            // With a known city id, the saved carFilter center or the city center
                            // is used without a location marker; otherwise locateFromSaved runs
                            // with the raw fix.
                            if (!StringUtil.isEmpty(MyApplication.currentCity.cityId)) {
                                if (!carFilter.getaLatitude().equals("") && !carFilter.getaLongitude().equals("")) {
                                    latitude = Double.parseDouble(carFilter.getaLatitude());
                                    longitude = Double.parseDouble(carFilter.getaLongitude());
                                } else {
                                    latitude = MyApplication.currentCity.latitude;
                                    longitude = MyApplication.currentCity.longitude;
                                }
                                if (latitude > 0 && longitude > 0) {
                                    BaiduMapHelper.moveTo(baiduMap, latitude, longitude);
                                    loadCars(new LatLng(latitude, longitude));
                                }
                            } else {
                                if (latitude > 0 && longitude > 0) {
                                    locateFromSaved(bdLocation);
                                }
                            }

                            // Message 111 marks the map loaded 1.5 s later, so center geocoding
                            // starts after this first positioning.
                            uiHandler.sendEmptyMessageDelayed(111, 1500L);
                        } else {// 移动地图至当前真实位置
                            if (latitude > 0 && longitude > 0) {
                                moveToLocation(bdLocation);
                            }
                        }
                    }
                }

                @Override
                public void onLocationFailed() {
                    if (isInit) {
                        // The failure dialog is built once and reused; later manual locate
                        // failures only show a toast.
                        if (locationFailDialog == null) {
                            locationFailDialog = new CommonDialog(DividTimeMapActivity2.this, true, new CommonDialog.DialogListener() {
                                @Override
                                public void onRightClick() {

                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });

                            locationFailDialog.setTexts("定位失败", "请您手动调整位置或点击定位按钮重新定位。", null, "确定");
                        }
                        locationFailDialog.showTips();
                    } else {
                        ToastUtil.showToast(DividTimeMapActivity2.this, "抱歉，定位失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first so no delayed handler case runs against the map after
        // it is cleared and nulled.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes also come from popups and the keyboard, so needsLocate limits the
        // automatic locate to the first focus, unless search, district or popup code cleared it
        // earlier.
        windowFocusTimes.put(1, System.currentTimeMillis());
        if (needsLocate) {
            startLocate(true);
            needsLocate = false;
        }
    }

    /**
     * Zooming out then in without animation ends at the same level while producing camera updates;
     * in car mode ClusterManager is the status listener for those updates.
     */
    private void refreshMapZoom() {
        if (baiduMap != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    /**
     * The 500 ms delay matches animDuration, so the refresh runs after the zoom animation started
     * by handler case 233.
     */
    private void scheduleZoomRefresh() {
        Message msg2 = Message.obtain();
        msg2.what = 2333;
        uiHandler.sendMessageDelayed(msg2, 500);
    }

    /**
     * Builds each car icon descriptor once per resource id and reuses it on later markers.
     */
    private BitmapDescriptor getCarBitmap(Integer resId) {
        if (locationBitmapCache == null) {
            locationBitmapCache = new LruCache<>(1024 * 1024 * 2);
        }
        BitmapDescriptor bitmapDescriptor = locationBitmapCache.get(resId);
        if (bitmapDescriptor == null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
            locationBitmapCache.put(resId, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Renders the count text into a marker view on a cache miss; equal counts reuse one
     * descriptor.
     */
    private BitmapDescriptor getStoreBitmap(String storeCarTypeCount) {
        if (storeBitmapCache == null) {
            storeBitmapCache = new LruCache<>(1024 * 1024 * 4);
        }
        BitmapDescriptor bitmapDescriptor = storeBitmapCache.get(storeCarTypeCount);
        if (bitmapDescriptor == null) {
            View markerView = View.inflate(this, R.layout.item_marker, null);
            TextView tv = (TextView) findView(markerView, R.id.tv);
            tv.setText(storeCarTypeCount);
            bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            storeBitmapCache.put(storeCarTypeCount, bitmapDescriptor);
            DebugLog.logInfo(LOG_TAG, "bitmapMap 的大小 : " + storeBitmapCache.size());
        }
        return bitmapDescriptor;
    }

    /**
     * Loads cars or stores around the point. A null point only shows a toast; otherwise tabs are
     * disabled and markers cleared before the request. Filter values come from the fields, the
     * city id falls back to "", and pageNum is "0" on every call.
     */
    private void loadCars(LatLng latLng) {
        if (latLng == null) {
            ToastUtil.showToast(getApplicationContext(), "获取经纬度失败！");
            return;
        }
        setTabsEnabled(false);
        clearMarkers();

        Map<String, String> params = new HashMap<>();
        params.put("pickCarDate", "");
        params.put("returnCarDate", "");
        params.put("carType", carTypeFilter);
        params.put("transmission", transmissionFilter);
        params.put("minPrice", minPriceFilter);
        params.put("maxPrice", maxPriceFilter);
        params.put("orderBy", orderBy);   //排序方式
        params.put("cityId", StringUtil.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
        params.put("latitude", latLng.latitude + "");
        params.put("longitude", latLng.longitude + "");
        params.put("comboId", comboId);//组合优惠id
        params.put("pageNum", "0");
        params.put("type", rentType);
        DebugLog.logInfo("???", params.toString());
        SimpleCallback callBack = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {

                boolean hasData = false;
                setTabsEnabled(true);
                DebugLog.logInfo(LOG_TAG, data);
                if (!bookMode) {
                    // Car data is parsed into carBeans and store data into storeBeans; an empty
                    // parse leaves the map as cleared before the request.
                    carBeans = JsonUtil.parseArray(data, DivideCarBean[].class);
                    if (carBeans != null && carBeans.size() > 0) {
                        hasData = true;
                    }
                } else {
                    DebugLog.logInfo(LOG_TAG, "......................................................");
                    storeBeans = JsonUtil.parseArray(data, StoreInMapBean[].class);
                    if (storeBeans != null && storeBeans.size() > 0) {
                        hasData = true;
                    }
                }
                if (hasData) {
                    drawCarMarkers();
                }
            }

            @Override
            public void onError(String code, String msg) {
                setTabsEnabled(true);
                // Only error code ec00043 clears cluster items and refreshes the zoom; other
                // errors leave the cluster items from the previous load on the map.
                if ("ec00043".equals(code)) {
                    clearMarkers();
                    carMarkers.clear();
                    if (clusterManager != null) {
                        clusterManager.clearItems();
                    }
                    refreshMapZoom();
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtil.showLongToast(getApplicationContext(), msg);
                    }
                }
            }
        };
        // The endpoint follows bookMode, and both share the same parameters and callback.
        if (bookMode) {
            NetHelper.get(this, ApiUrls.GET_STORES_MAP, params, callBack);
        } else {
            NetHelper.get(this, ApiUrls.GET_DIVIDE_CARS, params, callBack);
        }

    }

    /**
     * Draws from the last loaded data, so prepareSearchView can redraw after a search without a
     * new request. Cars get a fresh random icon from 0 to 7 on every redraw; stores are posted one
     * by one as handler message 3, each 50 ms later.
     */
    private void drawCarMarkers() {
        clearMarkers();
        if (!bookMode) {
            carMarkers.clear();
            clusterManager.clearItems();
            if (carBeans != null && carBeans.size() > 0) {
                for (int i = 0; i < carBeans.size(); i++) {

                    DivideCarBean divideCarBean = carBeans.get(i);
                    // Entries without coordinates are skipped rather than placed at 0,0.
                    if (StringUtil.isEmpty(divideCarBean.latitude) || StringUtil.isEmpty(divideCarBean.longitude)) {
                        continue;
                    }
                    Double latitude, longitude;
                    latitude = StringUtil.toDouble(divideCarBean.latitude);
                    longitude = StringUtil.toDouble(divideCarBean.longitude);
                    Random random = new Random();
                    int index = random.nextInt(8);
                    int drawable_car = getCarDrawable(index, true);
                    carMarkers.add(new CarMarkerItem(new LatLng(latitude, longitude), drawable_car, divideCarBean));
                }
                clusterManager.addItems(carMarkers);
                refreshMapZoom();
            }
        } else {
            if (storeBeans != null && storeBeans.size() > 0) {
                for (int i = 0; i < storeBeans.size(); i++) {
                    StoreInMapBean store = storeBeans.get(i);
                    if (StringUtil.isEmpty(store.latitude) || StringUtil.isEmpty(store.longitude)) {
                        continue;
                    }
                    Double latitude, longitude;
                    latitude = StringUtil.toDouble(store.latitude);
                    longitude = StringUtil.toDouble(store.longitude);
                    DebugLog.logInfo(LOG_TAG, "latitude = " + latitude + ", longitude = " + longitude);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("store", store);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    Message msg = Message.obtain();
                    msg.setData(bundle);
                    msg.what = 3;
                    msg.obj = store;
                    uiHandler.sendMessageDelayed(msg, 50);
                }
            }
        }

    }

    /**
     * Removes the store markers in the markers list and closes any popup; cluster items are
     * cleared separately through clusterManager.
     */
    private void clearMarkers() {
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
            // 清除所有的Marker
            if (markers != null && markers.size() > 0) {
                for (Marker marker : markers) {
                    if (marker != null) {
                        marker.remove();
                    }
                }
            }
            // The flag is cleared only when the map exists, so after onDestroy it keeps its value.
            infoWindowShown = false;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    /**
     * Called when leaving search or district selection: markers are redrawn and the zone bar
     * expanded, with afterQuitSearchMode running when the animation ends.
     */
    private void prepareSearchView() {
        drawCarMarkers();
        if (!zoneLayout.isExpanded()) {
            zoneLayout.expand();
        }
        // Replaces any listener left by enterSearchMode, so the end of this expansion does not
        // re-enter search mode.
        zoneLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                afterQuitSearchMode();
            }

            @Override
            public void onPreOpen() {
            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

    }

    /**
     * Undoes afterEnterSearchMode when a search was active; the focus flag and keyboard reset run
     * in every case.
     */
    private void afterQuitSearchMode() {
        DebugLog.logInfo(LOG_TAG, "afterQuitSearchMode isFirstEditTextGetFocus true !!!!!!!!!!!!! ");
        if (searchActive) {// 展开搜索栏
            if (addrListLayout.isExpanded()) {
                addrListLayout.collapse();
            }
            cancelSearchButton.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            searchEdit.setOnClickListener(DividTimeMapActivity2.this);
            searchActive = false;
            if (searchMode == 1) {
                searchLocButton.setVisibility(View.GONE);
                searchLocButton.setOnClickListener(null);
                searchEdit.setText("");
            }
        }
        focusFirstTime = true;
        hideKeyboard(this, searchEdit);
    }


    /**
     * Keyword search around a point; results are sorted by address and replace the list, and an
     * empty result shows the no-address view.
     */
    private void searchPoi(LatLng latLng, String keyword) {

        noAddrView.setVisibility(View.GONE);
        if (poiResults == null) {
            poiResults = new ArrayList<>();
        } else {
            poiResults.clear();
        }
        loadingHelper.show();

        BaiduMapHelper.searchNearby(latLng, keyword, new BaiduMapHelper.NearbySearchCallback() {

            @Override
            public void onPoisFound(List<PoiInfo> pois) {
                loadingHelper.dismiss();
                poiResults.addAll(pois);
                if (poiResults.size() > 0) {// 获取到了结果
                    DebugLog.logInfo(LOG_TAG, "成功获取到了POI搜索的数据");
                    poiItems.clear();
                    Collections.sort(poiResults, poiComparator);
                    poiItems.addAll(poiResults);
                    addrAdapter.notifyDataSetChanged();
                } else {// 未获取到结果
                    DebugLog.logInfo(LOG_TAG, "没有获取到POI搜索的数据 ");
                    poiItems.clear();
                    addrAdapter.notifyDataSetChanged();
                    noAddrView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEmpty() {
                DebugLog.logInfo(LOG_TAG, "没有获取到POI搜索的数据 ");
                loadingHelper.dismiss();
                poiItems.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Issues as many nearby requests as BaiduMapHelper.nearbyKeywords has entries and merges their
     * results; the counter reset here lets finishNearbySearch wait for all of them.
     */
    private void searchNearby(LatLng latLng) {
        DebugLog.logInfo(LOG_TAG, "searchNearBy : latlng :(" + latLng.latitude + ", " + latLng.longitude + ")");
        noAddrView.setVisibility(View.GONE);
        if (poiResults == null) {
            poiResults = new ArrayList<>();
        } else {
            poiResults.clear();
        }
        nearbyResponseCount = 0;
        loadingHelper.show();
        for (int i = 0; i < BaiduMapHelper.nearbyKeywords.length; i++) {

            BaiduMapHelper.searchNearby(latLng, null, new BaiduMapHelper.NearbySearchCallback() {

                @Override
                public void onPoisFound(List<PoiInfo> pois) {
                    nearbyResponseCount++;
                    poiResults.addAll(pois);
                    finishNearbySearch();
                }

                @Override
                public void onEmpty() {
                    nearbyResponseCount++;
                    finishNearbySearch();
                }
            });
        }
    }

    /**
     * Publishes only after the last response: with three keywords the first two callbacks just add
     * results, and the third sorts and shows them or shows the no-address view.
     */
    private void finishNearbySearch() {
        if (nearbyResponseCount >= BaiduMapHelper.nearbyKeywords.length) {
            loadingHelper.dismiss();
            if (poiResults.size() > 0) {// 获取到了结果
                DebugLog.logInfo(LOG_TAG, "成功获取到了POI搜索的数据");
                poiItems.clear();
                Collections.sort(poiResults, poiComparator);
                poiItems.addAll(poiResults);
                addrAdapter.notifyDataSetChanged();
            } else {// 未获取到结果
                DebugLog.logInfo(LOG_TAG, "没有获取到POI搜索的数据 ");
                poiItems.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static adapter binding district names; it holds no reference to the activity.
     */
    public static class DistrictAdapter extends BindingAdapter<District, DistrictViewHolder> {

        public DistrictAdapter(List<District> list, Context context, Class<DistrictViewHolder> c, int resLayoutId) {
            super(list, context, c, resLayoutId);
        }

        @Override
        protected void bindItem(DistrictViewHolder holder, District bean) {
            setTextOrEmpty(holder.tv_district_name, bean.districtName);
        }

        @Override
        protected void initItemViews(View convertView, DistrictViewHolder holder) {
            holder.tv_district_name = (TextView) AppHelper.findView(convertView, R.id.tv_district_name);
        }
    }

    /**
     * Binds a POI name and address to each row of the search result list.
     */
    public class AddrAdapter extends BindingAdapter<PoiInfo, AddrViewHolder> {

        public AddrAdapter(List<PoiInfo> list, Context context, Class<AddrViewHolder> c, int resLayoutId) {
            super(list, context, c, resLayoutId);
        }

        @Override
        protected void bindItem(AddrViewHolder holder, PoiInfo bean) {
            setTextOrEmpty(holder.tv_addr_name, bean.name);
            setTextOrEmpty(holder.tv_addr_detail, bean.address);
        }

        @Override
        protected void initItemViews(View convertView, AddrViewHolder holder) {
            holder.tv_addr_name = (TextView) AppHelper.findView(convertView, R.id.tv_addr_name);
            holder.tv_addr_detail = (TextView) AppHelper.findView(convertView, R.id.tv_addr_detail);
        }
    }

    /**
     * 聚合点Item
     */
    public class CarMarkerItem implements ClusterItem {
        public int iconResId;
        public DivideCarBean carBean;
        private final LatLng position;

        public CarMarkerItem(LatLng latLng, int resId, DivideCarBean divideCarBean) {
            this.position = latLng;
            this.iconResId = resId;
            this.carBean = divideCarBean;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            return getCarBitmap(iconResId);
        }
    }

}
