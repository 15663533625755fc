/*
 * Holds process-wide state for the app: the current and located city as static City objects, file
 * names under an external-storage work folder, a stored application context and a lazily opened
 * database session. onCreate stores the context first, sets up crash handling and log cleanup,
 * turns logging off, resets the resource configuration to defaults and then opens the database.
 * Static helpers reach a context through getContext, which falls back to AppManager's current
 * activity when appContext is still unset. clearLoginInfo wipes login and invoice preferences and
 * the cached card images, while getDeviceId and getDeviceType compute a value once and cache it in
 * preferences.
 */
package cn.zaldarix.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.greendao.gen.DaoMaster;
import cn.zaldarix.app.greendao.gen.DaoSession;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.CrashHandler;
import cn.zaldarix.app.net.JsonObjectPostRequest;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.app.tools.JpushHelper;


import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.FileLogger;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import org.greenrobot.greendao.database.Database;

import java.io.File;
import java.util.UUID;

public class MyApplication extends Application {
	public static City location = null;
	public static City currentCity = null;// 当前城市
	static {
		// Runs at class load, so currentCity is never null on first read; it starts as a City with
		// empty id and name and zero coordinates.
		MyApplication.resetCurrentCity();
	}

	/**
	 * Work folder directly under the external storage root; clearLoginInfo builds each image path
	 * as root/rentapp/file name.
	 */
	public static String appDirectory = "rentapp";// app 工作 目录.
	public static String DAMAGE_FOLDER = "damage";
	public static String evaluateDirectory = "evaluate";
	public static String idCardFileName = "id_card.png";
	public static String driverCardFileName = "driver_card.png";
	public static String workCardFileName = "work_card.png";
	public static String holdIdCardFileName = "holdyourid_card.png";
	public static String headFileName = "head.png";

	/**
	 * Reuses the existing City object when there is one, so code already holding a reference to
	 * currentCity sees the cleared fields.
	 */
	public static void resetCurrentCity() {
		if (MyApplication.currentCity == null) {
			MyApplication.currentCity = new City();
		}
		MyApplication.currentCity.cityId = "";
		MyApplication.currentCity.cityName = "";
		MyApplication.currentCity.latitude = 0;
		MyApplication.currentCity.longitude = 0;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded once app code starts.
		MultiDex.install(base);
	}

	/**
	 * 设置当前城市
	 *
	 * @param otherCity
	 */
	public static void setCurrentCity(City otherCity) {
		// otherCity must not be null, because the log line reads its fields before the assignment;
		// the reference is stored as is, not copied.
		DebugLog.logInfo("MyApplication", "setCurrentCity otherCity : cityId="
				+ otherCity.cityId + ", cityName=" + otherCity.cityName
				+ ", initial=" + otherCity.initial + ", latitude="
				+ otherCity.latitude + ", longitude=" + otherCity.longitude);
		MyApplication.currentCity = otherCity;
	}

	/**
	 * <p>
	 * 获取一个有效的 {@link Context}。
	 * </p>
	 * <p>
	 * 优先判断 appContext，其次为 AppManager 的当前 Activity，
	 * 如果都不满足，则返回 null 表示无有效的 context。
	 * </p>
	 *
	 * @return {@link Context} 类型的，也即 ApplicationContext。
	 */
	public static Context getContext() {
		// appContext comes first; if onCreate and init have not stored one yet, the current
		// activity from AppManager is returned instead.
		if (MyApplication.appContext != null) {
			return MyApplication.appContext;
		}
		AppManager appManager = AppManager.getInstance();
		if (appManager != null) {
			return appManager.currentActivity();
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before everything else so static helpers used during the rest of setup can reach
		// a context through getContext.
		appContext = getApplicationContext(); // 存储到本地 ApplicationContext
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		FileLogger.getInstance().cleanOldLogs();

		// /1. 关闭日志打印
		DebugLog.setEnabled(false);
		EncryptToken.getInstance().setDebugEnabled(false);

		// /2.
		Resources res = super.getResources();
		// A fresh default Configuration replaces the current one on these resources, so system
		// values such as the user's font scale are not applied.
		Configuration config = new Configuration(); // 获得设置对象
		config.setToDefaults(); // 恢复默认值
		res.updateConfiguration(config, res.getDisplayMetrics());

		// /3. 初始化数据库.
		initDatabase();

	}

	/** Keeps the application context of context when onCreate has not stored one yet. */
	public static void init(Context context) {
		// Only fills appContext when it is unset; getApplicationContext keeps a passed-in activity
		// from being held in a static field.
		if (appContext == null && context != null) {
			appContext = context.getApplicationContext();
		}
	}

	/** 车牌号显示: 省份简称和发牌机关代号后加"·", 如 "京A·12345"; 空值返回 "". */
	public static String formatLicense(String license) {
		if (StringUtil.isEmpty(license)) {
			return "";
		}
		// Example: " 京a12345 " trims and upper-cases to "京A12345", which becomes "京A·12345"; input
		// of two chars or fewer, or already holding '·', is returned unchanged, so a second call
		// adds no extra dot.
		String plate = license.trim().toUpperCase();
		if (plate.length() <= 2 || plate.indexOf('·') >= 0) {
			return plate;
		}
		return plate.substring(0, 2) + "·" + plate.substring(2);
	}

	/** 获取 ApplicationContext 注意：没有强制应用程序已启动，使用须注意处理 null */
	public static Context getAppContext() {
		return appContext;
	}

	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		PackageManager pm = getPackageManager();
		try {
			info = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Never returns null; on a failed lookup callers get an empty PackageInfo whose fields
		// keep their default values.
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	/**
	 * 获取当前版本号.
	 *
	 * @return 版本code
	 */
	public int getVersionCode() {
		// Stays -1 when the package lookup throws.
		int versionCode = -1;
		PackageManager manager = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			DebugLog.logError("MyApplication", "PackageInfo is null.");
		}
		return versionCode;
	}

	/**
	 * 获取当前的版本名称.
	 *
	 * @return 版本名称
	 */
	public String getVersionName() {
		PackageInfo pipackageInfo = getPackageInfo();
		// When the lookup failed, the empty PackageInfo from getPackageInfo yields a null
		// versionName here.
		return pipackageInfo != null ? pipackageInfo.versionName : "0";
	}

	/**
	 * unlogin user. 清楚登录缓存信息.
	 */
	public static void clearLoginInfo(Context context) {
		DebugLog.logInfo("MyApplication",
				"call method : MyApplication -> unlogin()");
		// With no usable context, the method returns before clearing anything.
		if (context == null) {
			context = MyApplication.getContext();
			if (context == null) {
				DebugLog.logError("MyApplication",
						"MyApplication -> unlogin()  context is null.");
				return;
			}
		}
		/** 清空cookie. */
		JsonObjectPostRequest.sharedCookie = null;
		// put token and login_user
		Preferences.putString(context, "user_phone", null);
		// Login keys are written as null and the invoice keys below as empty strings, so readers
		// must treat both as missing.
		Preferences.putString(context, "user_pwd", null);
		Preferences.putString(context, "user_login_token", null);
		Preferences.putString(context, "login_user", null);

		Preferences.putString(context, "INVOICE_HEADER", "");
		Preferences.putString(context, "INVOICE_NUMBER", "");
		Preferences.putString(context, "INVOICE_LINKMAN", "");
		Preferences.putString(context, "INVOICE_PHONE", "");
		Preferences.putString(context, "INVOICE_ADDRESS", "");

		// 清除本地保存的头像. 证件照 ,驾驶证,工作证
		File head = new File(Environment.getExternalStorageDirectory(),
				File.separator + MyApplication.appDirectory + File.separator
						+ MyApplication.headFileName);
		// The images sit under the external storage root, for example root/rentapp/id_card.png.
		File idPic = new File(Environment.getExternalStorageDirectory(),
				File.separator + MyApplication.appDirectory + File.separator
						+ MyApplication.idCardFileName);

		File driverPic = new File(Environment.getExternalStorageDirectory(),
				File.separator + MyApplication.appDirectory + File.separator
						+ MyApplication.driverCardFileName);

		File wordCardPic = new File(Environment.getExternalStorageDirectory(),
				File.separator + MyApplication.appDirectory + File.separator
						+ MyApplication.workCardFileName);

		// A failed delete is only logged; the remaining files are still tried.
		if (head != null && head.exists()) {
			if (!head.delete()) {
				DebugLog.logError("MyApplication",
						"MyApplication -> unlogin()  delete headPic fail");
			}
		}
		if (idPic != null && idPic.exists()) {
			if (!idPic.delete()) {
				DebugLog.logError("MyApplication",
						"MyApplication -> unlogin()  delete idPic fail.");
			}
		}
		if (driverPic != null && driverPic.exists()) {
			if (!driverPic.delete()) {
				DebugLog.logError("MyApplication",
						"MyApplication -> unlogin()  delete driverPic fail.");
			}
		}
		if (wordCardPic != null && wordCardPic.exists()) {
			if (!wordCardPic.delete()) {
				DebugLog.logError("MyApplication",
						"MyApplication -> unlogin()  delete wordCardPic fail.");
			}
		}
		// 清除保存到sp的蓝牙信息
		Preferences.putString(MyApplication.getContext(), "bluetoothInfo", "");
		// 推送停止
		JpushHelper.setAnonymousAlias(MyApplication.getContext());// push stop
	}

	/**
	 * 获取设备ID
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// Computed once; later calls return the value stored under "device_id" in preferences.
		String deviceId = Preferences.getString(context, "device_id", "");
		if (StringUtil.isEmpty(deviceId)) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				final TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				final String tmDevice, tmSerial, androidId;
				// Concatenating with "" turns a null return into the text "null", so the hashCode
				// calls below cannot throw on null.
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
				androidId = ""
						+ android.provider.Settings.Secure.getString(context
								.getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);

				// The UUID takes androidId's hash as its high 64 bits and, for its low 64 bits,
				// the device ID hash shifted into the upper half ORed with the SIM serial hash.
				long lhs = tmDevice.hashCode();
				long rhs = tmSerial.hashCode();
				long mostSigBits = androidId.hashCode();
				long leastSigBits = (lhs << 32) | rhs;

				UUID deviceUuid = new UUID(mostSigBits, leastSigBits);
				deviceId = deviceUuid.toString();
			}
			// Reached when permission is missing; the first 18 chars of a random UUID are its
			// first three groups, e.g. "unknown_device_id-1a2b3c4d-5e6f-7a8b".
			if (StringUtil.isEmpty(deviceId)) {
				deviceId = "unknown_device_id-"
						+ UUID.randomUUID().toString().substring(0, 18);
			}
			// Saved so the same value comes back on later calls, even if the permission is granted
			// afterwards.
			Preferences.putString(context, "device_id", deviceId);
		}
		return deviceId;
	}

	/***
	 * 获取设备的厂商 型号.
	 *
	 * @param activity
	 * @return
	 */
	public static String getDeviceType(BaseActivity activity) {
		String deviceType = Preferences.getString(activity, "device_type", "");
		if (StringUtil.isEmpty(deviceType)) {
			Build build = new Build();
			StringBuilder deviceTypeBuffer = new StringBuilder();
			// Builds up to three parts joined by "-": manufacturer or brand, model or product,
			// then user or device, e.g. "Maker-ModelX-builder".
			if (!StringUtil.isEmpty(Build.MANUFACTURER)) {
				deviceTypeBuffer.append(Build.MANUFACTURER).append("-");
			} else if (!StringUtil.isEmpty(Build.BRAND)) {
				deviceTypeBuffer.append(Build.BRAND).append("-");
			}
			if (!StringUtil.isEmpty(Build.MODEL)) {
				deviceTypeBuffer.append(Build.MODEL).append("-");
			} else if (!StringUtil.isEmpty(Build.PRODUCT)) {
				deviceTypeBuffer.append(Build.PRODUCT).append("-");
			}

			if (!StringUtil.isEmpty(Build.USER)) {
				deviceTypeBuffer.append(Build.USER);
			} else if (!StringUtil.isEmpty(Build.DEVICE)) {
				deviceTypeBuffer.append(Build.DEVICE);
			}
			deviceType = deviceTypeBuffer.toString();
			// 保存到本地
			if (!StringUtil.isEmpty(deviceType)) {
				// Saved through getContext(), while the fallback below writes through activity.
				Preferences.putString(MyApplication.getContext(), "device_type",
						deviceType);
			}
		}
		// Used only when every Build field checked is empty; the random suffix is stored so it
		// stays stable.
		if (StringUtil.isEmpty(deviceType)) {
			deviceType = "unknown_device_type-"
					+ UUID.randomUUID().toString().substring(0, 18);
			Preferences.putString(activity, "device_type", deviceType);
		}
		DebugLog.logInfo("MyApplication", "getDeviceType =  " + deviceType);
		return deviceType;
	}

	/** string to empty. */
	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 获取 database session 实例.
	 *
	 * @return {@link DaoSession}
	 */
	public DaoSession getDaoSession() {
		// Reopens the database if onCreate has not yet set a session.
		if (daoSession == null)
			initDatabase();
		return daoSession;
	}

	/**
	 * 初始化 database.
	 */
	private synchronized void initDatabase() {
		// Each call creates a new helper, database and session and overwrites the previous three
		// fields.
		databaseHelper = new DaoMaster.DevOpenHelper(this, "push-msgs-db-encrypted");
		database = databaseHelper.getWritableDb();
		daoSession = new DaoMaster(
				database).newSession();
	}

	/**
	 * Set in onCreate or by init; null before either runs.
	 */
	private static Context appContext = null; // ApplicationContext.
	/** database helper 实现. */
	private DaoMaster.DevOpenHelper databaseHelper;
	/** database 实例. */
	private Database database;
	/** database session 实例. */
	private DaoSession daoSession;
}
