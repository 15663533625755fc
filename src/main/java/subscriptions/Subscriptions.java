/*
 * Factory for Subscription objects: empty returns one shared instance that is always reported as
 * unsubscribed, and create wraps an action in an ActionSubscription that runs it on the first
 * unsubscribe.
 */
package subscriptions;

import rx.Subscription;
import rx.functions.Action0;

/**
 * 构造不同的 {@link Subscription} 实现类
 */
public final class Subscriptions {

    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final EmptySubscription EMPTY = new EmptySubscription();
    /**
     * 返回一个 {@link Subscription}  什么都不做的，取消直接调用空实现
     * @return {@link Subscription}
     */
    public static Subscription empty() {
        return EMPTY;
    }


    public static Subscription create(Action0 unsubscribe) {
        return ActionSubscription.create(unsubscribe);
    }

    /** 空实现 Subscription. */
    static final class EmptySubscription implements  Subscription {

        @Override
        public void unsubscribe() {
        }

        @Override
        public boolean isUnsubscribed() {
            return true;
        }
    }
}
