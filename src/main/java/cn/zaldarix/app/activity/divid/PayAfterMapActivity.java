/*
 * Shows rental stations on a map around either the device position or the city already stored in
 * MyApplication.currentCity, and opens a bottom sheet listing the cars at one station. The chain
 * starts in requestCurrentCity: a location fix leads to loadCityInfo, which gets the city id and
 * then calls loadStations and loadRegionalBeans. Those draw station markers, each carrying its
 * bean in a "station" bundle, plus region overlays. A marker tap or the find button calls
 * loadCarsAtStation. Its success fills the sheet, redraws the markers with one selected icon,
 * draws that station's enclosures and posts handler messages that lift the map and draw a walking
 * route. The fields stations, currentLocation, useNearest, selectedStation and nearestStation
 * carry state between these asynchronous steps, so each step relies on earlier callbacks having
 * set them.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.CarListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.SlideInBottomAnimatorAdapter;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.bean.CityInfo;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.DeviceUtil;
import cn.zaldarix.app.tools.LocationTracker;
import cn.zaldarix.app.tools.OrientationSensor;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.baidu.BaiduMapWrapper;
import cn.zaldarix.app.tools.proxy.RegionalIconHelper;
import cn.zaldarix.app.views.overlay.WalkingRouteOverlay;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Whether MyApplication.currentCity.cityId is empty picks the mode. When it is empty, requests and
 * routes use the device fix. When it is set, the map centres on that city until the user taps the
 * my-location button, which sets locatedByUser.
 */
public class PayAfterMapActivity extends BaseActivity
{
    /**
     * Registered on every LocationClient made in startLocation, so it receives a fix roughly every
     * second while that client runs.
     */
    public MyLocationListener locationListener=new MyLocationListener();
    private View separatorView;
    private  TextView distanceView;
    private TextView stationNameView;
    private TextView addressView;
    private TextView carsTotalView;
    private TextView chargersView;
    private TextView parkersView;
    /**
     * LruCache counts each entry as size 1 unless sizeOf is overridden, so this limit is a number
     * of descriptors, not bytes.
     */
    private LruCache<String,BitmapDescriptor> bitmapCache;
    /**
     * Filled only by createSelectedIcon, keyed by the car-count text, so stations with equal
     * counts share one selected icon.
     */
    private LruCache<String,BitmapDescriptor> selectedBitmapCache;
    private ImageView locMyselfButton;
    private PercentLinearLayout toolbarLayout;
    /**
     * Only the first fix that MyLocationListener handles moves the camera. Later fixes only move
     * the location dot.
     */
    private boolean firstLocation=true;
    /**
     * Last azimuth from OrientationSensor, truncated to whole degrees, passed as the dot's
     * direction in updateMyLocation.
     */
    private int direction=0;
    private Toolbar toolbar;
    private OrientationSensor orientationHelper;
    private MapView mapView;
    private Button findButton;
    private ImageView myLocButton;
    private BaiduMap baiduMap;
    private TextView backToHomeView;
    private TextView toCarListView;
    private BDLocation currentLocation;
    private String city;
    private RoutePlanSearch routeSearch=null;
    private LatLng myLatLng;
    private  List<StationMarksBean> stations;
    /**
     * Stations whose avaliableCarNum is not the text "0", rebuilt on each searchNearest call. Its
     * indices line up with distances.
     */
    private List<StationMarksBean> availableStations;
    /**
     * Index i holds the straight-line distance in metres to availableStations.get(i), so
     * indexOf(min) maps back to a station.
     */
    private List<Double> distances;    //到网点的距离集合
    private StationMarksBean nearestStation;
    private List<CarListsBean> carList;
    private PercentRelativeLayout noticeLayout;
    private MyLocationConfiguration.LocationMode locationMode;
    private LocationClient locationClient;
    private WalkingRouteOverlay walkingRouteOverlay;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PercentRelativeLayout carsLayout;
    private PercentLinearLayout carListLayout;
    private PercentRelativeLayout dismissLayout;
    /**
     * Straight-line metres from the last route request. It is used only for the distance label,
     * not the walked route length.
     */
    private int distanceMeters;
    private StationMarksBean selectedStation;
    /**
     * True when the car list was requested by findNearestStation and false after a marker tap. The
     * load callback and showCarList read it to choose between nearestStation and selectedStation.
     */
    private boolean useNearest =false;
    /**
     * Set once the user asks for their own position while a city is chosen. From then on, city and
     * station requests send the device fix instead of the city centre.
     */
    private boolean locatedByUser=false;
    private List<RegionalBean> regionalBeans;
    private RegionalIconHelper regionalIconHelper;
    /**
     * Made fresh in bindViews and reused by scaleMap, which applies it to mapView with only the
     * bottom margin changed.
     */
    private  RelativeLayout.LayoutParams mapLayoutParams;
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    private  PercentLinearLayout carChargerParkLayout;
    private int statusBarHeight;
    /**
     * Pixel height worked out in showCarList. scaleMap uses it as the map's bottom margin so the
     * map ends above the sheet.
     */
    private int sheetHeight=0;
    /**
     * One hundredth of the screen width in pixels, the unit for sheet heights.
     */
    private int pixelUnit;
    private CityInfo cityInfo;
    /**
     * Markers from the list overload of addStationMarkers, in the same order as stations.
     * loadCarsAtStation matches the nearest station against them by position.
     */
    private List<Marker> stationMarkers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds v_status_bar; it stays null until this call.
        ButterKnife.bind(this);
        if (DeviceUtil.isImmersiveSupported()){
            AppHelper.setTransparentStatusBar(this);
            // Gives the spacer view the status-bar height so toolbar content is not drawn under
            // the transparent status bar.
            statusBarHeight = AppHelper.getSystemBarHeight(this, 0);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams();
            linearParams1.height = statusBarHeight;
            v_status_bar.setLayoutParams(linearParams1);
        }
    }

    @Override
    protected int getLayoutId() {
        // The map SDK must be initialized before a layout holding a MapView is inflated, so it
        // runs here while the layout is being chosen.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_pay_after_map;
    }

    @Override
    public void initViews() {
          // setListeners uses the views and baiduMap found by bindViews, so this order must stay.
          bindViews();
          setListeners();
    }

    @Override
    public void widgetClick(View v) {
       switch (v.getId())
        {
            case R.id.tv_backtohome:
               finish();
                break;
            case R.id.btn_find:
                searchNearest();
                break;
            case R.id.iv_myloc:
                locateMe();
                break;
            // Closes the sheet and sends message 2 at once to drop the map's bottom margin, then
            // re-centres on the user.
            case R.id.iv_locmyself:
                toggleCarListPanel(false);
                handler.sendEmptyMessageDelayed(2,0);
                locateMe();
                break;
            case R.id.tv_to_car_list:
                // Opens the other list screen with orderChargeType "1" and finishes this one, so
                // back does not return here.
                Bundle payMod = new Bundle();
                payMod.putString("orderChargeType", "1");
                openActivity(DividTimeRentalActivity2.class, payMod);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Re-centres on the last fix at zoom 14. With no chosen city it just redraws the markers. With
     * a chosen city it switches to device mode: it restarts location updates, shows the find
     * button and distance label, sets locatedByUser and reloads city info and stations for the
     * fix.
     */
    private void locateMe() {

         // city stays null until requestCurrentCity's callback delivers a fix with a city.
         if (city==null)
         {
             ToastUtil.showToast(getApplicationContext(),"获取位置失败！");
         }
         else if (currentLocation!=null&&Double.valueOf(currentLocation.getLatitude())!= null&&Double.valueOf(currentLocation.getLongitude())!=null)
         {
             LatLng ll=new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
             MapStatus.Builder builder=new MapStatus.Builder();
             builder.target(ll).zoom(14);
             baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()),animDuration);
           if (StringUtil.isEmpty(MyApplication.currentCity.cityId))
            {
                // clear removes every overlay, including routes, regions and enclosures.
                // addStationMarkers redraws regions and stations, but no route or selection.
                baiduMap.clear();
                addStationMarkers();
            }
           else
           {
               // Clearing first avoids leaving the old city's stations on the map while the new
               // station request runs.
               baiduMap.clear();
               startLocation();
               findButton.setVisibility(View.VISIBLE);
               if (currentLocation==null)
               {
                   ToastUtil.showToast(getApplicationContext(),"location获取失败！");
               }
               else
               {
                   toggleDistanceViews(true);
                   locatedByUser=true;
                   loadCityInfo(currentLocation,null);
               }
           }

         }
         else {
               ToastUtil.showToast(getApplicationContext(),"经纬度获取失败！");
              }

    }


    /**
     *绘制从我的位置到最近网点的路线
     */
    private void drawWalkingRoute(LatLng mLatLng) {

        // Builds a walking search from the given point to nearestStation and writes the
        // straight-line distance into distanceView. The route line is added later, when the search
        // result arrives.
        routeSearch=RoutePlanSearch.newInstance();
        WalkingRoutePlanOption walkingOption=new WalkingRoutePlanOption();
        //构造检索节点
        PlanNode from=PlanNode.withLocation(mLatLng);
        PlanNode to=PlanNode.withLocation(new LatLng(Double.parseDouble(nearestStation.baiduLatitude),Double.parseDouble(nearestStation.baiduLongitude)));
        walkingOption.from(from);
        walkingOption.to(to);
        // Worked example: 640 m shows "640米". 1234 m gives 1.234, formatted "1.2", parsed back to
        // 1.2 and shown as "1.2公里". Exactly 1000 m takes the first branch and shows "1000米".
        distanceMeters=((int)(DistanceUtil.getDistance(mLatLng,new LatLng(Double.parseDouble(nearestStation.baiduLatitude),Double.parseDouble(nearestStation.baiduLongitude)))));
        if (distanceMeters>=0&&distanceMeters<=1000)
        {
            distanceView.setText(distanceMeters+"米");
        }
        else if (distanceMeters>=1000)
        {
            // US symbols keep '.' as the decimal separator, so Double.parseDouble can read the
            // text back under locales that use a comma.
            NumberFormat numberFormat=new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            double distancekm=Double.parseDouble(numberFormat.format(distanceMeters/1000.0));
            distanceView.setText(distancekm+"公里");
        }

        routeSearch.walkingSearch(walkingOption);
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // A null or not-found result only shows a toast. Any other error code still goes
                // on to draw whatever route lines came back.
                if (walkingRouteResult==null||SearchResult.ERRORNO.RESULT_NOT_FOUND==walkingRouteResult.error)
                {
                    ToastUtil.showToast(getApplicationContext(),"未搜索到路线!");
                    return;
                }
                walkingRouteOverlay=new WalkingRouteOverlay(baiduMap);
                // From here on, marker taps go to the route overlay instead of the station
                // listener set in setListeners.
                baiduMap.setOnMarkerClickListener(walkingRouteOverlay);
                if (walkingRouteResult.getRouteLines()!=null)
                {
                    // Only the first route line is drawn, and zoomToSpan refits the camera around
                    // it.
                    walkingRouteOverlay.setRouteLine(walkingRouteResult.getRouteLines().get(0));  //只绘制其中一条；
                    walkingRouteOverlay.addToMap();
                    walkingRouteOverlay.zoomToSpan();
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });

    }

    /**
     *绘制从我的位置到指定网点的路线
     */
    private void drawRouteToStation(String latitude,String longitude) {

        routeSearch=RoutePlanSearch.newInstance();
        WalkingRoutePlanOption walkingOption=new WalkingRoutePlanOption();
        // Same as drawWalkingRoute, but it starts from currentLocation and ends at the given
        // coordinate strings. It needs currentLocation to be non-null.
        LatLng mLatLng=new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        LatLng stationLatLng=new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
        //构造检索节点
        PlanNode from=PlanNode.withLocation(mLatLng);
        PlanNode to=PlanNode.withLocation(stationLatLng);
        walkingOption.from(from);
        walkingOption.to(to);
        // The distance label follows the same metres and kilometres rules shown in
        // drawWalkingRoute.
        distanceMeters=((int)(DistanceUtil.getDistance(mLatLng,stationLatLng)));
        if (distanceMeters>=0&&distanceMeters<=1000)
        {
            distanceView.setText(distanceMeters+"米");
        }
        else if (distanceMeters>=1000)
        {
            NumberFormat numberFormat=new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            double distancekm=Double.parseDouble(numberFormat.format(distanceMeters/1000.0));
            distanceView.setText(distancekm+"公里");
        }

        routeSearch.walkingSearch(walkingOption);
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                if (walkingRouteResult==null||SearchResult.ERRORNO.RESULT_NOT_FOUND==walkingRouteResult.error)
                {
                    ToastUtil.showToast(getApplicationContext(),"未搜索到路线!");
                    return;
                }
                walkingRouteOverlay=new WalkingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(walkingRouteOverlay);
                if (walkingRouteResult.getRouteLines()!=null)
                {
                    walkingRouteOverlay.setRouteLine(walkingRouteResult.getRouteLines().get(0));  //只绘制其中一条；
                    walkingRouteOverlay.addToMap();
                    walkingRouteOverlay.zoomToSpan();
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });

    }



    /**
     * 找到我的位置最近的网点
     */
    private void findNearestStation(LatLng mLatLng) {

        // distances was just rebuilt from availableStations, so it is empty only when no station
        // has cars. In that case every station is measured instead, and the nearest station
        // overall is picked even though it has no cars.
        if (distances.size()==0)
        {
            for (int i = 0; i <stations.size() ; i++) {
                LatLng stationLatLng=new LatLng(Double.parseDouble(stations.get(i).baiduLatitude),Double.parseDouble(stations.get(i).baiduLongitude));
                distances.add(DistanceUtil.getDistance(mLatLng,stationLatLng));
            }
            // Collections.min needs a non-empty list, which searchNearest ensures by refusing an
            // empty stations list. On ties, indexOf returns the first station at that distance.
            Double min= Collections.min(distances);
            nearestStation=stations.get(distances.indexOf(min));
        }
      else {
            Double min= Collections.min(distances);
            // Safe to index availableStations here because sortStationsByDistance filled distances
            // in the same order.
            nearestStation=availableStations.get(distances.indexOf(min));
        }
        // Set before the request because the load callback and showCarList read it when the
        // response arrives.
        useNearest=true;
        loadCarsAtStation(nearestStation.stationId,null);
    }



    /**
     * Does not reorder anything. It rebuilds distances so that it lines up with availableStations,
     * then hands off to findNearestStation.
     */
    private void sortStationsByDistance(LatLng mLatLng) {

        if (distances==null)
        {
            distances=new ArrayList<>();
        }
        else {
            distances.clear();
        }
        for (int i = 0; i <availableStations.size() ; i++) {
            LatLng stationLatLng=new LatLng(Double.parseDouble(availableStations.get(i).baiduLatitude),Double.parseDouble(availableStations.get(i).baiduLongitude));
            distances.add(DistanceUtil.getDistance(mLatLng,stationLatLng));
        }
            findNearestStation(mLatLng);
    }


    private void bindViews() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        backToHomeView=(TextView)findViewById(R.id.tv_backtohome);
        toolbarLayout=(PercentLinearLayout)findViewById(R.id.pll_toolbar);
        toCarListView=(TextView)findViewById(R.id.tv_to_car_list);
        mapView=(MapView)findViewById(R.id.mapview);
        baiduMap=mapView.getMap();
        findButton=(Button)findViewById(R.id.btn_find);
        myLocButton=(ImageView)findViewById(R.id.iv_myloc);
        carListLayout=(PercentLinearLayout)findViewById(R.id.pll_car_list);
        dismissLayout=(PercentRelativeLayout)findViewById(R.id.prl_dismiss);
        stationNameView=(TextView)findViewById(R.id.tv_station_name);
        distanceView=(TextView)findViewById(R.id.tv_distance);
        separatorView=(View)findViewById(R.id.v_seperator);
        addressView=(TextView)findViewById(R.id.tv_address);
        carsLayout=(PercentRelativeLayout)findViewById(R.id.prl_cars);
        noticeLayout=(PercentRelativeLayout)findViewById(R.id.pll_notice);
        recyclerView=(RecyclerView)findViewById(R.id.my_recycler);
        locMyselfButton=(ImageView)findViewById(R.id.iv_locmyself);
        // Width and height are wrap_content. scaleMap sets these params on mapView, replacing
        // whatever params the layout gave it.
        mapLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        carChargerParkLayout=(PercentLinearLayout)findViewById(R.id.pll_car_charger_park);
        carsTotalView=(TextView)findViewById(R.id.tv_cars_total);
        chargersView=(TextView)findViewById(R.id.tv_chargers_parkers_1);
        parkersView=(TextView)findViewById(R.id.tv_chargers_parkers_2);
    }

    private void setListeners() {
        // pixelUnit must be known before showCarList sizes the sheet.
        computePixelUnit();
        ToolbarHelper.setBackNavigation(this, toolbar, R.string.map_cars);
        toCarListView.setOnClickListener(this);
        backToHomeView.setOnClickListener(this);
        findButton.setOnClickListener(this);
        myLocButton.setOnClickListener(this);
        locMyselfButton.setOnClickListener(this);
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);  //禁止地图倾斜
        // Map taps only act while the sheet is open. They redraw plain markers, which drops the
        // selection and route, close the sheet and drop the map margin.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (carListLayout.getVisibility()==View.VISIBLE)
                {
                    baiduMap.clear();
                    if (stations!=null)
                    {
                        addStationMarkers();
                    }
                    toggleCarListPanel(false);
                    handler.sendEmptyMessageDelayed(2,0);

                }
                return;
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A repeated tap on the same marker position is consumed without reloading.
                // toggleCarListPanel(false) resets the stored position to 0 so the same station
                // can be opened again after the sheet closes.
                if (marker.getPosition().latitude==lastMarkerLat&&marker.getPosition().longitude==lastMarkerLng)
                {     //连续点击同一个marker
                    lastMarkerLat=marker.getPosition().latitude;
                    lastMarkerLng=marker.getPosition().longitude;
                    return true;
                }
                else {
                    // Markers without a "station" bundle, such as the one added by
                    // updateMarkerCarNum, fall through and are consumed without action.
                    Bundle bundle=marker.getExtraInfo();
                    if (bundle!=null)
                    {
                        selectedStation=(StationMarksBean)bundle.getSerializable("station");
                        if (selectedStation!=null&&selectedStation.stationId!=null)
                        {
                            // Marks this as a tap-driven load, so the callbacks use
                            // selectedStation and may draw a route to it.
                            useNearest=false;
                            loadCarsAtStation(selectedStation.stationId,marker);
                            lastMarkerLat=marker.getPosition().latitude;
                            lastMarkerLng=marker.getPosition().longitude;
                            return true;
                        }
                    }
                }
                return  true;

            }
        });
        // Starts as an empty list, not null, so region drawing runs harmlessly and icons skip
        // regional styling until loadRegionalBeans replaces it.
        regionalBeans=new ArrayList<>();
        regionalIconHelper=new RegionalIconHelper(new BaiduMapWrapper(baiduMap));
        initOrientation();
        // Starts the location, city, stations and regions chain. It goes last because its
        // callbacks use the map and views set up above.
        requestCurrentCity();
    }
    /**
     * Turns on the location layer and makes a new LocationClient that reports bd09ll fixes every
     * 1000 ms to locationListener.
     */
    private void startLocation()
    {
        baiduMap.setMyLocationEnabled(true);
        locationMode=MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode,true,null));
        // Stops the previous client before replacing it, so repeated calls from locateMe do not
        // leave two clients running at once.
        if (locationClient!=null)
        {
            locationClient.stop();
        }
        locationClient=new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option=new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll matches the coordinate system the map draws in, so the dot lines up with the
        // station markers.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     *更新所点网点的可用车数，并以选中图标重绘该网点的marker
     */
    private void updateMarkerCarNum(Marker marker,int carNumber)
    {
        if (marker!=null)
        {
            for (int i = 0; i <stations.size() ; i++) {
                // Compares the bean's coordinate text with the marker's double turned into text. A
                // match needs identical text: for example "39.9" matches 39.9, but "39.90" does
                // not.
                if (stations.get(i).baiduLatitude.equals(""+marker.getPosition().latitude)&&stations.get(i).baiduLongitude.equals(""+marker.getPosition().longitude))
                {
                    stations.get(i).avaliableCarNum=""+carNumber;
                }
            }
            // The marker came from a tap that already found the bundle, so extra info is present
            // here.
            StationMarksBean stationMarksBean=(StationMarksBean)marker.getExtraInfo().getSerializable("station");
            // The replacement marker has no "station" bundle, so tapping it later is ignored by
            // the marker listener.
            marker.remove();
            LatLng point=new LatLng(Double.parseDouble(stationMarksBean.baiduLatitude),Double.parseDouble(stationMarksBean.baiduLongitude));
           BitmapDescriptor bitmapDescriptor=createSelectedIcon(""+carNumber);
            MarkerOptions option=new MarkerOptions();
            option.position(point);
            option. icon(bitmapDescriptor);
            option.anchor(0.5f,1.0f);
            option.flat(true);
            option.visible(true);
            option.zIndex(9);
            baiduMap.addOverlay(option);
        }
    }


    private void computePixelUnit() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Integer division: a 1080-pixel-wide screen gives 10, and 1440 gives 14.
        pixelUnit=metric.widthPixels/100;
    }

    /**
     * 点击网点指定网点车辆列表
     */
    private void loadCarsAtStation(String stationId, final Marker marker)
    {
        // A non-cancelable dialog blocks the screen until one of the three callbacks dismisses it.
        final LoadingDialog loadingUtil = new LoadingDialog(this);
        loadingUtil.show();
        loadingUtil.setCancelable(false);
        String url= ApiUrls.STATION_CARS;
        Map<String,String> reqParams=new HashMap<>();
        reqParams.put("businessType","3");
        reqParams.put("stationId",stationId);
        reqParams.put("showRegionalCar","1");
        // In device mode this sends the current fix, so currentLocation must be set. Otherwise it
        // sends the chosen city's centre.
        if (StringUtil.isEmpty(MyApplication.currentCity.cityId))
        {
            reqParams.put("longitude",""+currentLocation.getLongitude());
            reqParams.put("latitude",""+currentLocation.getLatitude());
        }
        else {
            reqParams.put("longitude",""+MyApplication.currentCity.longitude);
            reqParams.put("latitude",""+MyApplication.currentCity.latitude);
        }
        SimpleCallback callback=new SimpleCallback() {
            @Override
            public void onSuccess(String data)
            {
                DebugLog.logInfo("carlist",data);
                loadingUtil.dismiss();
                // carList is stored before showCarList because showParkingInfo reads its size for
                // the total.
                carList=JsonUtil.parseArray(data,CarListsBean[].class);
                showCarList(carList);
                if (useNearest)
                {
                    // Redraws with the selected icon only if a marker from the initial draw sits
                    // exactly at the nearest station's coordinates. Message 3 then draws the route
                    // from myLatLng after 500 ms.
                    for (int i = 0; i <stationMarkers.size() ; i++) {
                        if ((stationMarkers.get(i)).getPosition().latitude==Double.parseDouble(nearestStation.baiduLatitude)&&stationMarkers.get(i).getPosition().longitude==Double.parseDouble(nearestStation.baiduLongitude))
                        {
                            baiduMap.clear();
                            refreshMarkers(nearestStation,carList.size());
                            // drawEnclosures below reads this id to find the station to outline.
                            selectedStationId=nearestStation.stationId;
                        }
                    }
                    handler.sendEmptyMessageDelayed(3,500);
                }
                else {
                    // Tap path: redraws every marker, then swaps the tapped one for a selected
                    // icon showing the fresh car count.
                    baiduMap.clear();
                    addStationMarkers();
                    selectedStationId=selectedStation.stationId;
                    updateMarkerCarNum(marker,carList.size());
                    // A route to the tapped station is drawn only in device mode, meaning either
                    // the user located themselves or no city is chosen.
                    if (locatedByUser)
                    {
                        handler.sendEmptyMessageDelayed(4,500);
                    }
                    else if (StringUtil.isEmpty(MyApplication.currentCity.cityId))
                    {
                        handler.sendEmptyMessageDelayed(4,500);
                    }
                }
                // Drawn after the redraw, because the baiduMap.clear calls above would otherwise
                // erase the enclosures.
                drawEnclosures(selectedStationId);
            }

            @Override
            public void onError(String code, String msg) {
                // On either failure the map returns to plain markers, so any earlier selection and
                // route disappear.
                loadingUtil.dismiss();
                baiduMap.clear();
                addStationMarkers();

                ToastUtil.showToast(getApplicationContext(),code+":"+msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingUtil.dismiss();
                baiduMap.clear();
                addStationMarkers();
                ToastUtil.showToast(getApplicationContext(),"获取网点失败！");
            }
        };

        NetHelper.get(this,url,reqParams,callback);
    }


    private void showCarList(final List<CarListsBean> carLists) {
        if (carLists==null)
        {
            ToastUtil.showToast(getApplicationContext(),"获取车辆列表失败！");
        }

        else {
            // Lays out 400 px beyond the visible area so rows are ready before they scroll in.
            layoutManager=new LinearLayoutManager(this){
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return 400;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            final CarListAdapter adapter=new CarListAdapter(this, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    // Each tapped car opens the detail screen with its carId and regionalId, an
                    // empty comboId and businessType "3". A null carId only shows a toast.
                    if (carLists.get(postion).carId==null)
                    {
                        ToastUtil.showToast(getApplicationContext(),"获取车辆详情失败！");
                    }
                    else {
                        Intent intentDividTime =new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                        intentDividTime.putExtra("carId",carLists.get(postion).carId);
                        intentDividTime.putExtra("regionalId",carLists.get(postion).regionalId);
                        intentDividTime.putExtra("comboId","");
                        intentDividTime.putExtra("businessType","3");
                        startActivity(intentDividTime);
                    }

                }
            });
            SlideInBottomAnimatorAdapter slideInBottomAnimatorAdapter =new SlideInBottomAnimatorAdapter(adapter,recyclerView);
            recyclerView.setAdapter(slideInBottomAnimatorAdapter);
            // The rows go into the inner adapter's list, and the wrapping adapter handles the
            // slide-in animation.
            adapter.getCars().addAll(carLists);
            adapter.notifyDataSetChanged();
            // The header comes from nearestStation or selectedStation, chosen by the same flag as
            // the load callback.
            if (useNearest)
            {
                stationNameView.setText(nearestStation.stationName);
                addressView.setText(nearestStation.stationAddress);
                showParkingInfo(nearestStation.parkingNum,nearestStation.avaliableParkingNum,nearestStation.chargingPileNum);
            }
            else {
                stationNameView.setText(selectedStation.stationName);
                addressView.setText(selectedStation.stationAddress);
                showParkingInfo(selectedStation.parkingNum,selectedStation.avaliableParkingNum,selectedStation.chargingPileNum);
            }

            // Closing the sheet here does the same as a map tap: close, drop the margin and redraw
            // plain markers.
            dismissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCarListPanel(false);
                    handler.sendEmptyMessageDelayed(2,0);
                    baiduMap.clear();
                    addStationMarkers();
                }
            });
            LinearLayout.LayoutParams relativeLayout=(LinearLayout.LayoutParams)carsLayout.getLayoutParams();
            // Sheet height is 25 pixelUnits per row plus 30 px, capped at three rows, and an empty
            // list reserves one row for the notice. With pixelUnit 10 this gives 280 px for 0 or 1
            // car, 530 px for 2 and 780 px for 3 or more.
            if (carLists.size()==0)
            {
               noticeLayout.setVisibility(View.VISIBLE);
               recyclerView.setVisibility(View.GONE);
               sheetHeight = pixelUnit*25*1+30;
               relativeLayout.height=pixelUnit*25*1+30;
            }
            else if (carLists.size()==1){
                noticeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                sheetHeight = pixelUnit*25*1+30;
                relativeLayout.height=pixelUnit*25*1+30;
            }
            else if (carLists.size()==2){
                noticeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                sheetHeight=pixelUnit*25*2+30;
                relativeLayout.height=pixelUnit*25*2+30;
            }
            else if (carLists.size()>=3){
                noticeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                sheetHeight=pixelUnit*25*3+30;
                relativeLayout.height=pixelUnit*25*3+30;
            }
            carsLayout.setLayoutParams(relativeLayout);
            // If the sheet is already open the map shifts at once. Otherwise the sheet animates in
            // and the shift waits 600 ms.
            if (carListLayout.getVisibility()==View.VISIBLE)
            {
                handler.sendEmptyMessageDelayed(1,0);
            }
            else if (carListLayout.getVisibility()==View.GONE){

                toggleCarListPanel(true);
                handler.sendEmptyMessageDelayed(1,600);
            }

        }
    }

    /**
     * The views are reused between stations, so their visibility and text are reset first. Four
     * cases follow: no parking and no chargers hides the row; both shows free spaces and the
     * charger count; chargers only moves the charger icon and count into parkersView; parking only
     * shows free spaces.
     */
    private void showParkingInfo(String parkingNum, String avaliableParkingNum, String chargingPileNum) {
        carChargerParkLayout.setVisibility(View.VISIBLE);
        parkersView.setVisibility(View.VISIBLE);
        chargersView.setVisibility(View.VISIBLE);
        parkersView.setText("");
        chargersView.setText("");
        if (parkingNum==null&&chargingPileNum==null)
        {
            carChargerParkLayout.setVisibility(View.GONE);
        }
        else {
            carChargerParkLayout.setVisibility(View.VISIBLE);
            // Reads the carList field, which loadCarsAtStation sets before calling showCarList.
            carsTotalView.setText("x "+carList.size());
            if (parkingNum!=null&&chargingPileNum!=null)
            {
                parkersView.setText("空位 "+avaliableParkingNum);
                chargersView.setText("x "+chargingPileNum);
            }
            else if(parkingNum==null&&chargingPileNum!=null)
            {
                Drawable drawable = getResources().getDrawable(R.drawable.chargers_total);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                parkersView.setCompoundDrawables(drawable, null, null, null);
                parkersView.setText("x "+chargingPileNum);
                chargersView.setVisibility(View.GONE);
            }
            else if (parkingNum!=null&&chargingPileNum==null)
            {
                parkersView.setText("空位 "+avaliableParkingNum);
                chargersView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 使得地图向上升/降 sheetHeight 的高度
     */
    private void scaleMap(boolean scaleOrNot) {
         // true sets the bottom margin to sheetHeight so the map ends at the sheet's top edge.
         // false restores the full height. It is called only through handler messages 1 and 2.
         if(mapLayoutParams != null && mapView != null) {
        if (scaleOrNot) {
                mapLayoutParams.setMargins(0, 0, 0, sheetHeight);
            } else {
                mapLayoutParams.setMargins(0, 0, 0, 0);
            }
        mapView.setLayoutParams(mapLayoutParams);
        } else {
            DebugLog.logError(TAG, "scaleMap() fail, layoutParams is null or mMapView is null");
        }
    }

    /**
     * Redraws region overlays, then one marker per station with its bean in a "station" bundle.
     * Unlike the list overload, it leaves stationMarkers untouched.
     */
    private void addStationMarkers() {

        if (regionalBeans!=null)
        {
            regionalIconHelper.drawRegions(regionalBeans);
        }

        if (stations==null)
        {
            ToastUtil.showToast(getApplicationContext(),"未获取到网点信息！");
        }
        else {
            for (int i = 0; i < stations.size(); i++) {
                LatLng point = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
                BitmapDescriptor bitmapDescriptor = createStationIcon(stations.get(i).avaliableCarNum, stations.get(i).stationId, stations.get(i).stationType);
                MarkerOptions option = new MarkerOptions();
                option.position(point);
                option.icon(bitmapDescriptor);
                // Anchoring at bottom-centre puts the pin's tip on the station's coordinate.
                option.anchor(0.5f, 1.0f);
                option.flat(true);
                option.visible(true);
                option.zIndex(9);
                Marker marker = (Marker) baiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable("station", stations.get(i));
                marker.setExtraInfo(bundle);
            }
        }
    }

    /**
     * Redraws everything after a nearest-station load. The first loop stores the fresh count in
     * the matching bean so later plain redraws keep it. The second loop gives that station the
     * selected icon.
     */
    private void refreshMarkers(StationMarksBean selectedStation, int carNum) {

        if (regionalBeans!=null)
        {
            regionalIconHelper.drawRegions(regionalBeans);
        }
        for (int i = 0; i <stations.size() ; i++) {

            if (stations.get(i).baiduLatitude.equals(selectedStation.baiduLatitude)&&stations.get(i).baiduLongitude.equals(selectedStation.baiduLongitude))
            {
                stations.get(i).avaliableCarNum=""+carNum;
            }
        }

        for (int i = 0; i <stations.size() ; i++) {
            LatLng point = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
            BitmapDescriptor bitmapDescriptor =null;
            if (stations.get(i).baiduLatitude.equals(selectedStation.baiduLatitude)&&stations.get(i).baiduLongitude.equals(selectedStation.baiduLongitude))
            {
                bitmapDescriptor=createSelectedIcon(""+carNum);
            }
            else {
                bitmapDescriptor = createStationIcon(stations.get(i).avaliableCarNum,stations.get(i).stationId,stations.get(i).stationType);
            }
            MarkerOptions option = new MarkerOptions();
            option.position(point);
            option.icon(bitmapDescriptor);
            option.anchor(0.5f, 1.0f);
            option.flat(true);
            option.visible(true);
            option.zIndex(9);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));
            marker.setExtraInfo(bundle);
        }
    }


    /**
     * Showing slides the sheet in and hides the my-location button and toolbar. Hiding does the
     * reverse and also clears the last-tapped marker position.
     */
    private void toggleCarListPanel(boolean showOrNot) {
        if (showOrNot) {
            carListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popshow_anim));
            carListLayout.setVisibility(View.VISIBLE);
            myLocButton.setVisibility(View.GONE);
            toolbarLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_hiddem_anim));
            toolbarLayout.setVisibility(View.GONE);
            if (DeviceUtil.isImmersiveSupported()) {
                // The light-status-bar flag gives dark status icons while the toolbar is hidden.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            carListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pophidden_anim));
            carListLayout.setVisibility(View.GONE);
            myLocButton.setVisibility(View.VISIBLE);
            toolbarLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_show_anim));
            toolbarLayout.setVisibility(View.VISIBLE);
            if (DeviceUtil.isImmersiveSupported()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            lastMarkerLat=0.0;
            lastMarkerLng=0.0;
        }
    }


    private void initOrientation() {

        // Keeps direction updated for the location dot. onStart and onStop resume and pause it.
        orientationHelper = new OrientationSensor(getApplicationContext());
        orientationHelper.setOrientationListener(new OrientationSensor.OrientationListener() {
            @Override
            public void onOrientationChanged(float azimuth) {
                direction = (int) azimuth;
            }
        });
        orientationHelper.start();
    }

    /**
     * Waits for a fix from LocationTracker. With no chosen city it starts continuous location and
     * loads city info for the fix. With a chosen city it centres on that city, hides the find
     * button and distance label, and loads by the city centre.
     */
    private void requestCurrentCity() {

       LocationTracker.getDefault(getApplication()).setLocCallback(new LocationTracker.LocationCallback() {
           @Override
           public void onLocationReceived(BDLocation bdLocation) {
               // Stored even when city is null, so locateMe can still tell a fix exists.
               currentLocation=bdLocation;
               city=bdLocation.getCity();
               if (city==null)
               {
                   ToastUtil.showToast(getApplicationContext(),"获取位置失败！");
               }
               else {
                   if (StringUtil.isEmpty(MyApplication.currentCity.cityId))
                   {
                       startLocation();
                       loadCityInfo(bdLocation,null);
                   }
                   else {
                       findButton.setVisibility(View.GONE);
                       LatLng ll=new LatLng(MyApplication.currentCity.latitude,MyApplication.currentCity.longitude);
                       MapStatus.Builder builder=new MapStatus.Builder();
                       builder.target(ll).zoom(14);
                       baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()),animDuration);
                       loadCityInfo(null,ll);
                       toggleDistanceViews(false);
                   }
               }

           }
           @Override
           public void onLocationFailed() {
               ToastUtil.showToast(getApplicationContext(),"获取地理位置失败！");
           }
       });
   }

    private void toggleDistanceViews(boolean showOrNot) {
        if (showOrNot)
        {
            distanceView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        }
        else {
            distanceView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the city at a point. With locatedByUser or no chosen city it uses
     * bdLocation, which must then be non-null; otherwise it uses ll.
     */
    private void  loadCityInfo( BDLocation bdLocation, LatLng ll)
   {
       String url= ApiUrls.CITY_INFO;
       Map<String,String> reqParams=new HashMap<>();
       if (locatedByUser)
       {
           reqParams.put("longitude",""+bdLocation.getLongitude());
           reqParams.put("latitude",""+bdLocation.getLatitude());
       }
       else {
           if (StringUtil.isEmpty(MyApplication.currentCity.cityId))
           {
               reqParams.put("longitude",""+bdLocation.getLongitude());
               reqParams.put("latitude",""+bdLocation.getLatitude());
           }
           else {
               reqParams.put("longitude",""+ll.longitude);
               reqParams.put("latitude",""+ll.latitude);
           }
       }

       SimpleCallback callback=new SimpleCallback() {
           @Override
           public void onSuccess(String data) {

               DebugLog.logInfo("cityinfo", data);
               cityInfo=JsonUtil.fromJson(data,CityInfo.class);
               // Stations and regions are requested in parallel, and their responses can arrive in
               // either order. Station icons get regional styling only if the regions have already
               // arrived when the icon is built.
               loadStations(cityInfo.cityId);
               loadRegionalBeans(cityInfo.cityId);
           }

           @Override
           public void onError(String code, String msg) {
               ToastUtil.showToast(getApplicationContext(),code+":"+msg);
           }

           @Override
           public void onVolleyError(VolleyError err) {
               ToastUtil.showToast(getApplicationContext(),"获取城市信息失败！");
           }
       };
       NetHelper.get(this,url,reqParams,callback);

   }

    /**
     * On success it replaces regionalBeans and draws them over the current map. Empty data keeps
     * the previous list.
     */
    private void loadRegionalBeans(String cityId) {

        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);
        NetHelper.get(getApplicationContext(), ApiUrls.REGIONALS, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isEmpty(data)) {
                    regionalBeans = JsonUtil.parseArray(data, RegionalBean[].class);
                    regionalIconHelper.drawRegions(regionalBeans);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
            }
        });
    }

   /**
    * Sends the same choice of coordinates as loadCityInfo. On success it replaces stations and
    * draws them with the list overload, which also refills stationMarkers. Server error codes are
    * ignored silently.
    */
   private void loadStations(String cityId)
    {
        String url= ApiUrls.STATIONS;
        Map<String,String> reqParams=new HashMap<>();
        reqParams.put("cityId",cityId);
        reqParams.put("showRegionalStation", "1");
        if (locatedByUser)
        {
            reqParams.put("longitude",""+currentLocation.getLongitude());
            reqParams.put("latitude",""+currentLocation.getLatitude());
        }
        else {
            if (StringUtil.isEmpty(MyApplication.currentCity.cityId))
            {
                reqParams.put("longitude",""+currentLocation.getLongitude());
                reqParams.put("latitude",""+currentLocation.getLatitude());
            }
            else {
                reqParams.put("longitude",""+MyApplication.currentCity.longitude);
                reqParams.put("latitude",""+MyApplication.currentCity.latitude);
            }
        }
        SimpleCallback callback=new SimpleCallback() {
            @Override
            public void onSuccess(String data) {

                Log.i("stations:::", data);
                stations=JsonUtil.parseArray(data,StationMarksBean[].class);
                if (stations==null)
                {
                    ToastUtil.showToast(getApplicationContext(),"没有获取到网点");
                }
                else {
                    addStationMarkers(stations);
                }

            }

            @Override
            public void onError(String code, String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {
                ToastUtil.showToast(getApplicationContext(),"获取网点失败！");
            }
        };
        NetHelper.get(this,url,reqParams,callback);
    }

    /**
     * Empty until a car list loads, and set to the station whose enclosures drawEnclosures should
     * outline.
     */
    private String selectedStationId="";
    /**
     * For the station with this id it draws each enclosure. Type 2 is a circle at the first
     * coordinate with the radius cut to whole metres. Type 3 is a polygon through all coordinates.
     * Other types are skipped. Both shapes use the same fill and stroke.
     */
    private void drawEnclosures(String stationID) {
         for (int i = 0; i <stations.size() ; i++) {
            if (stations.get(i).stationId.equals(stationID))
            {
                if (stations.get(i).appEnclosureVoList!=null&&stations.get(i).appEnclosureVoList.size()!=0)
                {
                    for (int j = 0; j <stations.get(i).appEnclosureVoList.size() ; j++) {
                        if (stations.get(i).appEnclosureVoList.get(j).type==2)
                        {
                            /**
                             * 画圆
                             */
                            CircleOptions circleOptions=new CircleOptions();
                            LatLng point=new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lat,stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lng);
                            circleOptions.center(point).radius((int)stations.get(i).appEnclosureVoList.get(j).radius)
                                    .fillColor(0x208FBE3D).stroke(new Stroke(5, 0x908FBE3D));
                            baiduMap.addOverlay(circleOptions);
                        }
                        else if (stations.get(i).appEnclosureVoList.get(j).type==3){
                            /**
                             * 画多边形
                             */
                            List<LatLng> pts=new ArrayList<>();
                            for (int m = 0; m <stations.get(i).appEnclosureVoList.get(j).coordVOs.size() ; m++) {
                                LatLng pt=new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(m).lat,stations.get(i).appEnclosureVoList.get(j).coordVOs.get(m).lng);
                                pts.add(pt);
                            }
                            OverlayOptions polygonOption = new PolygonOptions()
                                    .points(pts)
                                    .stroke(new Stroke(5, 0x908FBE3D))
                                    .fillColor(0x208FBE3D);
                            baiduMap.addOverlay(polygonOption);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds availableStations, fixes myLatLng for the later route (message 3), then starts the
     * distance search. For example, counts "2", "0", "5" keep the first and third stations.
     */
    private void searchNearest() {
        if (stations==null||stations.size()==0)
        {
            ToastUtil.showToast(getApplicationContext(),"未获取到网点信息");
        }
        else {
            if (availableStations==null)
            {
                availableStations=new ArrayList<>();
            }
            else {
                availableStations.clear();
            }
            for (int i = 0; i <stations.size() ; i++) {
                if (!stations.get(i).avaliableCarNum.equals("0"))
                {
                    availableStations.add(stations.get(i));
                }
            }
              // currentLocation must be set here; the find button is shown only in device mode,
              // after a fix has arrived.
              myLatLng=new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
              sortStationsByDistance(myLatLng);
        }
    }


    /**
     * 在地图上显示所有网点的位置
     */
    private void addStationMarkers(List<StationMarksBean> stationMarksBeanList) {
        // Cleared and refilled in the same order as the list, so loadCarsAtStation can look up the
        // nearest station's marker.
        if (stationMarkers==null)
        {
            stationMarkers=new ArrayList<>();
        }
        else {
            stationMarkers.clear();
        }
        for (int i = 0; i <stationMarksBeanList.size() ; i++) {
            LatLng point = new LatLng(Double.parseDouble(stationMarksBeanList.get(i).baiduLatitude), Double.parseDouble(stationMarksBeanList.get(i).baiduLongitude));
            BitmapDescriptor bitmapDescriptor = createStationIcon(stationMarksBeanList.get(i).avaliableCarNum,stationMarksBeanList.get(i).stationId,stationMarksBeanList.get(i).stationType);
            MarkerOptions option = new MarkerOptions();
            option.position(point);
            option.icon(bitmapDescriptor);
            option.isPerspective();
            option.anchor(0.5f, 1.0f);
            option.flat(true);
            option.visible(true);
            option.zIndex(9);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stationMarksBeanList.get(i));
            marker.setExtraInfo(bundle);
            stationMarkers.add(marker);
        }
    }


    /**
     * Inflates the marker layout with the count text and turns it into a descriptor. A "0" count
     * uses the zero drawables. Regional styling by stationType applies only to non-zero stations
     * once regions have loaded.
     */
    private BitmapDescriptor createStationIcon(String storeCarTypeCount,String stationId, String stationType)
    {
        if (bitmapCache == null) {
            bitmapCache = new LruCache<String, BitmapDescriptor>(1024 * 1024 * 4);
        }
        BitmapDescriptor bitmapDescriptor = bitmapCache.get(storeCarTypeCount);
        if (bitmapDescriptor == null) {
            View markerView = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView)findView(markerView, R.id.tv);
            tv.setText(storeCarTypeCount);
            ImageView iv_car_station=(ImageView)findView(markerView, R.id.iv_car_station);
            if (storeCarTypeCount.equals("0"))
            {
                iv_car_station.setImageResource(R.drawable.station_zero);
                tv.setBackgroundResource(R.drawable.circle_zero);
            }
            else {
                iv_car_station.setImageResource(R.drawable.station);
                tv.setBackgroundResource(R.drawable.circle);
            }
            if (!storeCarTypeCount.equals("0"))
            {
                if (regionalBeans != null && regionalBeans.size() > 0) {
                    regionalIconHelper.setStationIcon(iv_car_station, tv, stationType);
                }
            }
            bitmapDescriptor=BitmapDescriptorFactory.fromView(markerView);
            bitmapCache.put(stationId,bitmapDescriptor);
            DebugLog.logInfo("bitmapsize","bitmapMap 的大小 : " +bitmapCache.size());
        }
        return bitmapDescriptor;
    }


    /**
     * Same layout with the selected drawables. Regional styling, when regions exist, always uses
     * type "3" for the selected marker.
     */
    private BitmapDescriptor createSelectedIcon(String storeCarTypeCount)
    {
        if (selectedBitmapCache == null) {
            selectedBitmapCache = new LruCache<String, BitmapDescriptor>(1024 * 1024 * 4);
        }
        BitmapDescriptor bitmapDescriptor = selectedBitmapCache.get(storeCarTypeCount);
        if (bitmapDescriptor == null) {
            View markerView = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView)findView(markerView, R.id.tv);
            tv.setText(storeCarTypeCount);
            ImageView iv_car_station=(ImageView)findView(markerView, R.id.iv_car_station);
            iv_car_station.setImageResource(R.drawable.station_selected);
            tv.setBackgroundResource(R.drawable.circle_selected);
            if (regionalBeans != null && regionalBeans.size() > 0) {
                regionalIconHelper.setStationIcon(iv_car_station, tv,"3");
            }

            bitmapDescriptor=BitmapDescriptorFactory.fromView(markerView);
            selectedBitmapCache.put(storeCarTypeCount,bitmapDescriptor);
            DebugLog.logInfo("bitmapsize","bitmapMap 的大小 : " +selectedBitmapCache.size());
        }
        return bitmapDescriptor;
    }

    private void updateMyLocation(BDLocation location) {

        // Accuracy radius and position come from the fix, and the heading comes from the
        // orientation sensor.
        MyLocationData locData=new MyLocationData.Builder().accuracy(location.getRadius()).direction(direction).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);

    }

    @Override
    protected void onStart() {
        // Resumes the location layer, location updates and sensor when the screen becomes visible.
        // locationClient stays null until startLocation first runs.
        if (baiduMap!=null)
        {
            baiduMap.setMyLocationEnabled(true);
        }
        if (locationClient!=null)
        {
            locationClient.start();
        }

        if (orientationHelper!=null)
        {
            orientationHelper.start();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pauses the same three while the screen is hidden, so no fixes or sensor events are
        // handled in the background.
        if (baiduMap!=null)
        {
            baiduMap.setMyLocationEnabled(false);
        }

        if (locationClient!=null)
        {
            locationClient.stop();
        }

        if (orientationHelper!=null)
        {
            orientationHelper.stop();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sheet and restores plain markers. Only a second press leaves
        // the screen.
        if (carListLayout.getVisibility()==View.VISIBLE)
        {
            toggleCarListPanel(false);
            handler.sendEmptyMessageDelayed(2,0);
            baiduMap.clear();
            addStationMarkers();
        }
        else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        if (locationClient!=null)
        {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // With mapView null, any later location callback returns early in MyLocationListener
        // instead of touching the destroyed map.
        mapView=null;
        if (routeSearch!=null)
        {
            routeSearch.destroy();
        }
        super.onDestroy();

    }

    /**
     * Camera animation length in milliseconds for every re-centre.
     */
    private int animDuration=800;
    /**
     * Position of the last tapped marker. 0 means none, and it is reset whenever the sheet closes.
     */
    private double lastMarkerLat=0;
    private double lastMarkerLng=0;
    /**
     * Created on the main thread, so these steps run on the UI thread. Message 1 lifts the map, 2
     * lowers it, 3 draws the route to the nearest station and 4 draws the route to the tapped
     * station. Callers delay them so the sheet animation or data can settle first.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    scaleMap(true);
                    break;
                case 2:
                    scaleMap(false);
                    break;
                case 3:
                    drawWalkingRoute(myLatLng);
                    break;
                case 4:   //点选网点后绘制到该网点的路线
                    drawRouteToStation(selectedStation.baiduLatitude,selectedStation.baiduLongitude);
                    break;
                default:
                    break;


            }
        }
    };


    /**
     * Each fix replaces currentLocation and moves the dot. The first fix also animates the camera
     * to it at zoom 14.
     */
    public class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null)
                  return;
               currentLocation=location;
               updateMyLocation(location);
            if (firstLocation)
            {
                firstLocation=false;
                LatLng ll=new LatLng(location.getLatitude(),location.getLongitude());
                MapStatus.Builder builder=new MapStatus.Builder();
                builder.target(ll).zoom(14);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()),animDuration);
            }

        }
    }


}
