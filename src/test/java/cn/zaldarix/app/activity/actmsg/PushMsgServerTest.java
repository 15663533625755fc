/*
 * Tests PushMsgServer on its own: which stored push messages each user sees, their order and read
 * state, and what opening a notification does. Messages arrive through Push.send. Queries are
 * service starts whose answers come back as EventBus events, caught by an Events subscriber
 * registered on the default bus for each test. ask() clears the last answers, starts the service
 * with an action and runs it synchronously, so a test can read the answer straight after.
 */
package cn.zaldarix.app.activity.actmsg;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.Backend;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.greendao.gen.DaoSession;
import cn.zaldarix.standin.StandInServer;
import de.greenrobot.event.EventBus;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMsgServerTest {
    private StandInServer server;
    private Application app;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
        app = RuntimeEnvironment.getApplication();
        // The default bus is shared static state, so the subscriber is unregistered in tearDown;
        // otherwise it would outlive the test.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    @Test
    public void eachUserSeesTheMessagesForAllAndTheirOwnOldestFirst() {
        Push.send(Push.message("m1", "全体", "给所有人", "{\"time\":\"2026-03-02 10:00:00\"}"));
        Push.send(Push.message("m2", "个人", "给u1", "{\"receiver\":\"u1\",\"time\":\"2026-03-02 09:00:00\"}"));
        Push.send(Push.message("m3", "别人", "给u2", "{\"receiver\":\"u2\"}"));
        // A message without an id is not stored, which leaves three.
        Push.send(Push.message(null, "无编号", "不存", null));
        assertEquals(3, stored().size());

        List<PushMsg> shown = ask("cn.zaldarix.app.pushmsg.query").all;
        // Only m1 (for all) and m2 (for u1) reach the signed-in user; m2's earlier time puts it
        // first.
        assertEquals("[m2, m1]", ids(shown));
        assertEquals("[m1, m2]", sortedIds(ask("cn.zaldarix.app.pushmsg.queryunread").unread));

        // the list marks a message read by handing the service the row it shows
        PushMsg read = shown.get(0);
        read.setReadStatus(1);
        Intent update = new Intent(app, PushMsgServer.class).setAction("cn.zaldarix.app.pushmsg.update");
        update.putExtra("pushMsg", read);
        app.startService(update);
        Push.runServices();
        assertEquals("[m1]", ids(ask("cn.zaldarix.app.pushmsg.queryunread").unread));

        // Signed out, only the message for everyone is listed.
        Preferences.putString(app, "login_user", "");
        assertEquals("[m1]", ids(ask("cn.zaldarix.app.pushmsg.query").all));
    }

    @Test
    public void anOpenedMessageNeedsItsReceiverSignedIn() {
        Push.send(Push.notification("n2", 3, "别人的", "给u2", "{\"receiver\":\"u2\"}"));
        Push.send(Push.notification("n1", 4, "全体", "给所有人", null));
        // n2 is for u2, so opening it as u1 starts nothing and leaves it unread.
        Push.send(Push.opened("n2", 3));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, byId("n2").getReadStatus());

        // An id with no stored message only shows a toast.
        Push.send(Push.opened("gone", 5));
        assertEquals("您查看的消息已经不存在", ShadowToast.getTextOfLatestToast());

        Preferences.putString(app, "login_user", "");
        Push.send(Push.opened("n1", 4));
        assertEquals("登录之后才能查看消息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, byId("n1").getReadStatus());
    }

    private Events ask(String action) {
        // Cleared so that a result from an earlier ask cannot satisfy this one; the same Events
        // object is returned each time, so read its fields before the next ask.
        events.all = null;
        events.unread = null;
        app.startService(new Intent(app, PushMsgServer.class).setAction(action));
        Push.runServices();
        return events;
    }

    static List<PushMsg> stored() {
        // read from the database itself, not from the session's cache of loaded rows
        DaoSession session = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession();
        session.clear();
        return session.getPushMsgDao().loadAll();
    }

    private static PushMsg byId(String id) {
        // Fails the test when no stored row has the id.
        for (PushMsg m : stored()) if (id.equals(m.getId())) return m;
        throw new AssertionError("no message " + id);
    }

    private static String ids(List<PushMsg> msgs) {
        List<String> out = new ArrayList<>();
        for (PushMsg m : msgs) out.add(m.getId());
        return out.toString();
    }

    /** The unread query has no order. */
    private static String sortedIds(List<PushMsg> msgs) {
        List<String> out = new ArrayList<>();
        for (PushMsg m : msgs) out.add(m.getId());
        // A null comparator sorts the ids in their natural order.
        out.sort(null);
        return out.toString();
    }

    /** What the service reports on the bus. */
    public static class Events {
        List<PushMsg> all;
        List<PushMsg> unread;

        /**
         * EventBus finds these handlers by the name onEvent and the event's parameter type, so
         * they must stay public.
         */
        public void onEvent(MessageEvents.PushMsgsEvent e) {
            all = e.getPushMsgs();
        }

        public void onEvent(MessageEvents.UnreadMsgsEvent e) {
            unread = e.getUnreadMsgs();
        }
    }
}
