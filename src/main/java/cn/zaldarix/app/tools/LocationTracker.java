/*
 * Wraps a Baidu LocationClient in a lazily created singleton that requests high-accuracy fixes
 * every 5 s, hands the next accepted fix to a one-shot callback, and shuts itself down when idle.
 * getDefault builds or restarts the client and launches a watchdog thread. setLocCallback either
 * answers from a recent cached fix or stores the callback and refreshes the activity timestamp.
 * The listener validates each fix, updates the cache and clears the callback. The watchdog polls
 * lastActiveTime every 5 s and calls stop once it is -1 or older than 60 s; after that only
 * getDefault starts the client again.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import feezu.wcz_lib.util.DebugLog;

public class LocationTracker {
    private static final Object TAG = "WhereU2";

    /**
     * Volatile so the double-checked lock in getDefault publishes a fully constructed instance to
     * other threads.
     */
    private static volatile LocationTracker instance;

    /**
     * Saved by createClient so ensureClientCreated can rebuild the client without being handed a
     * context.
     */
    private Context context;

    private LocationClient locClient;

    private BDLocationListener locListener;

    private LocationCallback locCallback;

    /**
     * Set by startClient and cleared by stop; the watchdog loop and getDefault both read it to
     * decide whether the client is running.
     */
    private boolean started = false;

    /**
     * Last fix that passed isLocationValid, served by setLocCallback while it is fresh.
     */
    private BDLocation lastLocation = null;

    /**
     * -1 means no cached fix. setLocCallback reuses a fix for up to 2500 ms after it was
     * received.
     */
    private long lastLocationTime = -1;

    // 最近一次激活定位的时间戳, 计时器线程据此决定是否停止定位
    private long lastActiveTime = -1;

    private Thread countDownThread;

    private boolean countingDown = false;

    /**
     * Synchronized writer of the idle stamp. true writes -1, which the watchdog treats as an
     * immediate stop at its next check; false stamps the current time and so restarts the 60 s
     * idle window.
     */
    private synchronized void updateActiveTimestamp(boolean cleanup) {
        if (cleanup) {
            // 将时间戳更新为-1, 计时器将停止计时
            lastActiveTime = -1;
        } else {
            lastActiveTime = System.currentTimeMillis();
        }

        DebugLog.logInfo(TAG, "lastActiveTimestamp = " + lastActiveTime);
    }

    private long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * On construction the fields start null and false, so both branches run: stop resets any
     * state, then the client is built and started, stamped active and the watchdog launched.
     */
    private LocationTracker(Context context) {
        DebugLog.logInfo(TAG, "WhereU2()");

        if (locClient == null || locListener == null) {
            stop();
            createClient(context);
        }

        if (!started) {
            startClient();
            updateActiveTimestamp(false);
            // 创建定时器, 到时关闭定位服务
            createAndStartCountDown();
        }
    }

    /**
     * The first call builds and starts the client. Later calls restart it only if stop has
     * cleared started. The context from the first creation is kept, so an application context
     * avoids holding an activity.
     */
    public static LocationTracker getDefault(Context context) {
        DebugLog.logInfo(TAG, "getDefault()");

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (LocationTracker.class) {
                if (instance == null) {
                    instance = new LocationTracker(context);
                }
            }
        } else if (!instance.started) {
            // A client cleared after a stop is rebuilt with the new context before being
            // restarted.
            if (instance.locClient == null || instance.locListener == null) {
                instance.stop();
                instance.createClient(context);
            }

            instance.startClient();
            instance.updateActiveTimestamp(false);
            // 创建定时器, 到时关闭定位服务
            instance.createAndStartCountDown();
        }

        return instance;
    }

    /**
     * Starts a new thread only when countDownThread is null. stop nulls it after each stop, so
     * every restart gets a fresh thread, because a Thread cannot be started twice.
     */
    private void createAndStartCountDown() {
        DebugLog.logInfo(TAG, "createAndStartCountDown()");

        countingDown = true;

        if (countDownThread == null) {
            countDownThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Conditions are checked only after each sleep, so after stop the thread
                        // can take up to 5 s to notice and exit.
                        while (started && countingDown) {
                            // 每5秒检查一次时间戳, 超过60秒没有更新就关闭定位
                            Thread.sleep(5000);
                            long lastStamp = getLastActiveTime();
                            long diffMillSeconds = System.currentTimeMillis() - lastStamp;
                            DebugLog.logInfo(TAG, "mmLooperThread run() diffMillSeconds = "
                                    + diffMillSeconds + ", lastStamp = " + lastStamp);
                            // Example: stamped at t=0, the checks at 5 s through 60 s pass, and at
                            // 65 s the difference is 65000 > 60000, so the client stops. A stamp
                            // of -1 stops it at the very next check.
                            if (lastStamp < 0 || diffMillSeconds > 60000) {
                                // 停止定位
                                stop();
                                return;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after the early return too, so stop is called twice on timeout.
                        // That is harmless because each step is idempotent.
                        stop();
                    }
                }
            });
            DebugLog.logInfo(TAG, "mThread create");
        }
        countDownThread.start();
        DebugLog.logInfo(TAG, "mThread start()");
    }

    private void createClient(Context context) {
        // The context is overwritten on each call, even when the client already exists.
        this.context = context;
        DebugLog.logInfo(TAG, "createClient()");
        // An existing client and its options are kept; only a missing one is built.
        if (locClient == null) {
            locClient = new LocationClient(context);
            LocationClientOption option = createLocationOption();
            locClient.setLocOption(option);
        }

        if (locListener == null) {
            // One listener serves one request. After any fix, valid or rejected, the callback is
            // told and cleared, so later fixes only refresh the cache.
            locListener = new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Same pre-check as in isLocationValid. A fix with latitude or longitude of 0
                    // or below, or no address, takes the else branch and fails the waiting
                    // callback.
                    if(bdLocation != null && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0
                            && bdLocation.getAddress() != null) {
                        boolean success = isLocationValid(bdLocation);
                        if (success) {
                            // Only accepted fixes reach the cache that setLocCallback reads.
                            lastLocation = bdLocation;
                            lastLocationTime = System.currentTimeMillis();

                            if (locCallback != null) {
                                locCallback.onLocationReceived(bdLocation);

                                // Time since the last active stamp. For example, a stamp 1500 ms
                                // old logs 1.5 s.
                                long spendTime = System.currentTimeMillis() - getLastActiveTime();
                                DebugLog.logInfo(TAG, "定位花费时间: " + (double) spendTime / 1000);
                            }
                        } else {
                            if (locCallback != null) {
                                locCallback.onLocationFailed();
                            }
                        }

                        locCallback = null;
                    } else {
                        DebugLog.logError(TAG, "bdLocation is invalid.");
                        if (locCallback != null) {
                            locCallback.onLocationFailed();
                        }

                        locCallback = null;
                    }

                }

            };
        }

        locClient.registerLocationListener(locListener);
    }

    private LocationClientOption createLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");// 设置返回经纬度坐标类型，bd09ll表示百度经纬度坐标系
        option.setOpenGps(true);// 使用gps
        // With a 5000 ms span the client keeps delivering fixes to the listener until stop, not
        // just once.
        option.setScanSpan(5000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);// 需要地址信息
        option.disableCache(true);// 禁止启用缓存定位
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位服务进程
        option.setProdName("cn.zaldarix.app");//设置产品线名称
        return option;
    }

    /**
     * Example: a fix accepted 2000 ms ago is passed straight to the caller, and no callback is
     * stored. At 3000 ms the cache is cleared, and the callback waits for the next fix from the
     * running client.
     */
    public void setLocCallback(LocationCallback locCallback) {
        DebugLog.logInfo(TAG, "setLocCallback()");
        if (instance == null) {
            DebugLog.logError(TAG, "setLocCallback() fail, instance is null");
            return;
        }

        // Any callback still waiting is dropped without being told, so only the newest caller gets
        // a result.
        if (instance.locCallback != null) {
            instance.locCallback = null;
        }

        if (lastLocationTime > 0 && (System.currentTimeMillis() - lastLocationTime <= 2500)) {
            if (lastLocation != null) {
                DebugLog.logInfo(TAG, "距离上次获取到定位数据时间不超过2500毫秒, 直接拿取上次定位数据");
                locCallback.onLocationReceived(lastLocation);
                return;
            }
        } else {
            lastLocationTime = -1;
            lastLocation = null;
        }

        instance.locCallback = locCallback;
        ensureClientCreated();
    }

    /**
     * If the client or listener was cleared, it is rebuilt from the saved context. The rebuilt
     * client is not started here and the stamp is not refreshed. Otherwise only the idle stamp is
     * refreshed, which keeps the watchdog from stopping the client.
     */
    private void ensureClientCreated() {
        DebugLog.logInfo(TAG, "check2CreateClient()");
        if (locClient == null || locListener == null) {
            if (context != null) {
                createClient(context);
            } else {
                DebugLog.logError(TAG, "this.mContext == null");
            }
        } else {
            updateActiveTimestamp(false);
        }
    }

    private void startClient() {
        DebugLog.logInfo(TAG, "start()");
        locClient.start();
        started = true;
    }

    /**
     * Accepts GPS, network, cache and offline-fallback fix types. Server error, network exception,
     * criteria exception and any other type leave it false. GPS accuracy status is only logged, so
     * a bad GPS fix is still accepted.
     */
    private boolean isLocationValid(BDLocation bdLocation) {
        boolean success = false;

        if (bdLocation != null && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0
                && bdLocation.getAddress() != null) {
            DebugLog.logInfo(TAG, "******| bdLocation.getLocType()=" + bdLocation.getLocType()
                    + ", bdLocation=(" + bdLocation.getLatitude() + ", "
                    + bdLocation.getLongitude() + "), address=" + bdLocation.getAddrStr());
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                int gpsAccuracyStatus = bdLocation.getGpsAccuracyStatus();
                switch (gpsAccuracyStatus) {
                    case BDLocation.GPS_ACCURACY_BAD:
                        DebugLog.logInfo(TAG, "******| GPS质量判断差");
                        break;
                    case BDLocation.GPS_ACCURACY_GOOD:
                        DebugLog.logInfo(TAG, "******| GPS质量判断好");
                        break;
                    case BDLocation.GPS_ACCURACY_MID:
                        DebugLog.logInfo(TAG, "******| GPS质量判断中等");
                        break;
                    case BDLocation.GPS_ACCURACY_UNKNOWN:
                        DebugLog.logInfo(TAG, "******| GPS质量判断未知");

                }
                success = true;
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                DebugLog.logInfo(TAG, "******| 获取到网络定位结果");
                success = true;
            } else if (bdLocation.getLocType() == BDLocation.TypeCacheLocation) {
                DebugLog.logInfo(TAG, "******| 定位缓存的结果");
                success = true;
            } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
                DebugLog.logInfo(TAG, "******| 网络连接失败时，查找本地离线定位时对应的返回结果");
                success = true;
            } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                DebugLog.logInfo(TAG, "******| TypeServerError:服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                DebugLog.logInfo(TAG, "******| TypeNetWorkException: 网络异常 没有成功向服务器发起请求");
            } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                DebugLog.logInfo(TAG, "******| TypeCriteriaException:无法获取有效定位依据导致定位失败");
            }
        }

        return success;
    }

    /**
     * Sets countingDown to false only while the thread is alive. The thread then exits at its next
     * 5 s wake-up, and its finally block calls stop again.
     */
    public void stop() {
        DebugLog.logInfo(TAG, "stop()");
        if (locClient != null) {
            locClient.stop();
        }
        // 将时间戳更新为-1, 计时器将停止计时
        updateActiveTimestamp(true);
        started = false;

        // Clearing countingDown only for a live thread leaves a finished thread untouched. Nulling
        // the field afterwards lets the next createAndStartCountDown build a new thread.
        if (countDownThread != null && countDownThread.isAlive()) {
            // 终止轮询
            countingDown = false;
        }
        countDownThread = null;
    }

    /**
     * Each stored callback receives at most one of these calls before the listener drops it.
     */
    public interface LocationCallback {
        void onLocationReceived(BDLocation bdLocation);

        void onLocationFailed();
    }

}
