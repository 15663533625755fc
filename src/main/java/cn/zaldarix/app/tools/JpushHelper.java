/*
 * Registers a JPush alias for the device: the logged-in user's id, or an empty alias when no user
 * is stored. It records each outcome in preferences. restoreAlias reads those records and retries
 * only what previously failed: the anonymous alias when its flag is "-1", and the user alias when
 * its success flag is false.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import cn.zaldarix.app.bean.UserBean;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.util.Set;

public class JpushHelper {

    public interface AliasCallback {
        void onAliasResult(int i, String s, Set<String> set);
    }

    /**
     * Logs the result code, the message and the returned set, then always forwards them; callback
     * must be non-null, since it is called without a check.
     */
    private static void setAlias(final Context context, String alias, final AliasCallback callback) {
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                DebugLog.logInfo("JpushHelper", "i = " + i + ", s = " + s);
                if (i == 0) {
                    DebugLog.logInfo("JpushHelper", "setJpushAlias 成功.");
                } else {
                    DebugLog.logError("JpushHelper", "setJpushAlias 失败.");
                }
                if (set != null) {
                    for (String item : set) {
                        DebugLog.logInfo("JpushHelper", "item : " + item);
                    }
                }
                callback.onAliasResult(i, s, set);
            }
        });
    }

    public static void restoreAlias(Context context) {
        // The stored login user decides which alias applies; a null parse result or a blank id
        // counts as logged out.
        String userJson = Preferences.getString(context, "login_user", "");
        UserBean bean = JsonUtil.fromJson(userJson, UserBean.class);

        if (bean == null || StringUtil.isEmpty(bean.id)) {
            // 仅在上次匿名别名设置失败("-1")时重试
            String need = Preferences.getString(context, "jpush_set_alias_unlogin", "0");
            // The default "0" means never tried and a success stores "1", so neither triggers a
            // retry.
            if ("-1".equals(need)) {
                setAnonymousAlias(context);
            }
        } else {
            if (!Preferences.getBoolean(context, "jpush_set_alias_login", false)) {
                setUserAlias(context, bean);
            }
        }
    }

    public static void setAnonymousAlias(final Context context) {
        setAlias(context, "", new AliasCallback() {
            @Override
            public void onAliasResult(int i, String s, Set<String> set) {
                DebugLog.logInfo("JpushHelper", "OnSetAliasCallback.onResult()");
                if (i == 0) {
                    // Result code 0 is success; any other code marks the anonymous alias for retry
                    // by restoreAlias.
                    Preferences.putString(context, "jpush_set_alias_unlogin", "1");
                } else {
                    Preferences.putString(context, "jpush_set_alias_unlogin", "-1");
                }
            }
        });
    }

    public static void setUserAlias(final Context context, final UserBean user) {
        DebugLog.logDebug("JpushHelper", "setJpushAlias : user.id is " + user.id);
        setAlias(context, user.id, new AliasCallback() {
            @Override
            public void onAliasResult(int i, String s, Set<String> set) {
                DebugLog.logInfo("JpushHelper", "OnSetAliasCallback.onResult()");
                if (i == 0) {
                    // A false flag, written on failure or simply absent, makes restoreAlias try
                    // the user alias again.
                    Preferences.putBoolean(context, "jpush_set_alias_login", true);
                } else {
                    Preferences.putBoolean(context, "jpush_set_alias_login", false);
                }
            }
        });
    }

}
