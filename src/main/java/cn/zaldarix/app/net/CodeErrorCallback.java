/*
 * Extends ApiStringCallback, so an implementer still provides onSuccess, onMessage and
 * onVolleyError as well.
 */
package cn.zaldarix.app.net;

/**
 * A callback that gets a failed reply's status code with its message through onError instead of
 * onMessage.
 */
public interface CodeErrorCallback extends ApiStringCallback {
    void onError(String code, String msg);
}
