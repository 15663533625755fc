/*
 * Sends push messages through Push.send to a signed-in backend, then checks the rows stored in the
 * app's push-message table and what opening a notification starts. Each test starts the server and
 * signs in first, and stops the server afterwards. stored() rereads the rows from the database so
 * the assertions see persisted values. byId picks one row out of that list.
 */
package cn.zaldarix.app.activity.actmsg.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.activity.actmsg.MsgDetailActivity;
import cn.zaldarix.app.activity.actmsg.Push;
import cn.zaldarix.app.activity.actmsg.PushMsg;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.greendao.gen.DaoSession;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushesAreStoredOncePerIdAndAnOpenedNotificationShowsItsMessage() {
        Push.send(Push.message("m1", "还车提醒", "您的订单即将到期", "{\"receiver\":\"u1\",\"type\":\"order\",\"time\":\"2026-03-02 09:00:00\"}"));
        // The same id m1 is sent again, this time without extras. The row count of two shows it is
        // stored only once, and the receiver, type and title checked below come from the first
        // send.
        Push.send(Push.message("m1", "还车提醒", "您的订单即将到期", null));
        // JPush shows a notification, tells the app, and later that the user tapped it
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A live notification under id 7, so that the empty notification list at the end shows
        // that opening its push cleared it.
        nm.notify(7, new Notification());
        Push.send(Push.notification("n1", 7, null, "系统维护通知", null));

        List<PushMsg> rows = stored();
        assertEquals(2, rows.size());
        PushMsg custom = byId(rows, "m1");
        assertEquals("u1", custom.getReceiver());
        assertEquals("order", custom.getType());
        assertEquals("还车提醒", custom.getTitle());
        assertEquals(0, custom.getReadStatus());
        assertNull(custom.getNotificationId());
        PushMsg notice = byId(rows, "n1");
        // The notification push had no extras and a null third argument, so its stored receiver,
        // type and title take these values instead.
        assertEquals("all", notice.getReceiver());
        assertEquals("system", notice.getType());
        assertEquals("系统消息", notice.getTitle());
        assertEquals("7", notice.getNotificationId());

        // Opening n1 must start the detail screen with the message as an extra, mark the row read
        // and clear notification 7. The new-task flag is required because the start comes from the
        // application context, not from an activity.
        Push.send(Push.opened("n1", 7));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("系统维护通知", ((PushMsg) shown.getSerializableExtra("msg")).getContent());
        assertEquals(1, byId(stored(), "n1").getReadStatus());
        assertEquals(0, shadowOf(nm).size());
    }

    static List<PushMsg> stored() {
        // read from the database itself, not from the session's cache of loaded rows
        DaoSession session = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession();
        session.clear();
        return session.getPushMsgDao().loadAll();
    }

    static PushMsg byId(List<PushMsg> rows, String id) {
        for (PushMsg m : rows) if (id.equals(m.getId())) return m;
        // Failing with the id names the missing message, where a null return would only fail later
        // with a NullPointerException in the caller.
        throw new AssertionError("no message " + id);
    }
}
