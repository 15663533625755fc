/*
 * Subscription that runs a given action at most once when unsubscribed; the shared EMPTY_ACTION
 * marks the unsubscribed state, and the no-argument constructor starts with a null action, which
 * unsubscribe only marks as done.
 */
package subscriptions;

import rx.Subscription;
import rx.functions.Action0;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscription 可以取消任意的动作
 *
 */
public final class ActionSubscription implements Subscription {
    static final Action0 EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
        }
    };
    /** 取消时需要执行的动作 */
    final AtomicReference<Action0> action;

    public ActionSubscription() {
        action = new AtomicReference<Action0>();
    }

    private ActionSubscription(Action0 action) {
        this.action = new AtomicReference<Action0>(action);
    }

    public static ActionSubscription create(Action0 onUnsubscribe) {
        return new ActionSubscription(onUnsubscribe);
    }

    @Override
    public boolean isUnsubscribed() {
        return action.get() == EMPTY_ACTION;
    }

    @Override
    public void unsubscribe() {
        Action0 a = action.get();
        if (a != EMPTY_ACTION) {
            // getAndSet lets only one of several concurrent callers receive the real action, so it
            // runs at most once.
            a = action.getAndSet(EMPTY_ACTION);
            if (a != null && a != EMPTY_ACTION) {
                a.call();
            }
        }
    }
}
