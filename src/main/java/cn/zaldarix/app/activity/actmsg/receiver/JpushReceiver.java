/*
 * Receives JPush broadcasts and hands each one to PushMsgServer as a service intent. Custom
 * messages and displayed notifications both become an "add" request. Its receiver, date and type
 * start from defaults, and any non-empty field in the message's JSON extra replaces them. An
 * opened notification becomes a "querybyid" request carrying only the message and notification
 * ids. Nothing is kept between broadcasts; every value is read from the incoming bundle.
 */
package cn.zaldarix.app.activity.actmsg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.activity.actmsg.ExtraMsg;
import cn.jpush.android.api.JPushInterface;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {//自定义消息
            //消息为服务端推送
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);//标题
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extraMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

            // The extra is optional JSON; receiver starts as "all", date as the current time and
            // type as "custom". A field from the extra replaces its default only when non-empty.
            // For example {"receiver":"u1"} gives receiver u1, the current time and type custom.
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String receiver = "all";
            String date = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            String type = "custom";
            if (!StringUtil.isEmpty(extra)) {
                // parseExtra hands back a fresh ExtraMsg even for malformed JSON, so a bad extra
                // leaves the defaults in place.
                ExtraMsg msg = parseExtra(extra);
                if (msg != null) {
                    if (!StringUtil.isEmpty(msg.getReceiver())) {
                        receiver = msg.getReceiver();
                    } else {
                        receiver = "all";
                    }
                    // The extra's time string is used as given, with no check against the
                    // yyyy-MM-dd HH:mm:ss format used for the default.
                    if (!StringUtil.isEmpty(msg.getTime())) {
                        date = msg.getTime();
                    }
                    if (!StringUtil.isEmpty(msg.getType())) {
                        type = msg.getType();
                    }
                }
            }
            // Custom messages have no notification id, so -1 is passed in its place, along with
            // the default title "消息".
            startMessageService(context, title, content, extraMsgId, receiver, date, type, -1, "消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {//通知
            String extraMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            // Bundle.getInt yields 0 when the key is absent.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String receiver = "all";
            String date = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            // The notification path starts from type "system" but otherwise merges the extra
            // exactly like the custom-message path.
            String type = "system";
            if (!StringUtil.isEmpty(extra)) {
                ExtraMsg msg = parseExtra(extra);
                if (msg != null) {
                    if (!StringUtil.isEmpty(msg.getReceiver())) {
                        receiver = msg.getReceiver();
                    } else {
                        receiver = "all";
                    }
                    if (!StringUtil.isEmpty(msg.getTime())) {
                        date = msg.getTime();
                    }
                    if (!StringUtil.isEmpty(msg.getType())) {
                        type = msg.getType();
                    }
                }
            }

            startMessageService(context, title, content, extraMsgId, receiver, date, type, notificationId, "系统消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {//通知被用户打开
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extraMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

            // A tap on a notification only asks the service to look the message up; nothing from
            // the extra is read here.
            queryMessageById(context, notificationId, extraMsgId);
        }
    }

    /**
     * optString returns "" for a missing key, not null, so absent keys come out as empty strings.
     * On a JSONException no setter runs, the trace is printed and the untouched object is still
     * returned.
     */
    private ExtraMsg parseExtra(String extra) {
        ExtraMsg msg = new ExtraMsg();
        try {
            JSONObject jsonObj = new JSONObject(extra);
            String receiver = jsonObj.optString("receiver");
            String type = jsonObj.optString("type");
            String time = jsonObj.optString("time");
            msg.setReceiver(receiver);
            msg.setTime(time);
            msg.setType(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Packs the fields under fixed key names that PushMsgServer reads; the time argument is stored
     * under "date", not "time".
     */
    private void startMessageService(Context context, String title, String content, String extraMsgId, String receiver, String time, String type, int notificationId, String defaultTitle) {
        Intent intent = new Intent(context, PushMsgServer.class);
        // The action string selects the add handling inside PushMsgServer; the query path below
        // uses a different action on the same service.
        intent.setAction("cn.zaldarix.app.pushmsg.add");
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", content);
        b.putString("extraMsgId", extraMsgId);
        b.putInt("notificationId", notificationId);
        b.putString("defaultTitle", defaultTitle);
        b.putString("type", type);
        b.putString("date", time);
        b.putString("receiver", receiver);
        intent.putExtras(b);
        context.startService(intent);
    }

    private void queryMessageById(Context context, int notificationId, String extraMsgId) {
        Intent intent = new Intent(context, PushMsgServer.class);
        intent.setAction("cn.zaldarix.app.pushmsg.querybyid");
        Bundle b = new Bundle();
        // Here the message id goes under "msgId", while the add request uses "extraMsgId".
        b.putString("msgId", extraMsgId);
        b.putInt("notificationId", notificationId);
        intent.putExtras(b);
        context.startService(intent);
    }

}
