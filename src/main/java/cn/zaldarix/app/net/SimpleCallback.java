/*
 * Empty implementation of CodeErrorCallback, so callers override only what they need;
 * OkHttpHelper.requestUpdate reports through onSuccess and onVolleyError.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

public class SimpleCallback implements CodeErrorCallback {
    @Override
    public void onSuccess(String object) {
    }

    @Override
    public void onError(String errCode, String message) {
    }

    @Override
    public void onMessage(String objectJsonString) {
    }

    @Override
    public void onVolleyError(VolleyError error) {

    }
}
