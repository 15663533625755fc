/*
 * Callers implement all three methods; NetHelper, not this interface, decides which one runs for a
 * reply.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * Result of a NetHelper request: onSuccess with the reply's data, onMessage with the message of
 * a failure, onVolleyError with the transport error.
 */
public interface ApiStringCallback {
    void onSuccess(String data);

    void onMessage(String msg);

    void onVolleyError(VolleyError error);
}
