// Stand-in for the Baidu navigation SDK (not served by any registry): no navigation engine here.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Baidu navigation SDK's manager. There is no navigation engine (nor its licence
 * and offline data) here, so a route can never be planned: launchNavigator returns false and
 * tells the listener, on the main looper, that planning failed. The voice-prompt listener type is
 * declared by the app but nothing here ever speaks.
 */
public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRoutePlanFailed();
                }
            });
        }
        return false;
    }

    /** Told whether a route was planned: then the navigator opens, or planning failed. */
    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    /** Told when a voice prompt starts and ends. */
    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }
}
