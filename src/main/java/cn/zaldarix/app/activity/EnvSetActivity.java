/*
 * Developer screen for choosing the backend address and comcode the app will use, and for wiping
 * app data. initData fills a name-to-URL map, a sorted name list and a preset comcode list.
 * initSpinners builds spinners over those lists, selects the entries that match the current
 * address and comcode (appending them when missing), and starts a background cache size count.
 * Picking a spinner item copies its value into a text field; those fields, which can also be typed
 * in, are what the save action reads. Each of the three buttons shows a confirm dialog and, on
 * confirm, saves, removes or clears stored data and then exits the app.
 */
package cn.zaldarix.app.activity;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppDataCleaner;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FileSizeUtil;
import cn.zaldarix.app.tools.ToolbarHelper;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import feezu.wcz_lib.util.CacheDataStore;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 环境设置
 * 选择服务器地址和comcode,显示app数据缓存大小
 *
 * 清除操作: 1.清除缓存(按钮)
 *          2.清除缓存并且保存环境配置(按钮)
 *          3.清除配置重置环境(按钮)
 */

public class EnvSetActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.spinner_service)
    Spinner mSpinnerService;
    @Bind(R.id.spinner_comcode)
    Spinner mSpinnerComcode;
    @Bind(R.id.btn_clear_save_quit)
    Button mBtnClearSaveQuit;
    @Bind(R.id.et_service)
    EditText mEtService;
    @Bind(R.id.et_comcode)
    EditText mEtComcode;
    @Bind(R.id.tv_cache_size)
    TextView mTvCacheSize;

    /**
     * Display name to address. When the current address matches no value, initSpinners puts the
     * address in as both key and value, so lookups by spinner name still resolve.
     */
    private Map<String, String> serviceUrlMap;
    /**
     * Keys of serviceUrlMap in sorted order, backing the service spinner; the adapter is built
     * over this same list, so adding to it and notifying the adapter updates the spinner.
     */
    private List<String> serviceNames;
    /**
     * Backs the comcode spinner through comCodeAdapter; the current comcode is appended when it is
     * not one of the presets.
     */
    private List<String> comCodes;
    /**
     * Shared by all three confirm actions; each button press replaces it with a new dialog, and
     * the listeners dismiss whichever one is current.
     */
    private CommonDialog confirmDialog;
    private ArrayAdapter<String> comCodeAdapter;
    private ArrayAdapter<String> serviceAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_env_set;
    }

    @Override
    public void initViews() {
        // Binding must come first because initToolbar receives the bound toolbar field.
        ButterKnife.bind(this);
        ToolbarHelper.initToolbar(this, toolbar, R.string.env_set);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields before the base class tears the activity down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen rebuilds both adapters and reselects
        // the current values; entries appended on an earlier start are already in the lists and
        // are found, not added again.
        initSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Needs serviceUrlMap, serviceNames and comCodes from initData to be non-null.
     */
    private void initSpinners() {
        //comcode
        comCodeAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, comCodes);
        comCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerComcode.setAdapter(comCodeAdapter);
        // One listener serves both spinners; onItemSelected tells them apart by view id.
        mSpinnerComcode.setOnItemSelectedListener(this);

        //service
        serviceAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, serviceNames);
        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerService.setAdapter(serviceAdapter);
        mSpinnerService.setOnItemSelectedListener(this);

        /*  默认设置 */
        //comcode
        String comCode = AppHelper.getComCode(this);
        // For example, a current comcode "ABC" that is not a preset becomes the sixth item, so the
        // spinner can show it as selected.
        if (!comCodes.contains(comCode)) {
            comCodes.add(comCode);
            comCodeAdapter.notifyDataSetChanged();
        }
        int comCodeIndex = comCodes.indexOf(comCode);
        //防止下标越界
        if (comCodeIndex >= 0 && comCodeIndex < comCodes.size()) {
            // The resulting selection callback is what fills mEtComcode, since nothing here writes
            // that field directly.
            mSpinnerComcode.setSelection(comCodeIndex, true);
        }

        //service
        String baseUrl = ApiUrls.getBaseUrl();
        String baseUrlName = "";
        // Reverse lookup from address to display name; the first entry whose URL equals the base
        // address wins, and with the current entries every URL is distinct.
        Set<Map.Entry<String, String>> entries = serviceUrlMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry.getValue().equals(baseUrl)) {
                baseUrlName = entry.getKey();
                break;
            }
        }

        // For example, a custom address A that is in no entry is stored as A mapping to A and
        // added to the names list, so the spinner shows A itself and selecting it writes A into
        // the text field.
        if (StringUtil.isEmpty(baseUrlName)) {
            //当前服务器地址不在列表内时,把地址本身加入列表
            baseUrlName = baseUrl;

            serviceUrlMap.put(baseUrl,baseUrl);
            serviceNames.add(baseUrl);
            serviceAdapter.notifyDataSetChanged();
        }


        // The names list is not re-sorted after an append, so a custom address sits at the end of
        // the spinner.
        int serviceIndex = serviceNames.indexOf(baseUrlName);
        boolean hasIndex = false;
        if (serviceIndex >= 0 && serviceIndex < serviceNames.size()) {
            mSpinnerService.setSelection(serviceIndex, true);
            hasIndex = true;
        }

        // Fallback so the address field still shows the current address when no spinner index was
        // found.
        if (!hasIndex){
            //没有选中具体的后台选项时,手动设置一下地址显示
            mEtService.setText(baseUrl);
        }

        // The size count starts only after both spinners are set up.
        loadCacheSize();
    }

    /**
     * Measures on an io thread and posts the formatted size to the main thread; an empty result
     * leaves the label as it was.
     */
    private void loadCacheSize() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                DebugLog.logInfo("EnvSetActivity", "getDataAndCacheFilesSize():" + Thread.currentThread().getName());
                subscriber.onNext(calculateCacheSize());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String filesSize) {
                        DebugLog.logInfo("EnvSetActivity", "subscribe Action1 --> " + Thread.currentThread().getName());
                        if (!StringUtil.isEmpty(filesSize)) {
                            mTvCacheSize.setText("app数据缓存 : " + filesSize);
                        }
                    }
                });
    }

    /**
     * Adds up five areas: cache, external cache, databases, shared preferences and files, each
     * measured with FileSizeUtil.getFileSize using the same unit argument, then formats the total.
     */
    private String calculateCacheSize() {
        File cacheDir = getCacheDir();
        File externalCacheDir = getExternalCacheDir();
        // The databases and shared_prefs paths are built from the package name under /data/data
        // instead of being taken from a Context getter.
        File dbDir = new File("/data/data/" + getApplication().getPackageName() + "/databases");
        File spDir = new File("/data/data/" + getApplication().getPackageName() + "/shared_prefs");
        File filesDir = getFilesDir();

        double cacheDirSize = FileSizeUtil.getFileSize(cacheDir.getAbsolutePath(), 1);
        //外部存储不可用时没有外部缓存目录
        double exCacheDirSize = externalCacheDir == null ? 0
                : FileSizeUtil.getFileSize(externalCacheDir.getAbsolutePath(), 1);
        double dbDirSize = FileSizeUtil.getFileSize(dbDir.getAbsolutePath(), 1);
        double spDirSize = FileSizeUtil.getFileSize(spDir.getAbsolutePath(), 1);
        double dataDirSize = FileSizeUtil.getFileSize(filesDir.getAbsolutePath(), 1);

        double dirSize = cacheDirSize + exCacheDirSize + dbDirSize + spDirSize + dataDirSize;
        DebugLog.logInfo("EnvSetActivity", "cacheDirSize : " + cacheDirSize);
        DebugLog.logInfo("EnvSetActivity", "exCacheDirSize : " + exCacheDirSize);
        DebugLog.logInfo("EnvSetActivity", "dbDirSize : " + dbDirSize);
        DebugLog.logInfo("EnvSetActivity", "spDirSize : " + spDirSize);
        DebugLog.logInfo("EnvSetActivity", "dataDirSize : " + dataDirSize);
        DebugLog.logInfo("EnvSetActivity", "dirSize : " + dirSize);

        // The cast drops the fractional part before formatting; for example a total of 1536.7 is
        // formatted as 1536.
        return FileSizeUtil.formatSize((long) dirSize);
    }

    @Override
    protected void initData() {
        /*配置map列表数据*/
        serviceUrlMap = new HashMap<>();
        // Display name on the left is what the spinner shows; the URL on the right is what goes
        // into the address field.
        serviceUrlMap.put("test1测试服务器", "https://apptest1.carshare.example");
        serviceUrlMap.put("test2测试服务器", "https://apptest2.carshare.example");
        serviceUrlMap.put("test3测试服务器", "https://apptest3.carshare.example");
        serviceUrlMap.put("final测试服务器", "https://appfinal.carshare.example");
        serviceUrlMap.put("prep上线后", "https://appprep.carshare.example");
        serviceUrlMap.put("prep_tomcat1上线前", "https://prepapp.carshare.example");
        serviceUrlMap.put("app临时域名", "http://203.0.113.102:8010/app");
        serviceUrlMap.put("app正式域名", "https://app.carshare.example");
        Set<String> serviceNameSet = serviceUrlMap.keySet();

        //serviceNames沿用serviceUrlMap的遍历顺序界面显示时候不会按照字母顺序排列,这里排序一下用作显示
        serviceNames = new ArrayList<>();
        serviceNames.addAll(serviceNameSet);
        Collections.sort(serviceNames);


        //默认为了显示一些comcode,其余需要手动输入
        comCodes = new ArrayList<>();
        // Only presets; any other comcode can be typed into mEtComcode, or is appended by
        // initSpinners when it is the current one.
        comCodes.add("YWX00001");
        comCodes.add("YWX00002");
        comCodes.add("DZ00001");
        comCodes.add("DZ00002");
        comCodes.add("BJCXQC001");
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Confirm runs saveServiceConfigAndQuit; cancel only closes the dialog.
     */
    @OnClick(R.id.btn_clear_save_quit)
    public void clearSaveQuit() {
        DebugLog.logInfo("EnvSetActivity", "clearSaveQuit");

        confirmDialog = new CommonDialog(this, false);
        confirmDialog.setContentWithListeners("温馨提示", "这个动作会清除所有app数据以及缓存,并且会存储相应的测试服务环境数据,生效需要退出app.", "确定", "取消", new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
                saveServiceConfigAndQuit();
            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();
    }

    /**
     * On an io thread, reads both text fields and, if the address is non-empty, stores them as
     * JSON under one CacheDataStore key, then clears app data and emits true. An empty address
     * emits false and writes nothing. The result is handled on the main thread.
     */
    private void saveServiceConfigAndQuit() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DebugLog.logInfo("EnvSetActivity", "cleanData() thread: " + Thread.currentThread().getName());

                String service = mEtService.getText().toString();
                String comCode = mEtComcode.getText().toString();

                // Only the address is required; an empty comcode is saved as it is.
                if (StringUtil.isEmpty(service)) {
                    DebugLog.logError("EnvSetActivity", "service is empty.fail");
                    subscriber.onNext(false);
                } else {
                    EnvSetData envSetData = new EnvSetData();
                    envSetData.setComCode(comCode);
                    envSetData.setService(service);
                    String envSetDatJson = JsonUtil.toJson(envSetData);
                    CacheDataStore cacheDataStore = new CacheDataStore(EnvSetActivity.this);
                    // The config is written before AppDataCleaner.clearData runs;
                    // deleteEnvConfigAndQuit removes this same key.
                    cacheDataStore.put("ENV_SERVICE_ADDRESS-ENV_COMCODE", envSetDatJson);
                    AppDataCleaner.clearData(EnvSetActivity.this);
                    subscriber.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasSaved) {
                        // true exits the app through AppManager, since the dialog text says the
                        // new setting applies only after an exit; false shows a toast and the user
                        // stays on this screen.
                        if (hasSaved) {
                            DebugLog.logInfo("EnvSetActivity",
                                    "saveServiceAndComcode() : thread:"
                                            + Thread.currentThread().getName());
                            DebugLog.logInfo("EnvSetActivity", "exitApp");
                            AppManager.getInstance().exitApp(EnvSetActivity.this.getApplicationContext());
                        } else {
                            ToastUtil.showToast(EnvSetActivity.this.getApplicationContext(), "配置错误或者保存数据失败");
                        }
                    }
                });
    }

    /**
     * Confirm runs deleteEnvConfigAndQuit; cancel only closes the dialog.
     */
    @OnClick(R.id.btn_clear_set_quit)
    public void cleanSetQuit() {
        DebugLog.logInfo("EnvSetActivity", "cleanSetQuit");
        confirmDialog = new CommonDialog(this, false);
        confirmDialog.setContentWithListeners("温馨提示", "这个动作会清除配置的服务器地址和comcode数据,生效需要退出app.", "确定", "取消", new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
                deleteEnvConfigAndQuit();
            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();
    }

    /**
     * The remove call runs on the calling thread; Observable.just only carries its already
     * computed status to the main thread for the switch.
     */
    private void deleteEnvConfigAndQuit() {
        CacheDataStore cacheDataStore = new CacheDataStore(this);
        short delCacheStatus = cacheDataStore.remove("ENV_SERVICE_ADDRESS-ENV_COMCODE");

        Observable.just(delCacheStatus).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Short>() {
                    @Override
                    public void call(Short delCacheStatus) {
                        // -1 means removal failed and 0 means nothing was stored, both shown as
                        // toasts; only 1 exits the app. Any other value does nothing.
                        switch (delCacheStatus) {
                            case -1:
                                ToastUtil.showToast(EnvSetActivity.this.getApplicationContext(), "删除缓存文件失败,请稍后重试");
                                break;
                            case 0:
                                ToastUtil.showToast(EnvSetActivity.this.getApplicationContext(), "没有配置文件,不需要处理");
                                break;
                            case 1:
                                //退出app
                                AppManager.getInstance().exitApp(EnvSetActivity.this.getApplicationContext());
                                break;
                        }
                    }
                });
    }

    /**
     * Confirm runs clearAllDataAndQuit; cancel only closes the dialog.
     */
    @OnClick(R.id.btn_clean_quit)
    public void cleanQuit() {
        DebugLog.logInfo("EnvSetActivity", "cleanSetQuit");
        confirmDialog = new CommonDialog(this, false);
        confirmDialog.setContentWithListeners("温馨提示", "这个动作会清除app在运行中的所有缓存数据,以及用户登录信息,生效需要退出app.", "确定", "取消", new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
                clearAllDataAndQuit();
            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();
    }

    /**
     * On an io thread clears app data and then every CacheDataStore entry, including a saved
     * environment config, then exits on the main thread; the emitted value only signals that the
     * work is done.
     */
    private void clearAllDataAndQuit() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                //清除所有数据
                AppDataCleaner.clearData(EnvSetActivity.this.getApplicationContext());
                CacheDataStore cacheDataStore = new CacheDataStore(EnvSetActivity.this.getApplicationContext());
                cacheDataStore.clear();
                subscriber.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        AppManager.getInstance().exitApp(EnvSetActivity.this.getApplicationContext());
                    }
                });
    }

    /**
     * Comcode items are copied into mEtComcode as shown. Service items are display names, mapped
     * through serviceUrlMap to a URL; an appended custom address maps to itself.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_comcode:
                DebugLog.logInfo("EnvSetActivity", "spinner_comcode");
                mEtComcode.setText(comCodeAdapter.getItem(position));
                break;
            case R.id.spinner_service:
                DebugLog.logInfo("EnvSetActivity", "spinner_service");
                String serviceName = serviceAdapter.getItem(position);
                mEtService.setText(serviceUrlMap.get(serviceName));
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to do; the text fields keep their last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
