/*
 * Builds the broadcasts the JPush client sends an app, delivers them inside Robolectric, and then
 * runs the message service that those broadcasts cause to be started. message, notification and
 * opened differ only in their action and extras. send delivers one broadcast and drains the
 * resulting service starts; runServices can also be called alone after a screen starts the
 * service.
 */
package cn.zaldarix.app.activity.actmsg;

import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for push messages: the broadcasts the JPush client would send the app, and running
 * the message service the app started, as the system would.
 */
public final class Push {
    private Push() {
    }

    /** A custom message as JPush delivers it; extra is its JSON extra (receiver, type, time) or null. */
    public static Intent message(String msgId, String title, String content, String extra) {
        Intent i = broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, msgId, extra);
        i.putExtra(JPushInterface.EXTRA_TITLE, title);
        i.putExtra(JPushInterface.EXTRA_MESSAGE, content);
        return i;
    }

    /** A notification JPush showed. */
    public static Intent notification(String msgId, int notificationId, String title, String alert, String extra) {
        Intent i = broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, msgId, extra);
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        i.putExtra(JPushInterface.EXTRA_ALERT, alert);
        return i;
    }

    /** The user tapped a notification. */
    public static Intent opened(String msgId, int notificationId) {
        Intent i = broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, msgId, null);
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
        return i;
    }

    private static Intent broadcast(String action, String msgId, String extra) {
        Intent i = new Intent(action);
        // JPush broadcasts carry the app's package as category; without it, a receiver filtering
        // on that category would not match.
        i.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        i.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        // A null msgId is still put as a null extra, which lets tests check messages that have no
        // id.
        if (extra != null) i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        return i;
    }

    /** Sends the broadcast to the app (its manifest receiver) and runs what it started. */
    public static void send(Intent broadcast) {
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before its
        // service starts are collected.
        ShadowLooper.idleMainLooper();
        runServices();
    }

    /** Runs the message service for every start the app asked for, in order, as the system would. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Pops starts until none remain, so a start made while one service runs is handled too;
        // starts for other services are consumed and never run.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (PushMsgServer.class.getName().equals(next.getComponent().getClassName())) {
                // Creates the IntentService, runs handleIntent synchronously and destroys it, once
                // per start.
                Robolectric.buildIntentService(PushMsgServer.class, next).create().handleIntent().destroy();
            }
            // Runs what the service posted to the main thread, such as toasts or activity starts.
            ShadowLooper.idleMainLooper();
        }
    }
}
