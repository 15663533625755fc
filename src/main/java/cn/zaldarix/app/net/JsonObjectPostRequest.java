/*
 * Volley POST request that sends a form-encoded parameter map and parses the reply as a
 * JSONObject. parseNetworkResponse pulls the session cookie out of a Set-Cookie header and caches
 * it in the static sharedCookie and in Preferences under "cookie". It also copies the cookie into
 * the returned JSON under "Cookie" before deliverResponse hands the object to the listener.
 * MultipartUploader reads sharedCookie and refuses to connect while it is empty.
 */
package cn.zaldarix.app.net;

import cn.zaldarix.app.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectPostRequest extends Request<JSONObject> {

    private static final Object TAG = JsonObjectPostRequest.class.getSimpleName();
    // the listener to handle the response
    private Response.Listener<JSONObject> listener;
    // request parameters
    private Map<String, String> params;
    /**
     * Session cookie from this request's own response; stays null when no Set-Cookie header
     * arrived, unless a caller assigns the public field.
     */
    public String cookie;
    /**
     * Process-wide copy of the latest session cookie, written in parseNetworkResponse and read by
     * MultipartUploader when it opens an upload connection.
     */
    public static String sharedCookie; // 定义个static变量，缓存session
    /**
     * hash map to send the header information
     */
    private Map<String, String> headers = new HashMap<String, String>();


    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        deliverToListener(jsonObject);
    }

    public JsonObjectPostRequest(String url,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                                 Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(
            NetworkResponse response) {
        Response<JSONObject> result;
        try {

            // Only a single Set-Cookie value is read from the map; when it is absent or empty, the
            // cookie field keeps its previous value.
            String setCookie = response.headers.get("Set-Cookie");
            if (!StringUtil.isEmpty(setCookie)) {
                this.cookie = extractSessionCookie(setCookie);
            }
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            DebugLog.logInfo("LOG", "get headers in parseNetworkResponse " + response.headers.toString());
            // Keeps sharedCookie in step with the server: the first non-empty cookie is stored,
            // and a later different one replaces it (for example JSESSIONID=a; then
            // JSESSIONID=b;). An unchanged cookie writes nothing to Preferences.
            if (!StringUtil.isEmpty(cookie)) {
                DebugLog.logInfo("LOG", "cookie substring");
                if (StringUtil.isEmpty(sharedCookie)) {
                    sharedCookie = cookie;
                    DebugLog.logInfo(TAG, "第一次获取到coolie信息中的seesionId，保存起来");
                    DebugLog.logInfo(TAG, "保存起来的cookie");
                    Preferences.putString(MyApplication.getContext(), "cookie", cookie);
                } else if (!sharedCookie.equals(cookie)) {
                    DebugLog.logInfo(TAG, "本地的session和服务器的session不一致,保存服务器的session");
                    sharedCookie = cookie;
                    Preferences.putString(MyApplication.getContext(), "cookie", cookie);
                }
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            // The cookie reaches the listener inside the JSON itself, under the key "Cookie".
            jsonObject.put("Cookie", cookie);
            DebugLog.logInfo("LOG", "jsonObject " + jsonObject.toString());
            result = Response.success(jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }


    protected void deliverToListener(JSONObject jsonObject) {
        // A null listener or a null object is dropped without any callback.
        if (listener != null && jsonObject != null) {
            listener.onResponse(jsonObject);
        }
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Charset", "UTF-8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("versionCode", "55");
        return headers;
    }

    public void setCookie(String sendCookie) {
        DebugLog.logInfo(TAG, "setSendCookie");
        headers.put("Cookie", sendCookie);
    }

    /**
     * One attempt only: a 10000 ms timeout, zero retries and a backoff multiplier of 1.0.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // 设置超时时间
        return new DefaultRetryPolicy(10000, 0, 1.0F);
    }

    /**
     * Keeps only the ';'-separated segments that contain route or JSESSIONID, each cut to start at
     * that name and followed by ';'. Example: "JSESSIONID=ab12; Path=/; route=r1" yields
     * "JSESSIONID=ab12;route=r1;". Attributes such as Path are dropped, and input containing
     * neither name gives an empty string.
     */
    public String extractSessionCookie(String cookies) {
        StringBuilder resultCookie = new StringBuilder();
        String[] cookievalues = cookies.split(";");

        for (int i = 0; i < cookievalues.length; i++) {
            String cookieValue = "";
            if (cookievalues[i].contains("route")) {
                cookieValue = cookievalues[i].substring(cookievalues[i].indexOf("route"), cookievalues[i].length());
                resultCookie.append(cookieValue);
                resultCookie.append(";");
            } else if (cookievalues[i].contains("JSESSIONID")) {
                cookieValue = cookievalues[i].substring(cookievalues[i].indexOf("JSESSIONID"), cookievalues[i].length());
                resultCookie.append(cookieValue);
                resultCookie.append(";");
            }
        }
        return resultCookie.toString();
    }
}
