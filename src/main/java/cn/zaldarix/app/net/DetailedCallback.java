/*
 * No-op implementation of CodeErrorCallback in which every method is empty, plus onDetailedError,
 * which also receives a JSON string; subclasses override only what they need.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

public class DetailedCallback implements CodeErrorCallback {
    @Override
    public void onSuccess(String object) {
    }

    @Override
    public void onError(String errCode, String message) {
    }

    public void onDetailedError(String errCode, String message, String objectJsonString) {
    }

    @Override
    public void onMessage(String objectJsonString) {
    }

    @Override
    public void onVolleyError(VolleyError error) {

    }
}
