/*
 * Lets the user pick a city from a letter-indexed list, a grid of hot cities, or a header showing
 * the city found by location tracking. The city list and the hot-city list are each read from a
 * local cache while the cache is valid, and otherwise fetched from the server and cached. Both
 * sources are then posted as raw JSON to one Handler, so parsing and view updates happen in
 * handleMessage on the main thread. Choosing a city compares it with the tracked location: the
 * current city is reset when they match and set to the chosen city otherwise. If no location is
 * known yet, the choice waits for the next location fix.
 */
package cn.zaldarix.app.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CityAdapter;
import cn.zaldarix.app.adapter.CityComparator;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.LocationTracker;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.letterIndex4ListView.LetterIndexer;
import cn.zaldarix.app.views.letterIndex4ListView.SideBar;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import feezu.wcz_lib.util.CacheDataStore;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitiesActivity extends BaseActivity {
    /**
     * Declared as Object, matching the tag parameter type DebugLog accepts here.
     */
    private static final Object LOG_TAG = CitiesActivity.class.getSimpleName();
    private SideBar sideBar;
    private ListView citiesList;
    private TextView dialogText;
    private CityAdapter cityAdapter;
    /**
     * Backing list for the adapter; it is filled and sorted in place when city data arrives.
     */
    private List<City> cities;
    private LetterIndexer letterIndexer;
    private CityComparator cityComparator;
    private TextView currentCityText;
    private RelativeLayout currentCityLayout;

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private GridLayout hotCitiesGrid;

    /**
     * Last location delivered by the tracker; null until the first fix, and selectCity depends on
     * it.
     */
    private BDLocation location;

    /**
     * Suffixes stripped by isSameCity, so names such as "北京市" and "北京" compare equal.
     */
    public static final String[] CITY_SUFFIXES = {"市", "县", "地区", "自治州",};//城市名称的多种后缀情况

    private CacheDataStore cache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cities;
    }

    @Override
    public void initViews() {
        findViews();
        // The list must exist before setupViews, which builds the adapter from it.
        cities = new ArrayList<>();
        setupViews();
        // The cache must be ready before the two loads below read from it.
        cache = new CacheDataStore(this);
        loadCityList();
        loadHotCities();
    }



    /**
     * Fills the hot-city grid. A valid cache entry is posted directly; otherwise the server is
     * asked, and a successful reply is cached and posted. Both paths send message 0 with the raw
     * JSON string.
     */
    private void loadHotCities() {
        //加载缓存
        CacheDataStore.CacheData data = cache.get(ApiUrls.HOT_CITIES);
        // 1440 is passed as the age limit; isValid decides freshness from it and the stored entry.
        boolean isDataUsefull = CacheDataStore.isValid(data, 1440);
        if (!isDataUsefull) {
            NetHelper.get(this, ApiUrls.HOT_CITIES, null, new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    DebugLog.logInfo(LOG_TAG, "获取的热门城市数据: " + data);
                    // The raw JSON is cached before parsing, so the next visit within the validity
                    // window skips the network.
                    cache.put(ApiUrls.HOT_CITIES, data);//cache
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(String code, String msg) {

                }

                @Override
                public void onVolleyError(VolleyError err) {

                }
            });
        } else {
            // The cached content takes the same handler path as a fresh response.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = data.content;
            handler.sendMessage(msg);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Applies a chosen city. With a known location city, a match resets the current city to the
     * located one, any other city is stored as current, and the screen closes. Without a usable
     * location, reqLoc decides whether to wait for a fix (message 4) or report failure. Message 4
     * calls back with reqLoc false, so at most one retry happens per tap.
     */
    private void selectCity(City tmp, boolean reqLoc) {
        // All three checks must pass; a location whose address is null or whose city is empty
        // counts as a failed fix.
        if (location != null && location.getAddress() != null && !StringUtil.isEmpty(location.getCity())) {
            boolean isSame = isSameCity(tmp.cityName, location.getCity());
            if (isSame) {
                MyApplication.resetCurrentCity();
            } else {
                MyApplication.setCurrentCity(tmp);
            }
            finish();
        } else {//定位失败
            if (reqLoc) {
                Message obtain = Message.obtain();
                obtain.obj = tmp;
                obtain.what = 4;
                handler.sendMessage(obtain);
            } else {
                ToastUtil.showToast(getApplicationContext(), "定位失败");
            }
        }
    }

    /**
     * Same cache-or-network flow as the hot cities, using message 1. The loading dialog is shown
     * only when a network request is made, and every callback path dismisses it.
     */
    private void loadCityList() {
        //加载缓存
        CacheDataStore.CacheData data = cache.get(ApiUrls.CITIES);
        boolean dataUsefull = CacheDataStore.isValid(data, 1440);
        if (!dataUsefull) {
            DebugLog.logInfo(LOG_TAG, "缓存不存在或者缓存超时,缓存不可用");
            loadingDialog.show();
            NetHelper.get(this, ApiUrls.CITIES, null, new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    DebugLog.logInfo(LOG_TAG, "联网获取数据成功, 缓存 城市列表数据");
                    cache.put(ApiUrls.CITIES, data);//cache
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(String code, String msg) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    loadingDialog.dismiss();
                }
            });
        } else {
            DebugLog.logInfo(LOG_TAG, "获取缓存数据,刷新城市列表");
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = data.content;
            // data.content is the JSON string stored by the earlier successful fetch.
            handler.sendMessage(msg);
        }
    }

    private void setupViews() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.selectCity);
        // LetterIndexer and CityComparator are created here; the comparator defines the sort order
        // applied when the list is loaded.
        letterIndexer = LetterIndexer.getInstance();
        cityComparator = new CityComparator();
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is mapped to the first adapter
                // position for that section; -1 means no city starts with it, and the list is then
                // left where it is.
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    citiesList.setSelection(position);
                }
            }
        });
        // The header holds the current-city row and the hot-city grid; its views are looked up on
        // the inflated header, not on the activity layout.
        View header = View.inflate(getApplicationContext(), R.layout.header_city, null);
        currentCityText = (TextView) findView(header, R.id.tv_city);
        currentCityLayout = (RelativeLayout) findView(header, R.id.rl_current_city);
        hotCitiesGrid = (GridLayout) findView(header, R.id.gl_container);
        // Registers the location callback 300 ms later through message 3, by which time the header
        // views that message 2 writes into have been bound.
        handler.sendEmptyMessageDelayed(3, 300);
        // Because of this header, ListView item positions are shifted by one relative to the
        // adapter.
        citiesList.addHeaderView(header);
        citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so valid city rows are 1 to cities.size(), and adapter
                // index is position - 1. For example, position 1 is the first city and the header
                // tap is ignored.
                if (position >= 1 && position <= cities.size()) {
                    City tmp = (City) cityAdapter.getItem(position - 1);
                    selectCity(tmp, true);
                }
            }
        });
        cityAdapter = new CityAdapter(this, cities);
        citiesList.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Compares the two input strings. These strings may contain [市][县][地区][自治州].
     */
    private static boolean isSameCity(String destCity, String sourceCity) {
        // Each pass strips the first occurrence of one more suffix from both names and then
        // compares them. For example, "延边自治州" and "延边" become equal only at the fourth pass, while
        // identical names match on the first pass. The result is false if they still differ after
        // all four suffixes are removed.
        boolean retVal = false;
        for (String suffixName : CITY_SUFFIXES) {
            if (destCity.contains(suffixName)) {
                destCity = destCity.replaceFirst(suffixName, "");
            }
            if (sourceCity.contains(suffixName)) {
                sourceCity = sourceCity.replaceFirst(suffixName, "");
            }

            if (destCity.equals(sourceCity)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        sideBar = (SideBar) findView(R.id.sidebar);
        citiesList = (ListView) findView(R.id.listview_cities);
        dialogText = (TextView) findView(R.id.dialog);
        // The loading dialog is created here because loadCityList may show it during initViews.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void widgetClick(View v) {

    }


    /**
     * Single dispatcher for all asynchronous results. 0 is the hot-city JSON, 1 is the city-list
     * JSON, 2 is a location fix, 3 starts location tracking, and 4 waits for a fix to finish a
     * pending selection.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each parsed hot city becomes an inflated TextView added to the grid, and tapping
                // it runs the same selection as a list row. Nothing happens on an empty or
                // unparseable response.
                case 0:   //hot cities
                    String res = (String) msg.obj;
                    if (!StringUtil.isEmpty(res)) {
                        List<City> hotCites = JsonUtil.parseArray(res, City[].class);
                        if (hotCites != null && hotCites.size() > 0) {
                            for (int i = 0; i < hotCites.size(); i++) {
                                TextView tv = (TextView) View.inflate(CitiesActivity.this, R.layout.textview_for_hot_city_item, null);
                                final City city = hotCites.get(i);
                                if (tv != null) {
                                    // The view is added before its layout params are read, because
                                    // a view inflated with a null parent has none until GridLayout
                                    // assigns its own through addView.
                                    hotCitiesGrid.addView(tv);
                                    tv.setText(city.cityName);
                                    GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) tv.getLayoutParams();
                                    // 7 dp is converted to pixels for the current screen density
                                    // and applied as equal margins on all four sides.
                                    int px = DisplayUtil.getInstance(CitiesActivity.this).dpToPx(7.0F);
                                    layoutParams.setMargins(px, px, px, px);
                                    final City tmp = city;
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectCity(tmp, true);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    break;
                case 1://get cities
                    String res1 = (String) msg.obj;
                    if (!StringUtil.isEmpty(res1)) {
                        List<City> cities_tmp = JsonUtil.parseArray(res1, City[].class);
                        if (cities_tmp != null && cities_tmp.size() > 0) {
                            // The existing list is cleared and refilled in place, then sorted with
                            // the comparator before the adapter is notified. An empty or
                            // unparseable response keeps the previous contents.
                            cities.clear();
                            cities.addAll(cities_tmp);
                            Collections.sort(cities, cityComparator);
                            cityAdapter.notifyDataSetChanged();
                        }
                        // Dismissed only when the response string is non-empty.
                        loadingDialog.dismiss();
                    }
                    break;
                // Stores the fix for selectCity, then shows the located city in the header only
                // when the activity's state field is 0 and the fix has a city name.
                case 2://定位信息
                    location = (BDLocation) msg.obj;
                    if (CitiesActivity.this != null && CitiesActivity.this.state == 0) {
                        if (location != null) {
                            String cityName = location.getCity();
                            if (!StringUtil.isEmpty(cityName)) {
                                currentCityText.setText(cityName);
                                currentCityLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the located city resets the current city instead
                                        // of storing a specific City, then closes the screen.
                                        MyApplication.resetCurrentCity();
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 3://init the location tracker
                    // Each fix from the tracker is forwarded as message 2; failed fixes are
                    // ignored here.
                    LocationTracker.getDefault(getApplication()).setLocCallback(new LocationTracker.LocationCallback() {
                        @Override
                        public void onLocationReceived(BDLocation bdLocation) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = bdLocation;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onLocationFailed() {
                        }
                    });
                    break;
                case 4://定位
                    final City tmp = (City) msg.obj;
                    // Replaces the callback set by message 3, so later fixes go to this pending
                    // selection rather than updating the header.
                    LocationTracker.getDefault(getApplication()).setLocCallback(new LocationTracker.LocationCallback() {
                        @Override
                        public void onLocationReceived(BDLocation bdLocation) {
                            location = bdLocation;
                            // reqLoc is false so that a fix without a city ends in the failure
                            // toast instead of waiting again.
                            selectCity(tmp, false);
                        }

                        @Override
                        public void onLocationFailed() {
                            ToastUtil.showToast(getApplicationContext(), "定位失败");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

}
