// Stand-in for the JPush client SDK (not served by any registry): no push connection here.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush client. There is no push connection here: init and debug mode do
 * nothing, an alias is accepted at once (the callback gets code 0 on the main looper), and a push
 * is exercised by sending the app's receiver the broadcast JPush would send, with the action and
 * extras named by the constants below (the JPush API's public values).
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * JPush's own init starts its push service and registers the device; here nothing is started,
     * so no registration broadcast ever arrives.
     */
    public static void init(Context context) {
    }

    /** The alias the app set last, the one pushes to a user would be addressed to (null: none set). */
    public static String currentAlias() {
        return currentAlias;
    }

    private static String currentAlias;

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        currentAlias = alias;
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, (Set<String>) null);
            }
        });
    }

    /** Removes the shown notification with this id, as JPush does for the ones it posted. */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
