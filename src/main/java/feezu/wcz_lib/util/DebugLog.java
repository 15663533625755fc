/*
 * Static logging helpers that send each message to Android logcat when debugEnabled is set, and to
 * FileLogger's file log whatever that flag says. Each call builds its tag from its first argument:
 * a String is used as the tag itself, and any other object gives its class's simple name. A null
 * object logs nothing in any method, and an empty message logs nothing in the single-message
 * methods. The level letter passed to FileLogger picks the log4j level of the file entry.
 */
package feezu.wcz_lib.util;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Log工具，类似android.util.Log。
 * tag由传入的对象自动产生。
 *
 */
public final class DebugLog {

    /**
     * Gates only the logcat output of these methods; file logging is switched separately inside
     * FileLogger.
     */
    public static boolean debugEnabled = true;

    public static boolean verboseEnabled = true;

    public static boolean warnEnabled = true;

    /**
     * Sets debugEnabled and verboseEnabled together; warnEnabled is left as it is.
     */
    public static final void setEnabled(boolean enable) {
        debugEnabled = enable;
        verboseEnabled = enable;
    }

    /**
     * Logs under the fixed tag "debug" and only to logcat, never to the file.
     */
    public static final void printInfo(String msg) {
        if (debugEnabled) {
            Log.i("debug", msg);
        }
    }


    /**
     * Formats with String.format, so having fewer arguments than placeholders throws before
     * anything is logged.
     */
    public static final void printFormatted(String msg, Object... format) {
        printInfo(String.format(msg, format));
    }


    /**
     * Writes the map as key=value pairs between arrow markers, in the map's own iteration order; a
     * null or empty map logs nothing.
     */
    public static void logRequestParams(Object obj, Map map) {
        if (obj != null && map != null && map.size() > 0) {
            StringBuilder sb = new StringBuilder("请求参数:");
            sb.append("---------> ");
            Iterator<Map.Entry> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Integer> entry = entries.next();
                sb.append(String.valueOf(entry.getKey()) + "=" + String.valueOf(entry.getValue()) + ",");
            }
            // Drops the trailing comma, which is always the last character because the map is
            // non-empty here. For example, {a=1, b=2} becomes ...a=1,b=2 before the closing arrow.
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            sb.append("<----------------");
            String result = sb.toString();
            String objStr = getTag(obj);
            if (debugEnabled) {
                Log.i(objStr, result);
            }
            FileLogger.getInstance().log('i', objStr, result);
        }
    }

    /**
     * A null or empty list still logs, as "list:[  ]"; only a null object stops the call.
     */
    public static void logList(Object obj, List list) {
        if (obj == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("list:[ ");
        if (obj != null && list != null && list.size() > 0) {
            for (Object item : list) {
                // List items must be non-null, since toString is called on each one.
                sb.append(item.toString() + ",");
            }
        }
        String result;
        // The prefix "list:[ " is 7 characters, so a longer builder means items were appended and
        // it ends in a comma, which is replaced by " ]". For example, items 1 and 2 give "list:[
        // 1,2 ]".
        if (sb.length() > 7) {
            result = sb.substring(0, sb.length() - 1) + " ]";
        } else {
            result = sb.append(" ]").toString();
        }
        String objStr = getTag(obj);
        if (debugEnabled) {
            Log.i(objStr, result);
        }
        FileLogger.getInstance().log('i', objStr, result);
    }


    public static void logInfo(Object obj, String msg) {
        if (obj == null || StringUtil.isEmpty(msg)) {
            return;
        }
        String objStr = getTag(obj);
        if (debugEnabled) {
            Log.i(objStr, msg);
        }
        FileLogger.getInstance().log('i', objStr, msg);
    }

    /**
     * Uses the verbose level in logcat but records the file entry with type 'i'.
     */
    public static void logVerbose(Object obj, String msg) {
        if (obj == null || StringUtil.isEmpty(msg)) {
            return;
        }
        String objStr = getTag(obj);
        if (debugEnabled) {
            Log.v(objStr, msg);
        }
        FileLogger.getInstance().log('i', objStr, msg);
    }

    public static void logError(Object obj, String msg) {
        if (obj == null || StringUtil.isEmpty(msg)) {
            return;
        }
        String objStr = getTag(obj);
        if (debugEnabled) {
            Log.e(objStr, msg);
        }
        FileLogger.getInstance().log('e', objStr, msg);
    }

    public static void logDebug(Object obj, String msg) {
        if (obj == null || StringUtil.isEmpty(msg)) {
            return;
        }
        String objStr = getTag(obj);
        if (debugEnabled) {
            Log.d(objStr, msg);
        }
        FileLogger.getInstance().log('d', objStr, msg);
    }

    public static void logWarn(Object obj, String msg) {
        if (obj == null || StringUtil.isEmpty(msg)) {
            return;
        }
        String objStr = getTag(obj);
        if (debugEnabled) {
            Log.w(objStr, msg);
        }
        FileLogger.getInstance().log('w', objStr, msg);
    }

    /**
     * Expects a non-null obj; every public caller checks this before calling.
     */
    private static String getTag(Object obj) {
        String objStr;
        if (obj instanceof String) {
            objStr = obj.toString();
        } else {
            objStr = obj.getClass().getSimpleName();
        }
        return objStr;
    }
}
