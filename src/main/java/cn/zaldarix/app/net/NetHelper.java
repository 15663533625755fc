/*
 * Sends the app's requests to its service through static methods: JSON POSTs go through one shared
 * Volley queue, while multipart uploads and downloads run on AsyncTasks. Before a JSON POST or an
 * upload is sent, comCode and lang are added and a validateToken is computed over the other
 * parameters. If JsonObjectPostRequest.sharedCookie is empty, a request to ApiUrls.sessionUrl goes
 * out first, and the original call is replayed only if a cookie is present afterwards. The status
 * object of each reply decides whether the callback gets data or an error, or whether the login
 * token is refreshed, login info is cleared or a login screen is opened. The static fields below
 * are shared by every caller and carry over from one request to the next.
 */
package cn.zaldarix.app.net;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.EncryptToken;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import feezu.wcz_lib.network.NetworkUtil;
import feezu.wcz_lib.util.BitmapUtil;
import feezu.wcz_lib.util.FileUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

// 网络操作工具类
public class NetHelper {
	/**
	 * Typed Object but holds a String; it is only passed to DebugLog as the log tag.
	 */
	private static final Object logTag = "NetHelper";

	/**
	 * Created lazily by the first startRequest from the context passed to it, then reused by every
	 * later request.
	 */
	private static RequestQueue requestQueue = null;

	/**
	 * Set by cancelRequests() when it is called with no tags; the next startRequest sees it,
	 * restarts the queue and clears it.
	 */
	public static boolean queueStopped = false;

    /**
     * A value of zero or less means the 15-second default. A positive value from setTimeout stays
     * in force until a result is delivered to a callback through handleResponse or notifyError,
     * which resets it to -1.
     */
    private static int timeoutMs = -1;

    /**
     * External code can set this to false to skip the ec00044 login redirect once. Every failed
     * reply sets it back to true in handleResponse, so the suppression lasts for one failure only.
     */
    public static boolean loginRedirectEnabled = true;

	/***
	 * 发送网络请求,请求以url作为tag,可通过cancelRequests取消
	 * 
	 * @param url
	 *            请求的url
	 * @param params
	 *            服务器的参数列表
	 * @param cxt
	 *            上下文对象
	 * @param callBack
	 *            回调接口
	 */
	public static void get(final Context cxt, final String url, Map<String, String> params, ApiStringCallback callBack) {
		// Despite the name, the request is sent as a POST through JsonObjectPostRequest. The tag
		// used for cancelling is the url exactly as it is passed here, before fullUrl adds the
		// base address.
		sendRequest(cxt, url, params, callBack);
	}

	/***
	 * 发送网络请求
	 * @param cxt
	 *            上下文对象
	 * @param url
	 *            url地址
	 * @param params
	 *            参数列表
	 * @param callBack
	 *            数据回调接口
	 */
	private static void sendRequest(final Context cxt, final String url, Map<String, String> params, ApiStringCallback callBack) {
		// A null context or an empty url is logged and dropped, and the callback is never called.
		if (cxt == null) {
			DebugLog.logError(logTag, "参数错误：cxt == null,");
			return;
		}
		if (StringUtil.isEmpty(url)) {
			DebugLog.logError(logTag, "参数错误：url ==" + url);
			return;
		}
		
		// 判断当前是否有网络连接
		if (!NetworkUtil.isConnected(cxt)) {
			// With no connection, the request is not queued and the callback gets code -1 through
			// notifyError.
			final String msg =   cxt.getString(R.string.check_net);
			String code = "-1";
			notifyError(cxt, callBack, msg, code);
			return;
		}
		final Map<String, String> params0;

		// Restores a cookie saved in preferences before deciding whether a session request is
		// needed.
		if (StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
			loadCookie(cxt);
		}
		
		// A null or empty map is replaced by a new one, so the caller's map is left untouched. A
		// non-empty map is changed in place: comCode, lang and validateToken are written into it.
		if (params == null || params.size() == 0)
			params = new HashMap<String, String>();
		// A caller-supplied comCode is kept, but lang is always overwritten with the current
		// locale language, for example "en".
		if (!params.containsKey("comCode"))
			params.put("comCode", AppHelper.getComCode(cxt));
		String lang = getLanguage(cxt);
		params.put("lang", lang);
		// Signing must come after comCode and lang are added, because validateToken covers them.
		signParams(params);
		params0 = params;
		// 发送网络请求
		if (StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
			// 如果还没取到cookie信息, 先取cookie信息，发送完成后,再继续请求
			DebugLog.logInfo(logTag, "没有cookie信息, 获取jessionId");
			// The session request reuses the signed params, and its tag is sessionUrl rather than
			// url, so cancelRequests(url) does not cancel it.
			startRequest(cxt, ApiUrls.sessionUrl, params, new ApiStringCallback() {

				@Override
				public void onSuccess(String data) {
					// 这里看是否已经取到了cookie
					if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
						// 已经取到cookie
						get(cxt, url, params0, callBack);
					} else {
						// If the session call succeeded but left no cookie, the caller gets the
						// unable_connect_net text instead of a retry. When a cookie is present,
						// the replay through get finds it and goes straight to startRequest, so
						// this path cannot loop.
						if (callBack != null) callBack.onMessage( cxt.getString(R.string.unable_connect_net));
					}
				}

				@Override
				public void onMessage(String msg) {
					if (callBack != null) callBack.onMessage(msg);
				}

				@Override
				public void onVolleyError(VolleyError error) {
					if (callBack != null) callBack.onVolleyError(error);
				}

			});
		} else {
			// 直接发送请求
			startRequest(cxt, url, params, callBack);
		}
	}

	/***
	 * 计算token值
	 */
	private static void signParams(Map<String, String> params) {
		// With an empty map nothing is signed and no validateToken is added.
		if (params == null || params.size() == 0) {
			DebugLog.logWarn(logTag, "encryptReqParams but params is null or empty....");
			return;
		}
		// Removing an earlier token first means a map that has already been signed, such as the
		// one replayed after the session request, is re-signed over its real parameters only and
		// not over its own old token.
		if (params.containsKey("validateToken"))
			params.remove("validateToken");
		// The signed string is the map joined with "&" by StringUtil.join. Its order and format
		// are whatever that join produces, so the server must build the same string.
		String strOfParams = StringUtil.join(params, "&");
		DebugLog.logDebug(logTag, "the str to encrpyt is : " + strOfParams);
		if(StringUtil.isEmpty(strOfParams))return;
		String result = EncryptToken.getInstance().encrypt(strOfParams);
		// If encryption returns nothing, the request still goes out, without a validateToken.
		if (!StringUtil.isEmpty(result)) {
			DebugLog.logDebug(logTag, "EncryptToken and result is :" + result);
			params.put("validateToken", result);
		} else {
			DebugLog.logWarn(logTag, "EncryptToken but result is null or empty....");
			return;
		}
	}

	/**
	 * Upload variant of signParams. Only String values are signed, so File and File[] entries are
	 * left out of the token. Any query string already in the url is signed along with them.
	 */
	private static void signUrlParams(String urlStr,Map<String, Object > params) {
		if (params == null || params.size() == 0) {
			DebugLog.logWarn(logTag, "encryptReqParams but params is null or empty....");
			return;
		}
		if (params.containsKey("validateToken"))
			params.remove("validateToken");
		// Non-String values are filtered into a separate map so that the join sees text only; the
		// token is still written back into the original Object map.
		Map<String,String> strMap = new HashMap<String,String>();
		for(Map.Entry<String,Object> entry:params.entrySet()){
			if(entry.getValue() instanceof String){
				strMap.put(entry.getKey(), (String)entry.getValue());
			}
		}
		String strOfParams = StringUtil.join(strMap, "&");
		// index > 0 ignores a '?' at position 0. For "order/pay?id=7" with lang=en, the signed
		// string becomes "id=7&" followed by the joined form fields.
		int index = urlStr.indexOf('?');
		if(index > 0){
			strOfParams=URLDecoder.decode(urlStr.substring(index + 1)) + "&" + strOfParams;
		}
		DebugLog.logDebug(logTag, "the str to encrpyt is : " + strOfParams);
		if(StringUtil.isEmpty(strOfParams))return;
		String result = EncryptToken.getInstance().encrypt(strOfParams);
		if (!StringUtil.isEmpty(result)) {
			DebugLog.logDebug(logTag, "EncryptToken and result is :" + result);
			params.put("validateToken", result);
		} else {
			DebugLog.logWarn(logTag, "EncryptToken but result is null or empty....");
			return;
		}
	}
	
	/** A url relative to the service address gets ApiUrls.getBaseUrl() in front. */
	private static String fullUrl(String url) {
		// Anything starting with "http", including "https", is used unchanged. "user/info" becomes
		// the base URL followed by "user/info".
		return url.startsWith("http") ? url : ApiUrls.getBaseUrl() + url;
	}

	/*获取语言编码*/
	public  static   String getLanguage(Context context){
		Resources rs = context.getResources();
        Configuration config = rs.getConfiguration();
		// Returns the ISO language code of the current configuration's locale, for example "zh" or
		// "en", with no country part.
		return config.locale.getLanguage();
	}

	private static void loadCookie(Context cxt) {
		// An empty stored value leaves sharedCookie as it is; it does not clear it.
		String cookie = Preferences.getString(cxt, "cookie", "");
		if (!StringUtil.isEmpty(cookie)) JsonObjectPostRequest.sharedCookie = cookie;
	}

	/***
	 * 取消相应的网络请求, 不传tag时停止整个请求队列
	 * @param tag
	 */
	public static void cancelRequests(String... tag) {
		// Nothing happens before the first request has created the queue.
		if (requestQueue != null) {
		    // Each non-empty tag cancels the requests queued with that url string. Null or empty
		    // entries are skipped, so a call with only empty tags neither cancels requests nor
		    // stops the queue.
		    if(tag != null && tag.length  > 0 ){
		        for(String t: tag){
		            if(!StringUtil.isEmpty(t)){
		                requestQueue.cancelAll(t);
		                DebugLog.logInfo(logTag, "requestQueue.cancelAll(t) ===tag =  "+t);
		            }
		        }
		    } else {
		            // Calling with no tags, or with a null array, stops the whole queue. It stays
		            // stopped until the next startRequest restarts it.
		            requestQueue.stop();
		            queueStopped = true;
		      }
		}
	}

	/**
	 * Common sender for JSON POSTs. It does not check the network, fetch a cookie or sign
	 * anything, so callers such as sendRequest and refreshLoginToken must prepare body first. The
	 * body is passed as a raw Map to JsonObjectPostRequest.
	 */
	private static void startRequest(final Context context, final String url, final Map body,final ApiStringCallback callBack) {
		// 发送新网络链接

		DebugLog.logInfo(logTag, "启动网络连接");
		DebugLog.logInfo(logTag, url);
		DebugLog.logRequestParams(logTag, body);
		
		// The queue is built once from the first context seen here; later calls only restart it if
		// cancelRequests stopped it.
		if (requestQueue == null) {
			// 初始化
			requestQueue = Volley.newRequestQueue(context);
		} else if (queueStopped) {
			queueStopped = false;
			requestQueue.start();
			DebugLog.logInfo(logTag, "请求队列.start方法");
		}
		// Both listeners keep the relative url, so handleResponse and refreshLoginToken can replay
		// the request against the same address.
		JsonObjectPostRequest req = new JsonObjectPostRequest(fullUrl(url), new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
				DebugLog.logInfo(logTag, "正确的获取到网络连接数据");
				// 保存一个新的cookie 的时间，
				Preferences.putString(context, "保存一个新的cookie保存的时间值 : cookie_time", System.currentTimeMillis() + "");
				// 网络请求成功,处理返回数据
				handleResponse(context, url, body, response, callBack, false);

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

                // The error body is only logged, as UTF-8 text, and has no effect on what the
                // callback receives.
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    byte[] htmlBodyBytes = error.networkResponse.data;
                    try {
                        DebugLog.logWarn("LOGIN - ERROR", new String (htmlBodyBytes, "utf-8"));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }

                if (callBack != null) {
					DebugLog.logInfo(logTag, "message == " + error.getMessage() );
                    String msg;
                    String code;
                    // The exact class is compared, not instanceof, so a subclass of any listed
                    // error falls to -5. NoConnectionError therefore maps to -4 even though Volley
                    // derives it from NetworkError, and NetworkError itself maps to -6 with a null
                    // message.
                    if(error.getClass() == ServerError.class){
                        msg = context.getString(R.string.server_connect_unable);
                        code = "-2";
                    } else if(error.getClass() == TimeoutError.class){
                        msg = context.getString(R.string.time_out_error);
                        code = "-3";
                    } else if(error.getClass() == NoConnectionError.class){
                        msg = context.getString(R.string.no_connect_error);
                        code = "-4";
                    } else if(error.getClass() == NetworkError.class){
                        msg = null;
                        code = "-6";
                    } else {
                        msg = context.getString(R.string.connect_exception);
                        code = "-5";
                    }
                    // onVolleyError is called even when notifyError drops the message because the
                    // BaseActivity state is 3 or more, so a CodeErrorCallback may see only the
                    // VolleyError.
                    notifyError(context, callBack, msg, code);
                    callBack.onVolleyError(error);
                }
				return;
			}

		}, body);
		// Without this tag, cancelRequests(url) could not find the request.
		req.setTag(url);

		// The cookie is attached only when one is held; requests to sessionUrl go out without one.
		if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
			req.setCookie(JsonObjectPostRequest.sharedCookie);
		}
        // Both branches set zero retries and a backoff of 1.0. A timeoutMs of 30000 gives one
        // 30-second attempt, and -1 gives one 15-second attempt.
        if(timeoutMs <= 0 ){
            DebugLog.logInfo(logTag, "设置超时时间 15秒,不运行连接重试");
            req.setRetryPolicy(new DefaultRetryPolicy(15*1000, 0, 1.0f));
        } else {
            DebugLog.logInfo(logTag, "设置超时时间 " + (timeoutMs/1000) + "秒");
            req.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
        }
        try{
            // Headers are read only for logging; if getHeaders throws AuthFailureError, the
            // request is still queued.
            Map<String, String> headers = req.getHeaders();
            DebugLog.logInfo(logTag, "send headers :--------------------------------");
            for(Entry<String, String> entry : headers.entrySet()){
                DebugLog.logInfo(logTag, entry.getKey()+", "+ entry.getValue());
            }
            DebugLog.logInfo(logTag, "send headers :--------------------------------");
        } catch(AuthFailureError e){
            e.printStackTrace();
        }
		requestQueue.add(req);

	}

    /**
     * The value is in milliseconds and applies to JSON requests sent before the next result
     * reaches a callback, after which it is reset to -1. The upload and download paths do not read
     * it.
     */
    public static void setTimeout(int timeoutMillis){

        timeoutMs = timeoutMillis;
    }

	/**
	 * Shared reply handler for JSON requests and uploads. isUploadFile decides whether an ic0002
	 * replay goes through uploadFiles or through startRequest.
	 */
	private static void handleResponse(final Context context, final String url, final Map<String, Object> params,
                                       JSONObject response, final ApiStringCallback callBack, final boolean isUploadFile) {
		DebugLog.logInfo(logTag, "onResponse_listener ======" + response.toString());
		// A reply with no status object is dropped, and the callback is never called or told about
		// it.
		JSONObject jsonStatus = response.optJSONObject("status");
		if (jsonStatus == null) {
			return;
		}
		// optBoolean gives false when success is missing, so such a reply is handled as a failure
		// with whatever code and msg are present, or empty strings.
		boolean isSuccess = jsonStatus.optBoolean("success");
		final String msg = jsonStatus.optString("msg");
		final String code = jsonStatus.optString("code");

        //页面状态值>=3时不再响应返回结果
        if (context instanceof BaseActivity){
            // This check comes before the status is acted on, so at state 3 or above the token
            // refresh and login redirects are skipped as well, not just the callback.
            BaseActivity ba = ((BaseActivity) context);
            if(ba==null|| ba.state>=3)return;
        }
		if (isSuccess) {
			// 响应请求成功
			String data = response.optString("data");
			// optString returns nested objects and arrays as their JSON text, and an empty string
			// when data is missing, so onSuccess always receives a String.
			DebugLog.logInfo(logTag, "正确的获取到了data部分的数据.");
            if (callBack != null){
                // 第一优先,如果本接口是DetailedCallback的子类,则交个子类
                timeoutMs = -1;
                // A DetailedCallback receives successful replies through onDetailedError along
                // with the code and msg, and its onSuccess is not called here.
                if(callBack != null && callBack instanceof DetailedCallback){
                    DetailedCallback detailedCallback = (DetailedCallback) callBack;
                    detailedCallback.onDetailedError(code, msg, data);
                } else {
                    //第二优先,如果是普通的接口,则交个下一个接口处理
                    callBack.onSuccess(data);
                }
            }
		} else {
			// 请求失败 返回码
			// ic0002时先刷新登录token,然后重新请求一遍.
			if ("ic0002".equals(code)) {
			    // Session code ic0002 refreshes the login token and replays the request, an upload
			    // as an upload. No error is delivered to the callback in this branch.
			    refreshLoginToken(context, url, callBack, params, isUploadFile);
			    return;
			} else if ("ic00021".equals(code)) {
			    ToastUtil.showToast(context, "登录信息已过期，请重新登录~");
			    // Order matters: OrderDetailActivity is checked before HomeActivity. On the order
			    // page the login screen opens first and the order page is then finished. On the
			    // home page nothing is finished. Anywhere else the current page is finished before
			    // login opens. This branch does not return, so the callback also gets msg and code
			    // through notifyError below.
			    if(AppManager.getInstance().getTopActivityName(context).contains("OrderDetailActivity")){
			        Bundle bundle = new Bundle();
	                bundle.putBoolean("back2homePage", true);
	                startActivity(context, LoginActivity.class, bundle);
	                //如果当前页是订单详情页，则关闭
			        AppManager.getInstance().finishActivity(OrderDetailActivity.class);
			    }else if(AppManager.getInstance().getTopActivityName(context).contains("HomeActivity")){
			        Bundle bundle = new Bundle();
			        bundle.putBoolean("back2homePage", true);
			        startActivity(context, LoginActivity.class, bundle);
			    }else{
			        //结束当前页 跳转到登录页面
			        AppManager.getInstance().finishCurrentActivity();
			        Bundle bundle = new Bundle();
                    bundle.putBoolean("back2homePage", true);
                    startActivity(context, LoginActivity.class, bundle);
			    }
    		} else if ("ic0003".equals(code)) {
				// ic0003, ec0000, ec0001 and ec0003 are only logged here and then reach the
				// callback through notifyError at the end of the branch.
				DebugLog.logWarn(logTag, "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
			} else if ("ec0000".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 参数错误，请重试");
			} else if ("ec0001".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 缺少参数，或参数为空");
			} else if ("ec0002".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
				// Login info is cleared for ec0002, and the error still reaches the callback
				// below.
				MyApplication.clearLoginInfo(context);
			} else if ("ec0003".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 系统错误，请稍后重试！");
			} else if ("ec00045".equals(code)) {
			    // ec00045: 启动透明的activity显示对话框

			    notifyError(context, callBack, "", code);
			    // The callback has already been told, with an empty message and code ec00045. The
			    // server's msg goes only to BeenLogoutActivity through the bundle.
			    DebugLog.logInfo(logTag, "ec00045:msg:" + msg + "启动一个透明的activity,在这个透明的activity中显示一个对话框,");
			    Bundle bundle = new Bundle();
			    bundle.putString("msg", msg);
			    startActivity(context, BeenLogoutActivity.class, bundle);
			    return;
			} else if ("ec00044".equals(code)) { // ec00044: 清除登录信息并跳转到登录页面
				// When the redirect is disabled, ec00044 falls through like any other code: the
				// callback gets the real msg and no login info is cleared.
				if (loginRedirectEnabled) {

					notifyError(context, callBack, "", code);
					DebugLog.logInfo(logTag, "ec00044:msg:" + msg);

					// 清除token
					MyApplication.clearLoginInfo(context);
					// 跳转到登录页面
					Bundle bundle = new Bundle();
					bundle.putBoolean("back2homePage", true);
					startActivity(context, LoginActivity.class, bundle);
					loginRedirectEnabled = true;

					return;
				}
			}
			// Resetting here re-enables the ec00044 redirect after any failure that gets this far.
			loginRedirectEnabled = true;
			notifyError(context, callBack, msg, code);
		}
	}

    /**
     * Gets a new login token from the stored token, device id and phone, saves it, and then sends
     * the original request again.
     */
    private static void refreshLoginToken (final Context context,  final String url,
                                           final ApiStringCallback callBack,final Map<String, Object> params,
                                           final boolean isUploadFile) {
        // Missing preference values are sent as empty strings.
        Map<String , String> params0 = new HashMap<String , String> ();
        params0.put("loginToken",Preferences.getString(MyApplication.getContext(), "user_login_token", ""));
		params0.put("commonDevice", MyApplication.getDeviceId(context));
		params0.put("phone", Preferences.getString(MyApplication.getContext(), "user_phone", ""));
		// signParams is used because this request goes straight to startRequest, which does not
		// sign anything.
		signParams(params0);
		// The anonymous callback is a plain ApiStringCallback, so a failed status from this call
		// reaches its onMessage, which ignores it; the original callback gets no error from the
		// refresh itself.
		startRequest(context, ApiUrls.loginTokenUrl, params0, new ApiStringCallback() {
			
			@Override
			public void onSuccess(String data) {
				DebugLog.logVerbose("loginresult", "login token refreshed");
				Preferences.putString(context, "user_login_token", data);
				// A non-upload replay reuses params as already signed and does not pass through
				// sendRequest, so there is no network check or cookie fetch. An upload replay goes
				// through uploadFiles, which sets comCode and lang again and re-signs.
				if (isUploadFile) uploadFiles(context, url, params, callBack);
				else startRequest(context, url,params, callBack);
			}
			
			@Override
			public void onMessage(String msg) {
			}

			// A transport failure during the refresh shows a toast only; the original callback is
			// not told.
			@Override
			public void onVolleyError(VolleyError err) {
				ToastUtil.showToast(context, "token is null.");
			}
		});
	}

	/**
	 * Single delivery point for failure codes. Nothing is delivered when there is no callback or
	 * when a BaseActivity context is at state 3 or above; in those cases timeoutMs also stays as
	 * it is.
	 */
	private static void notifyError(Context cxt, ApiStringCallback callBack, String msg, String code) {

		if (null != callBack) {
            //页面状态值>=3时不再响应返回结果
            if (cxt instanceof BaseActivity){
                BaseActivity ba = ((BaseActivity) cxt);
                if(ba==null||ba.state>=3)return;
            }

			// Code-aware callbacks get the code and the message through onError; other callbacks
			// get the message alone through onMessage. Both paths reset timeoutMs.
			if (callBack instanceof CodeErrorCallback
                    || callBack instanceof SimpleCallback) {
				final CodeErrorCallback codeErrorCallback = (CodeErrorCallback) callBack;
				// 第一优先,如果本接口是符合CodeErrorCallback的子类,则交个子类
				codeErrorCallback.onError(code, msg);
				timeoutMs = -1;
			} else {
				// 第二优先,如果是普通的接口,则交个下一个接口处理
				callBack.onMessage(msg);
                timeoutMs = -1;
			}
		}
	}

	/**
	 * Changes reqParams in place: comCode and lang are always overwritten and validateToken is
	 * added, and the map is later read on a background thread. Uploads are not tagged in the
	 * Volley queue, so cancelRequests cannot stop them.
	 */
	public  static void uploadFiles(final Context cxt,final String urlStr,final Map<String, Object> reqParams, final ApiStringCallback callBack) {
		reqParams.put("comCode", AppHelper.getComCode(cxt));
		String lang = getLanguage(cxt);
		reqParams.put("lang", lang);
		// Signing happens before the cookie check, and the recursive call after a session fetch
		// signs again; signUrlParams drops the old token first.
		signUrlParams(urlStr, reqParams);
		// Only an empty in-memory cookie triggers the preference lookup; a cookie that is still
		// empty after it leads to a session request.
		if(StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)){
			loadCookie(cxt);
		}
		if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
			AsyncTask<Void, Void, JSONObject>  uploadTask = new AsyncTask<Void, Void, JSONObject>(){

				String errorMessage = null;
				VolleyError volleyError = null;
				
				@Override
				protected JSONObject doInBackground(Void... params) {
					 try {
						 //这里使用上传文件的方式来发送
				            MultipartUploader post = new MultipartUploader(fullUrl(urlStr));
				         // 发送参数:
				        
				            for (Entry<String, Object>  entry : reqParams.entrySet()) {
				                String key = entry.getKey();
				                Object value = entry.getValue();
				               // Value types decide the part type: File becomes one file part,
				               // String a form field, and File[] several file parts under the same
				               // key. Values of any other type are silently skipped.
				               if (value instanceof File) {  
				               // 发送文件
				                    File file = (File) value;
				                    DebugLog.logInfo(logTag, "添加文件" + file.getAbsolutePath());
				                    post.addFile(key, file);
				                } else if (value instanceof String) {
				                    String str = (String) value;
				                    DebugLog.logInfo(logTag, "添加字符串：" + str);
				                    post.addParam(key, str);
				                }else if(value instanceof File[]) {
				                    value  = (File[]) value;
				                    post.addFiles(key, (File[])value);
				                }
				            }
				         // 发送网络请求:
				            DebugLog.logInfo(logTag, "发送上传文件的网络请求");
				            // A null reply is thrown as a plain Exception, so it ends in the
				            // generic catch and is reported as NoConnectionError.
				            byte[] response = post.send();
				            if (response == null )
				                throw new Exception("返回数据为空");
				            String res = new String(response, "utf-8");
				            DebugLog.logInfo(logTag, "上传文件的返回数据：" + res);
				            return new JSONObject(res);
				       } catch(NetException ex){
				    	   ex.printStackTrace();
				    	   // Errors are stored in fields because doInBackground cannot touch the
				    	   // callback; handleResult reads them on the UI thread.
				    	   errorMessage = cxt.getString(R.string.unable_connect_net);
	                       volleyError = new ServerError();
				       } catch(SocketTimeoutException ex){
						  ex.printStackTrace();
						   errorMessage = cxt.getString(R.string.time_out_error);
      	                   volleyError = new TimeoutError();
					  } catch (Exception e) {
					      e.printStackTrace();
					      // This catch also receives the JSONException thrown when the reply is
					      // not valid JSON.
					      errorMessage = cxt.getString(R.string.net_visit_exception);
					      volleyError = new NoConnectionError();
					  }
					   
					 return null;
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					handleResult(result);
				}
				
				protected void handleResult(JSONObject jsonObject){
					super.onPostExecute(jsonObject);
			        if (jsonObject != null) {
			            // isUploadFile true makes an ic0002 reply refresh the token and then call
			            // uploadFiles again rather than sending a JSON POST.
			            handleResponse(cxt, urlStr, reqParams, jsonObject, callBack, true);
			        } else if (callBack != null) {
                        // On failure the callback gets onVolleyError first and then onMessage, the same
                        // order as the Volley error path.
                        callBack.onVolleyError(volleyError);
                        callBack.onMessage(errorMessage);
                    }
				}
			};
			uploadTask.execute();
		}else{
			// The session request carries only comCode and lang, signed, and not the upload
			// fields.
			DebugLog.logInfo(logTag, "没有cookie信息,重新拿去cookie信息");
			Map<String , String> params0 = new HashMap<String , String> ();
			params0.put("comCode", AppHelper.getComCode(cxt));
			params0.put("lang", getLanguage(cxt));
			
			signParams(params0);
			startRequest(cxt, ApiUrls.sessionUrl, params0, new ApiStringCallback() {
				
				@Override
				public void onSuccess(String data) {
					// 这里看是否已经取到了cookie
					if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
						// The retry is the full uploadFiles call, so it signs again and checks the
						// cookie again before uploading.
						uploadFiles(cxt, urlStr, reqParams, callBack);
					} else  {
						if(callBack != null)
							callBack.onMessage( cxt.getString(R.string.unable_connect_net));
					} 
				}
				
				@Override
				public void onMessage(String msg) {
					if(callBack != null)
						callBack.onMessage(msg);
				}

				 @Override
				public void onVolleyError(VolleyError error) {
					 if(callBack != null)callBack.onVolleyError(error);
				}
			});
		}
	}

    /**
     * Same flow as uploadFiles, with two differences: String values are signed and logged but not
     * added as form fields, so only File and File[] entries are sent, and an empty reply counts as
     * a failure just like a null one.
     */
    public  static void uploadFilesBinaryOnly(final Context cxt,final String urlStr,final Map<String, Object> reqParams, final ApiStringCallback callBack) {
        reqParams.put("comCode", AppHelper.getComCode(cxt));
        String lang = getLanguage(cxt);
        reqParams.put("lang", lang);
        signUrlParams(urlStr, reqParams);
        if(StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)){
            loadCookie(cxt);
        }
        if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {

            AsyncTask<Void, Void, JSONObject>  uploadTask = new AsyncTask<Void, Void, JSONObject>(){

                String errorMessage = null;
                VolleyError volleyError = null;

                @Override
                protected JSONObject doInBackground(Void... params) {
                    try {
                        //这里使用上传文件的方式来发送
                        MultipartUploader post = new MultipartUploader(fullUrl(urlStr));
                        // 发送参数:

                        for (Entry<String, Object>  entry : reqParams.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            if (value instanceof File) {
                                // 发送文件
                                File file = (File) value;
                                DebugLog.logInfo(logTag, "添加文件" + file.getAbsolutePath());
                                post.addFile(key, file);
                            } else if (value instanceof String) {
                                String str = (String) value;
                                DebugLog.logInfo(logTag, "添加字符串：" + str);
                            }else if(value instanceof File[]) {
                                value  = (File[]) value;
                                post.addFiles(key, (File[])value);
                            }
                        }
                        // 发送网络请求:
                        DebugLog.logInfo(logTag, "发送上传文件的网络请求");
                        byte[] response = post.send();
                        // A zero-length reply throws here, which the generic catch turns into
                        // NoConnectionError.
                        if (response == null || response.length==0)
                            throw new Exception("返回数据为空.");
                        String res = new String(response, "utf-8");
                        DebugLog.logInfo(logTag, "上传文件的返回数据：" + res);
                        return new JSONObject(res);
                    } catch(NetException ex){
                        ex.printStackTrace();
                        errorMessage = cxt.getString(R.string.unable_connect_net);
                        volleyError = new ServerError();
                    }catch(SocketTimeoutException ex){
                        ex.printStackTrace();
                        errorMessage = cxt.getString(R.string.time_out_error);
                        volleyError = new TimeoutError();
                    }catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = cxt.getString(R.string.net_visit_exception);
                        volleyError = new NoConnectionError();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    handleResult(result);
                }

                protected void handleResult(JSONObject jsonObject){
                    super.onPostExecute(jsonObject);
                    if (jsonObject != null) {
                        // Replies go through the same handleResponse as uploadFiles, with
                        // isUploadFile set to true.
                        handleResponse(cxt, urlStr, reqParams, jsonObject, callBack, true);
                    } else if (callBack != null) {
                        callBack.onVolleyError(volleyError);
                        callBack.onMessage(errorMessage);
                    }
                }
            };
            uploadTask.execute();
        }else{
            DebugLog.logInfo(logTag, "没有cookie信息,重新拿去cookie信息");

            Map<String , String> params0 = new HashMap<String , String> ();
            params0.put("comCode", AppHelper.getComCode(cxt));
            params0.put("lang", getLanguage(cxt));

            signParams(params0);

            // After the session request, the retry calls this method again, not uploadFiles, so
            // the binary-only rule is kept.
            startRequest(cxt, ApiUrls.sessionUrl, params0, new ApiStringCallback() {

                @Override
                public void onSuccess(String data) {
                    // 这里看是否已经取到了cookie
                    if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
                        uploadFilesBinaryOnly(cxt, urlStr, reqParams, callBack);
                    } else  {
                        if(callBack != null)
                            callBack.onMessage( cxt.getString(R.string.unable_connect_net));
                    }
                }

                @Override
                public void onMessage(String msg) {
                    if(callBack != null)
                        callBack.onMessage(msg);
                }

                @Override
                public void onVolleyError(VolleyError error) {
                    if(callBack != null)callBack.onVolleyError(error);
                }
            });
        }
    }

     /**
      * reqParams is sent as plain form fields without comCode, lang or a validateToken. The result
      * passed to onSuccess is the path of a saved image file.
      */
     public static void downloadFile(final Context cxt,final String urlStr,final Map<String, String> reqParams, 
			final String savefileName, final ApiStringCallback callBack){
		 	// Unlike the other entry points, this does not call loadCookie, so only a cookie
		 	// already held in memory avoids the session request.
		 	if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
		 		AsyncTask<Void, Void, String>  downloadTask = new AsyncTask<Void, Void, String>(){
		 			
		 			String errorMessage = null;
		 			VolleyError volleyError = null;

					@Override
					protected String doInBackground(Void... params) {
						 try {
					            // A null or empty reqParams map sends the request with no fields.
					            MultipartUploader post = new MultipartUploader(fullUrl(urlStr));
					            
					            if (reqParams != null && reqParams.size() > 0) {
					                for (Entry<String, String> entry : reqParams.entrySet()) {
					                    post.addParam(entry.getKey(),  entry.getValue());
					                }
					            }
					            // 发送网络请求:
					            byte[] response = post.send();
					            if (response == null || response.length==0)
					                throw new Exception("返回的数据为空");
					           String path = null;
					            // Only replies longer than 100 bytes are tried as an image. A
					            // 60-byte reply skips decoding and is treated as text, and a reply
					            // that does not decode is treated as text as well.
					            if(response.length > 100){
					            	Bitmap bmp = BitmapUtil.decodeBytes(response);
						            if(bmp != null){
						            	path = FileUtils.saveBitmap(bmp, savefileName);
						            }
					            }
					            // An empty path means saving failed or nothing was decoded, and
					            // the bytes are then read as UTF-8 text.
					            if(!StringUtil.isEmpty(path)){
					            	return path;
					            }else{
					            	// If the text is empty, doInBackground returns null with no
					            	// error fields set, so handleResult passes null to
					            	// onVolleyError and onMessage.
					            	String res = new String(response, "utf-8");
							        if(!StringUtil.isEmpty(res)){
							        	return res;
							        }
					            }
					        } catch(NetException ex){
					        	ex.printStackTrace();
					        	errorMessage = cxt.getString(R.string.unable_connect_net);
	                            volleyError = new ServerError();
					        }catch(SocketTimeoutException ex){
								  ex.printStackTrace();
								  errorMessage = cxt.getString(R.string.time_out_error);
		      	                  volleyError = new TimeoutError();
							} catch (Exception e) {
					            e.printStackTrace();
					            errorMessage = cxt.getString(R.string.net_visit_exception);
					            volleyError = new NoConnectionError();
					        }
						 	return null;
					}

					@Override
					protected void onPostExecute(String result) {
						handleResult(result);
					}
					
					protected void handleResult(String response){
						super.onPostExecute(response);
					    // A result counts as a downloaded file only when it is an absolute path
					    // that exists. Other text is parsed as JSON, text that is not JSON is
					    // dropped, and no result reaches onVolleyError and onMessage.
					    if (!StringUtil.isEmpty(response) && response.startsWith(File.separator)) {
					        File file = new File(response);
					        if (file.exists()) {
					        	// callBack may be null, so it is checked before use.
					        	if (callBack != null) callBack.onSuccess(response);
					            return;
					        }
					    } 
					    try {
							if(!StringUtil.isEmpty(response)){
								JSONObject resJson  = new JSONObject(response);
								handleDownloadResponse(cxt, urlStr,reqParams, savefileName, resJson, callBack);
							} else if (callBack != null) {
								// Failures are reported to the callback as onVolleyError first and
								// then onMessage.
								callBack.onVolleyError(volleyError);
								callBack.onMessage(errorMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				downloadTask.execute();
			} else {
				// The download is retried through downloadFile itself once a cookie is present;
				// otherwise the caller gets the unable_connect_net text.
				DebugLog.logInfo(logTag, "没有cookie信息,重新拿取cookie信息");
				Map<String , String> params0 = new HashMap<String , String> ();
				params0.put("comCode", AppHelper.getComCode(cxt));
				params0.put("lang", getLanguage(cxt));
				signParams(params0);
				ApiStringCallback callBack0 = new ApiStringCallback() {

					@Override
					public void onSuccess(String data) {
						// 这里看是否已经取到了cookie
						if (!StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
							downloadFile(cxt, urlStr, reqParams, savefileName, callBack);
						} else {
						    if (callBack != null)
						        callBack.onMessage(cxt.getString(R.string.unable_connect_net));
						}
					}

				@Override
				public void onMessage(String msg) {
					if (callBack != null)
						callBack.onMessage(msg);
				}

				@Override
				public void onVolleyError(VolleyError error) {
					if(callBack != null)callBack.onVolleyError(error);
				}
			};
				startRequest(cxt, ApiUrls.sessionUrl, params0, callBack0);
			}
		}

	/**
	 * Handles a JSON reply that came back instead of a file. Unlike handleResponse, it does not
	 * check the activity state and does not refresh the token.
	 */
	private static void handleDownloadResponse(final Context context, final String url, final Map<String, String> params, 
			final String saveName, JSONObject response, final ApiStringCallback callBack) {
		DebugLog.logInfo(logTag, "onResponse_listener ======" + response.toString());
		// A download reply with no status object produces no callback at all.
		JSONObject jsonStatus = response.optJSONObject("status");
		if (jsonStatus == null) {
			return;
		}
		// status
		boolean isSuccess = jsonStatus.optBoolean("success");
		final String msg = jsonStatus.optString("msg");
		final String code = jsonStatus.optString("code");

		// A successful status only logs here, and the callback is never called because no file was
		// saved.
		if (isSuccess) {
			if ("ic0001".equals(code)) {
				DebugLog.logInfo(logTag, "下载文件居然返回json数据，而且code==ic00001");
				DebugLog.logInfo(logTag, "正确的获取到了data部分的数据.");

			}
			// 请求成功
		} else {
			if ("ic0002".equals(code)) {
				// 清楚token
				DebugLog.logWarn(logTag, "请先登录再操作!");
				// Here ic0002 clears login info through the application context and opens the
				// login screen instead of refreshing the token as handleResponse does.
				MyApplication.clearLoginInfo(MyApplication.getContext());
				if (null != callBack) {
					if (callBack instanceof CodeErrorCallback
                            || callBack instanceof SimpleCallback) {
						final CodeErrorCallback codeErrorCallback = (CodeErrorCallback) callBack;
						// 第一优先,如果本接口是符合CodeErrorCallback的子类,则交个子类
						codeErrorCallback.onError(code, msg);
						timeoutMs = -1;
					} else {
						// 第二优先,如果是普通的接口,则交个下一个接口处理
						callBack.onMessage(msg);
                        timeoutMs = -1;
					}
				}
				DebugLog.logInfo(logTag, "跳转到登录界面");
				Bundle bundle = new Bundle();
				bundle.putBoolean("back2homePage", true);
				startActivity(context, LoginActivity.class, bundle);

			} else if ("ic0003".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
			} else if ("ec0000".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 参数错误，请重试");
			} else if ("ec0001".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 缺少参数，或参数为空");
			} else if ("ec0002".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
			} else if ("ec0003".equals(code)) {
				DebugLog.logWarn(logTag, "响应的code：" + code + ", 系统错误，请稍后重试！");
			}

			// Every failed download status reaches onMessage, including ic0002, which has already
			// notified the callback above.
			if (null != callBack) {
				callBack.onMessage(msg);
			}
		}
	}

	/**
	 * A BaseActivity context opens the screen itself. Any other context falls back to the activity
	 * that AppManager reports as current, and only when its state is 0; otherwise the screen is
	 * not opened and only a log line records it.
	 */
	private static void startActivity(Context context, Class clazz, Bundle bundle){
		if(context instanceof BaseActivity){
			((BaseActivity)context).openActivity(clazz, bundle);
			DebugLog.logInfo(logTag, "在NetHelper中启动跳转到" + clazz.getName() + "成功");
		} else {
			// May be null when no activity is tracked, and the null check then sends the call to
			// the log-only branch.
			BaseActivity baseActivity = AppManager.getInstance().currentActivity();
			if(baseActivity != null && baseActivity.state == 0){
				DebugLog.logInfo(logTag, "在NetHelper中启动跳转到" + clazz.getName() + "成功");
				baseActivity.openActivity(clazz, bundle);
			}else{
				DebugLog.logInfo(logTag, "在NetHelper中启动跳转到" + clazz.getName() + "失败");
			}
		}
	}
}
