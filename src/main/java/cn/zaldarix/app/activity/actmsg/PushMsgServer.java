/*
 * Runs local database work for push messages on the IntentService worker thread, one intent at a
 * time, choosing the operation from the intent action. The operations are add, update, delete,
 * query all visible, query unread, and open one by id. Storage goes through the PushMsgDao of the
 * application's greenDAO DaoSession. Results and changes are announced on the default EventBus as
 * PushMsgsEvent, UnreadMsgsEvent or SyncEvent instead of being returned. A message counts as
 * visible to a user when its receiver is "all" or equals the id parsed from the "login_user"
 * preference JSON.
 */
package cn.zaldarix.app.activity.actmsg;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.greendao.gen.DaoSession;
import cn.zaldarix.app.greendao.gen.PushMsgDao;
import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PushMsgServer extends IntentService {

    private static final String TAG = "PushMsgServer";

    public PushMsgServer(String name) {
        super(name);
    }

    /**
     * The system creates the service through this public no-argument constructor. TAG names the
     * worker thread.
     */
    public PushMsgServer() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        DebugLog.logInfo(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegation is required: IntentService's onStartCommand queues the intent for
        // onHandleIntent and returns the restart mode it chose.
        DebugLog.logInfo(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        DebugLog.logInfo(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PushMsg pushMsg;
        Application app = getApplication();
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        switch (action) {
            case "cn.zaldarix.app.pushmsg.delete":
                DebugLog.logInfo(TAG, "ACTION_DELETE");
                // When the "pushMsg" extra is missing, pushMsg is null, and deleteMsg treats that
                // as a request to delete every message the current user can see.
                pushMsg = (PushMsg) bundle.getSerializable("pushMsg");
                deleteMsg(app, pushMsg);
                break;
            case "cn.zaldarix.app.pushmsg.update":
                DebugLog.logInfo(TAG, "ACTION_UPDATE");
                pushMsg = (PushMsg) bundle.getSerializable("pushMsg");
                updateMsg(app, pushMsg);
                break;
            case "cn.zaldarix.app.pushmsg.query":
                DebugLog.logInfo(TAG, "ACTION_QUERY");
                // The caller only started the service, so the list reaches it as a PushMsgsEvent
                // on the EventBus.
                List<PushMsg> list = queryMsgs(app);
                DebugLog.logList(TAG, list);
                //发出EventBus的query done事件
                EventBus.getDefault().post(new MessageEvents.PushMsgsEvent(list));
                break;
            case "cn.zaldarix.app.pushmsg.add":
                DebugLog.logInfo(TAG, "ACTION_ADD");
                addMsg(app, bundle);
                break;
            case "cn.zaldarix.app.pushmsg.querybyid":
                DebugLog.logInfo(TAG, "ACTION_QUERY_BY_ID");
                findMsgAndJump(app, bundle);
                break;
            case "cn.zaldarix.app.pushmsg.queryunread":
                DebugLog.logInfo(TAG, "ACTION_QUERY_UNREAD");
                List<PushMsg> unreadList = queryUnreadMsgs(app);
                // The unread list is posted on the EventBus in the same way as the full list.
                EventBus.getDefault().post(new MessageEvents.UnreadMsgsEvent(unreadList));
                break;
        }
    }

    /**
     * Reads the message fields from the extras and parses "date" with the pattern yyyy-MM-dd
     * HH:mm:ss before inserting. SyncEvent is posted even when insertMsg skipped a duplicate or a
     * message with an empty id.
     */
    private void addMsg(Application app, Bundle bundle) {
        String title = bundle.getString("title");
        String message = bundle.getString("content");
        String msgId = bundle.getString("extraMsgId");
        // getInt gives 0 when "notificationId" is absent, and insertMsg then stores no
        // notification id.
        int notificationId = bundle.getInt("notificationId");
        String defaultTitle = bundle.getString("defaultTitle");
        String type = bundle.getString("type");
        String timeStr = bundle.getString("date");
        String receiver = bundle.getString("receiver");
        Date receiveTime = DateUtils.parse(timeStr, "yyyy-MM-dd HH:mm:ss");
        insertMsg(app, title, message, msgId, notificationId, defaultTitle, type, receiveTime, receiver);
        //同步到本地数据库之后,
        //发送一个同步事件,来通知所有监听者更新
        EventBus.getDefault().post(new MessageEvents.SyncEvent());
        DebugLog.logInfo(TAG, "addMsgAndPostEventBus");
    }

    /**
     * Opens one message by its id. If the message is not found or no user is logged in, the user
     * sees a toast. A message addressed to another user is refused with only a log entry.
     * Otherwise an unread message is marked read and written back, MsgDetailActivity is started,
     * and the notification is cleared.
     */
    private void findMsgAndJump(Application app, Bundle bundle) {
        String msgId = bundle.getString("msgId");
        int notificationId = bundle.getInt("notificationId");
        DebugLog.logInfo(TAG, "msgId = " + msgId + ", notificationId = " + notificationId);
        PushMsg pushMsg = findMsgById(app, msgId);
        if (pushMsg == null) {
            DebugLog.logInfo(TAG, "在db中没有找到消息数据.");
            ToastUtil.showToast(app, "您查看的消息已经不存在");
        } else {
            String userId = getUserId(app);
            if (StringUtil.isEmpty(userId)) {
                DebugLog.logInfo(TAG, "用户没有登录.");
                ToastUtil.showToast(app, "登录之后才能查看消息");
            } else {
                // Access is allowed when the receiver is "all" or equals the current user id. For
                // example, receiver "42" with user "42" passes, while receiver "7" with user "42"
                // returns here with no toast and no jump.
                if (!("all".equals(pushMsg.getReceiver()) || pushMsg.getReceiver().equals(userId))) {
                    DebugLog.logError(TAG, "当前用户不能查看这个用户的信息详情 : msg receiver : " + pushMsg.getReceiver() + ", current userId : " + userId);
                    return;
                }
                // Only read status 0 leads to a write, so opening a message that was already read
                // does no update.
                if (pushMsg.getReadStatus() == 0) {
                    pushMsg.setReadStatus(1);
                    updateMsg(app, pushMsg);
                }
                jumpToMsgDetail(app, pushMsg);
                // The notification is cleared only after a successful open, so it stays in the
                // tray in the refused and not-found cases.
                JPushInterface.clearNotificationById(app, notificationId);
                DebugLog.logInfo(TAG, "findMsgAndJumpAndClearNotice done");
            }
        }
    }

    /**
     * Returns a message only when the raw ID query finds exactly one row. Zero rows or several
     * rows give null.
     */
    private PushMsg findMsgById(Context ctx, String msgId) {
        PushMsg retVal = null;
        Context app = ctx.getApplicationContext();
        DaoSession daoSession = ((MyApplication) app).getDaoSession();
        PushMsgDao dao = daoSession.getPushMsgDao();
        List<PushMsg> list = dao.queryRaw("where ID = ?", String.valueOf(msgId));
        if (list != null && list.size() == 1) {
            retVal = list.get(0);
            if (retVal != null) {
                DebugLog.logInfo(TAG, "findMsgFromDb done pushMsg is " + retVal.toString());
            }
        }
        return retVal;
    }

    private void insertMsg(Context ctx, String title, String msgContent, String msgId,
                           int notificationId, String defaultTitle, String type, Date receiveDate, String receiver) {
        DebugLog.logInfo(TAG, "insertMsg2Db : title =" + title +
                ",message = " + msgContent +
                ", msgId = " + msgId +
                ",notificationId = " + notificationId +
                ",defaultTitle = " + defaultTitle +
                ", type = " + type +
                ", date = " + receiveDate +
                ", receiver = " + receiver
        );
        Context app = ctx.getApplicationContext();
        DaoSession daoSession = ((MyApplication) app).getDaoSession();
        if (daoSession != null) {
            PushMsgDao dao = daoSession.getPushMsgDao();
            String where = "where ID = ?";
            // A row with this ID is inserted only if none exists yet, so a message delivered twice
            // is stored once. When daoSession is null, nothing is queried or inserted.
            List<PushMsg> list = dao.queryRaw(where, String.valueOf(msgId));
            if ((list != null) && (list.size() > 0)) {
                DebugLog.logInfo(TAG, "数据库中已经存在相同的数据,不能插入数据");
            } else {
                PushMsg pushMsg = new PushMsg();
                // An empty id stores nothing, since every other action here looks messages up by
                // ID.
                if (!StringUtil.isEmpty(msgId)) {
                    pushMsg.setId(msgId);
                    // A notification id of 0 or less leaves the field unset. That includes the 0
                    // getInt returns for a missing extra. Otherwise the id is stored as text, so
                    // 12 becomes "12".
                    if (notificationId > 0)
                        pushMsg.setNotificationId("" + notificationId);
                    pushMsg.setContent(msgContent);
                    // An empty title falls back to defaultTitle.
                    if (!StringUtil.isEmpty(title)) {
                        pushMsg.setTitle(title);
                    } else {
                        pushMsg.setTitle(defaultTitle);
                    }
                    pushMsg.setReceiveDate(receiveDate);
                    pushMsg.setType(type);
                    pushMsg.setReceiver(receiver);
                    // Every inserted message starts unread. queryUnreadMsgs counts it until
                    // findMsgAndJump marks it read.
                    pushMsg.setReadStatus(0);
                    dao.insert(pushMsg);
                    DebugLog.logInfo(TAG, "insertMsg2Db done.");
                } else {
                    DebugLog.logError(TAG, "消息id为null");
                }
            }
        }
    }

    private void jumpToMsgDetail(Context ctx, PushMsg pushMsg) {
        if (pushMsg != null) {
            Intent intent = new Intent(ctx, MsgDetailActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("msg", pushMsg);
            intent.putExtras(bd);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            DebugLog.logInfo(TAG, "jump2MsgDetailActivity to jump");
        } else {
            DebugLog.logError(TAG, "jump2MsgDetailActivity fail , params pushMsg is null.");
        }
    }

    private void updateMsg(Context app, PushMsg pushMsg) {
        DebugLog.logInfo(TAG, "updatePushMsg()");
        // The cast requires the passed context to be the MyApplication instance. update writes the
        // entity's fields to the row with the same key.
        DaoSession daoSession = ((MyApplication) app).getDaoSession();
        if (daoSession != null) {
            PushMsgDao dao = daoSession.getPushMsgDao();
            dao.update(pushMsg);
        }
    }

    /**
     * Matches messages addressed to "all", OR-ed with those addressed to the logged-in user's id
     * when one can be parsed from "login_user". Results are sorted oldest first by receive date.
     * Without a session it returns an empty list.
     */
    private List<PushMsg> queryMsgs(Context app) {
        List<PushMsg> list = new ArrayList<>();
        DaoSession daoSession = ((MyApplication) app).getDaoSession();
        if (daoSession != null) {
            PushMsgDao dao = daoSession.getPushMsgDao();
            QueryBuilder<PushMsg> builder = dao.queryBuilder();

            WhereCondition.StringCondition sc = new WhereCondition.StringCondition("receiver = 'all'");
            String resStr = Preferences.getString(app, "login_user", "");
            UserBean user = JsonUtil.fromJson(resStr, UserBean.class);
            if (user != null && !StringUtil.isEmpty(user.id)) {
                DebugLog.logInfo(TAG, "queryPushMsgs userBean.id = " + user.id);
                WhereCondition.StringCondition sc2 = new WhereCondition.StringCondition("receiver = ?", user.id);
                builder.whereOr(sc, sc2);
            } else {
                builder.where(sc);
            }
            builder.orderAsc(PushMsgDao.Properties.ReceiveDate);
            list = builder.list();
        }
        DebugLog.logInfo(TAG, "queryPushMsgs list size = " + list.size());
        return list;
    }

    /**
     * Returns "" when no user bean can be parsed. Otherwise it returns the bean's id as it stands.
     */
    private String getUserId(Context app) {
        String resStr = Preferences.getString(app, "login_user", "");
        UserBean user = JsonUtil.fromJson(resStr, UserBean.class);
        String userId = "";
        if (user != null)
            userId = user.id;
        return userId;
    }

    /**
     * 查询未读的消息
     */
    private List<PushMsg> queryUnreadMsgs(Context app) {
        // The raw SQL is built by hand so the number of bind arguments matches the placeholders.
        // With a user id it becomes "where READ_STATUS = 0 AND ( RECEIVER = 'all' or RECEIVER =
        // ?)", bound to that id. Without one, the parenthesis closes after 'all' and no argument
        // is passed.
        String resStr = Preferences.getString(app, "login_user", "");
        String userId = "";
        StringBuilder sql = new StringBuilder();
        sql.append("where READ_STATUS = 0 AND ( RECEIVER = 'all'");
        if (!StringUtil.isEmpty(resStr)) {
            UserBean user = JsonUtil.fromJson(resStr, UserBean.class);
            if (user != null)
                userId = user.id;
        }
        if (!StringUtil.isEmpty(userId))
            sql.append(" or RECEIVER = ?)");
        else
            sql.append(")");
        PushMsgDao dao = getDao();
        List<PushMsg> list = StringUtil.isEmpty(userId)
                ? dao.queryRaw(sql.toString())
                : dao.queryRaw(sql.toString(), userId);
        DebugLog.logInfo(TAG, "getUnreadMsgs retVal list size = " + list.size());
        return list;
    }

    /**
     * Takes the session from this service's own application object instead of from a passed
     * context.
     */
    private PushMsgDao getDao() {
        PushMsgDao retVal;
        MyApplication app = (MyApplication) getApplication();
        DaoSession daoSession = app.getDaoSession();
        retVal = daoSession.getPushMsgDao();
        return retVal;
    }

    /**
     * A given message is deleted as an entity. A null message means deleting, in one transaction,
     * every message queryMsgs returns for the current user. Other users' messages are left in
     * place.
     */
    private void deleteMsg(Context app, PushMsg pushMsg) {
        DebugLog.logInfo(TAG, "deleteMsgs");
        PushMsgDao dao = getDao();
        if (dao != null) {
            if (pushMsg != null) {
                DebugLog.logInfo(TAG, "deleteMsgs  delete pushMsg :" + pushMsg.toString());
                dao.delete(pushMsg);
            } else {
                DebugLog.logInfo(TAG, "deleteMsgs delete all");
                List<PushMsg> list = queryMsgs(app);
                // An empty result skips deleteInTx entirely.
                if (list != null && list.size() > 0) {
                    PushMsg[] pushMsgs = new PushMsg[list.size()];
                    list.toArray(pushMsgs);
                    dao.deleteInTx(pushMsgs);
                }
            }
        }
    }

}
