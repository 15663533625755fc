// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu POI search. There is no POI data source here: every search is answered,
 * on the main looper, with a PoiResult whose error is RESULT_NOT_FOUND and whose list is empty.
 * The answer goes to the listener registered when it is delivered.
 */
public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound(option != null);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound(option != null);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean answerNotFound(boolean valid) {
        if (!valid || destroyed) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
                }
            }
        });
        return true;
    }
}
