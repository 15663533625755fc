/*
 * Static helpers for the Baidu map SDK that animate the map's center or zoom, add a hidden marker,
 * run nearby and in-city POI searches and reverse geocoding, and format the distance between two
 * points as text. The search methods are asynchronous: each one creates its own search object,
 * attaches an anonymous listener, starts the request and returns at once, so results reach the
 * caller only through the matching callback interface. Static state shared across calls is
 * lastMapStatus, written by zoomTo, and keywordIndex, which rotates the default nearby keyword
 * each time searchNearby runs without a keyword.
 */
package cn.zaldarix.app.tools;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.StringUtil;

public class BaiduMapHelper {
    /**
     * Log tag passed to every DebugLog call in this class.
     */
    private static final Object TAG = BaiduMapHelper.class.getSimpleName();
    /**
     * Written only by zoomTo, so it holds the last zoom requested here and not any change made by
     * gestures or moveTo.
     */
    public static MapStatus lastMapStatus=null;     //地图状态

    /**
     * 将地图中心设置为(latitude, longitude)
     *
     * @param latitude:纬度
     * @param longitude:经度
     */
    public static void moveTo(BaiduMap mBaiduMap, double latitude, double longitude) {
        //坐标经纬度的基本条件
        if (latitude > 0 && longitude > 0) {
            // Reached only when both coordinates are strictly positive; a zero or negative value,
            // e.g. latitude -33.9, skips the move and goes to the log at the end.
            LatLng cenpt = new LatLng(latitude, longitude);//创建百度地图地理坐标对象
            //定义地图状态
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(cenpt)
                    .build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            // The map is checked only after the update is built, so a null map is logged rather
            // than causing a crash.
            if (mBaiduMap != null && mMapStatusUpdate != null) {
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
            } else {
                DebugLog.logInfo(TAG, "centerPoint param : mBaiduMap is null");
            }
        } else {
            DebugLog.logInfo(TAG, "centerPoint() param : latitude or longitude is smaller than 0.");
        }
    }
    /**
     * 设置地图的缩放等级
     */
    public static void zoomTo(BaiduMap mBaiduMap, float status) {
        // Both bounds are exclusive: 3.0 and 18.5 are applied, while 2.0 and 19.0 are rejected and
        // logged, and so is a null map.
        if (mBaiduMap != null && status > 2 && status < 19) {
            MapStatus mMapStatus;       //地图状态
            mMapStatus = new MapStatus.Builder().zoom(status).build();
            // The saved status carries only the zoom level, not the map center.
            lastMapStatus=mMapStatus;
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.animateMapStatus(mMapStatusUpdate);
        } else {
            DebugLog.logError(TAG, "mBaiduMap is null or status is err; mBaiduMap = " + mBaiduMap + ", status = " + status);
        }
    }

    /**
     * Builds a marker from a drawable resource, anchored at its bottom-center on the point, flat
     * and at z-index 9. It returns null when the map is null, and otherwise returns the added
     * overlay, which stays hidden until the caller makes it visible.
     */
    public static Marker addMarker(BaiduMap baiduMap, double latitude, double longitude, int imageResId, Bundle bundle) {
        LatLng point = new LatLng(latitude, longitude);
        Marker mMarker = null;

        //构建Marker图标
        BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.fromResource(imageResId);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions mMarkerOption = new MarkerOptions();
        mMarkerOption.position(point);
        mMarkerOption.icon(mBitmapDescriptor);
        mMarkerOption.anchor(0.5f, 1.0f);//下面中点
        mMarkerOption.flat(true);
        // Hidden by default, so callers must call setVisible(true) on the returned marker to show
        // it.
        mMarkerOption.visible(false);       //默认隐藏
        mMarkerOption.zIndex(9);  //设置marker所在层级
        //在地图上添加Marker
        if (baiduMap != null && mMarkerOption != null) {
            mMarker = (Marker) baiduMap.addOverlay(mMarkerOption);
            //可设置一些附加信息
            if (bundle != null) {
                // The bundle can be read back later from the marker with getExtraInfo to identify
                // it.
                mMarker.setExtraInfo(bundle);
            }
        }
        return mMarker;
    }

    /**
     * onEmpty covers a null result, not-found, a zero total and every other error code alike.
     */
    public interface NearbySearchCallback {
        void onPoisFound(List<PoiInfo> poiInfos);
        void onEmpty();
    }

    /**
     * The searched keyword is handed back with each outcome so a caller running several searches
     * can tell the responses apart.
     */
    public interface CitySearchCallback {
        void onResults(String keyword,List<PoiInfo> results);
        void onNoResults(String keyword);
    }

    /**
     * Both methods receive the location that was requested, not the one reported in the result.
     */
    public interface ReverseGeoCallback {
        void onResult(ReverseGeoCodeResult result,LatLng location);
        void onNoResult(LatLng location);
    }

    private static int searchCount=0;
    private static List<PoiInfo> poiList = new ArrayList<PoiInfo>();
    /**
     * Index into nearbyKeywords for the next keyword-less nearby search; it persists between
     * calls.
     */
    private static int keywordIndex = 0;
    public static final String[] secondaryKeywords = new String[]{"交通设施","房地产","宾馆"};
    public static final String[] nearbyKeywords = new String[]{"购物中心", "交通设施", "饭店","旅游景点"};
    /**
     * With a keyword it searches within 5 km and asks for 20 results; without one it uses the next
     * rotating default keyword within 1 km and asks for 5. A null location means no search is
     * started and no callback ever fires.
     */
    public static void searchNearby(final LatLng loc,  String keywords,final NearbySearchCallback callback) {
        PoiSearch poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result is checked before its error field is read, so it reports empty
                // instead of throwing.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    DebugLog.logInfo(TAG, "当前检索没有任何内容");
                    callback.onEmpty();
                    return;
                } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> allPoi = poiResult.getAllPoi();
                    //所有检索出来的POI信息   allPoi.get(0).xxx
                    //所有检索出来的POI id  allPoi.get(0).uid
                    //所有检索出来的POI 坐标 allPoi.get(0).location  为 LatLng
                    //当前检索到的 数据量为
                    final int totalPoiNum = poiResult.getTotalPoiNum();
                    // The total counts every match across all pages, while allPoi holds only the
                    // first requested page.
                    if (totalPoiNum > 0) {
                        callback.onPoisFound(allPoi);
                    } else {
                        DebugLog.logInfo(TAG, "当前检索出来到 数据量为0");
                        callback.onEmpty();
                    }
                } else {
                    // Any other error code also reports empty, so callers cannot tell a failure
                    // from a search that found nothing.
                    callback.onEmpty();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                DebugLog.logInfo(TAG, "-----------位置检索,附近检索,poiDetailResult---------------");
                DebugLog.logInfo(TAG, poiDetailResult.getAddress());
                DebugLog.logInfo(TAG, poiDetailResult.getName());
                DebugLog.logInfo(TAG, poiDetailResult.getType());
                DebugLog.logInfo(TAG, poiDetailResult.getLocation().latitude + ", " + poiDetailResult.getLocation().longitude);
                DebugLog.logInfo(TAG, "-----------位置检索,附近检索,poiDetailResult---------------");
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

        // Without a location the method returns silently and the callback is never invoked.
        if (loc != null) {
            DebugLog.logInfo(TAG, "附近检索: 经纬度: " + loc.latitude + "," + loc.longitude);
            // 设置检索属性
            PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
            nearbySearchOption.location(loc);
            if (StringUtil.isEmpty(keywords)) {
                // The index advances before it is used, so on the first keyword-less call it
                // becomes 1, not 0. It then runs 2, 3, and wraps back to 0.
                keywordIndex++;
                keywordIndex = keywordIndex >= nearbyKeywords.length ? 0 : keywordIndex;
                DebugLog.logInfo(TAG, "关键字:" + nearbyKeywords[keywordIndex]);
                nearbySearchOption.keyword(nearbyKeywords[keywordIndex]);
                //一公里范围内
                nearbySearchOption.radius(1000);
                nearbySearchOption.pageNum(0);
                nearbySearchOption.pageCapacity(5);
            } else {
                // An explicit keyword leaves keywordIndex unchanged.
                nearbySearchOption.keyword(keywords);
                //五公里范围内
                nearbySearchOption.radius(5000);
                nearbySearchOption.pageNum(0);
                nearbySearchOption.pageCapacity(20);
            }
            // 发起检索
            poiSearch.searchNearby(nearbySearchOption);
        }
    }

    /**
     * Searches one city for the keyword and asks for the first 10 results. Every path in the
     * listener calls exactly one callback and then destroys the PoiSearch, so each instance serves
     * a single request.
     */
    public static void searchPoisInCity(final String cityName, final String keywords, final CitySearchCallback callback) {
        PoiSearch poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                DebugLog.logInfo(TAG, "PoiResult : " + poiResult.toString());
                // Both a non-success error code and a zero total fall through to the no-results
                // path below.
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> allPoi = poiResult.getAllPoi();
                    //所有检索出来的POI信息   allPoi.get(0).xxx
                    //所有检索出来的POI id  allPoi.get(0).uid
                    //所有检索出来的POI 坐标 allPoi.get(0).location  为 LatLng
                    //当前检索到的 数据量为
                    final int totalPoiNum = poiResult.getTotalPoiNum();
                    if (totalPoiNum > 0) {
                        callback.onResults(keywords, allPoi);
                        // Destroyed only after the results are delivered, with a return so the
                        // no-results path below does not also run.
                        poiSearch.destroy();
                        return;
                    } else {
                        DebugLog.logInfo(TAG, "当前检索出来到 数据量为0");
                    }
                }
                DebugLog.logInfo(TAG, "当前检索没有任何内容");
                callback.onNoResults(keywords);
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                DebugLog.logInfo(TAG, "poiDetailResult : " + poiDetailResult.toString());
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

        //设置检索属性
        PoiCitySearchOption cityOption = new PoiCitySearchOption();
        cityOption.keyword(keywords);
        cityOption.city(cityName);
        cityOption.pageNum(0);
        cityOption.pageCapacity(10);
        // 发起检索
        poiSearch.searchInCity(cityOption);
    }

    /**
     * Each call creates its own GeoCoder for one reverse lookup. A null callback is allowed, in
     * which case the result is only logged.
     */
    public static void reverseGeocode(final LatLng latLng, final ReverseGeoCallback callback) {
        final GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Only reverse lookups are started here, so this forward-geocoding result is
                // ignored.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 详情请查看类参考
                }
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 详情请查看类参考
                    DebugLog.logInfo(TAG, "反地理编码 ---> 没有检测到结果");
                    // Failure, including a null result, is reported with the location that was
                    // requested.
                    if(callback != null) {
                        callback.onNoResult(latLng);
                    }
                } else {
                    if(callback != null) {
                        //获取反向编码信息评论
                        DebugLog.logInfo(TAG, "=========反地理编码查询结果回调函数==========");
                        DebugLog.logInfo(TAG, "latitude : " + result.getLocation().latitude);
                        DebugLog.logInfo(TAG, "longitude : " + result.getLocation().longitude);
                        DebugLog.logInfo(TAG, "addr : " + result.getAddress());
                        DebugLog.logInfo(TAG, "BusinessCircle : " + result.getBusinessCircle());
                        DebugLog.logInfo(TAG, "=========反地理编码查询结果回调函数==========");
                        // The requested latLng is passed back alongside the result, whose own
                        // location is only logged above.
                        callback.onResult(result,latLng);
                    }
                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
    }

    /**
     * 计算AA点 到 B点的距离
     *
     * @param AaLatitude  AA点的纬度
     * @param AaLongitude AA点的经度
     * @param BbLatitude  B点的纬度
     * @param BbLongitude B点的经度
     */
    public static String formatDistance(final double AaLatitude, final double AaLongitude, final double BbLatitude, final double BbLongitude) {
        //坐标经纬度的基本条件
        if (AaLatitude > 0 && AaLongitude > 0 && BbLatitude > 0 && BbLongitude > 0) {
            // DistanceUtil returns meters, e.g. about 1534.2 for two points in the same city.
            double distance = DistanceUtil.getDistance(new LatLng(AaLatitude, AaLongitude), new LatLng(BbLatitude, BbLongitude));
            DecimalFormat nf = new DecimalFormat("0.00");
            StringBuilder buf = new StringBuilder();
            boolean isKm = false;
            DebugLog.logInfo(TAG, "计算出来的2个经纬度之间的距离: " + distance);
            // Strictly above 1000 switches to kilometers: 1534.2 gives "1.53公里", while exactly
            // 1000 stays "1000.00米".
            if (distance > 1000) {
                distance /= 1000;
                isKm = true;
            }
            buf.append(nf.format(distance));
            if (distance >= 0) {
                buf.append(isKm ? "公里" : "米");
            } else {
                // A negative distance discards the formatted number and shows 0.0 meters instead.
                buf = new StringBuilder("0.0米");
            }
            return buf.toString();
        }
        // Any coordinate that is zero or negative gives an empty string, not a distance.
        return "";
    }
}
