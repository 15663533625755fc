/*
 * Event objects for EventBus. PushMsgsEvent carries a message list that MsgFragment shows.
 * MsgFragment posts the empty AllReadEvent once none of its messages has readStatus 0. Each
 * list-carrying event keeps the reference it was given.
 */
package cn.zaldarix.app.activity.actmsg;

import java.util.List;

public class MessageEvents {

    public static class PushMsgsEvent {
        private List<PushMsg> pushMsgs;

        public PushMsgsEvent(List<PushMsg> pushMsgs) {
            this.pushMsgs = pushMsgs;
        }

        public List<PushMsg> getPushMsgs() {
            return pushMsgs;
        }
    }

    public static class UnreadMsgsEvent {
        private List<PushMsg> unreadMsgs;

        public UnreadMsgsEvent(List<PushMsg> unreadMsgs) {
            this.unreadMsgs = unreadMsgs;
        }

        public List<PushMsg> getUnreadMsgs() {
            return unreadMsgs;
        }
    }

    public static class AllReadEvent {

    }


    public static class SyncEvent {

    }
}
