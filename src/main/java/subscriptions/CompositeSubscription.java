/*
 * Holds a set of subscriptions and unsubscribes them all once the composite itself is
 * unsubscribed. add, remove and unsubscribe change the set under the object's lock but always call
 * unsubscribe on members outside it; after the composite is unsubscribed the set stays null and
 * anything added is unsubscribed straight away.
 */
package subscriptions;

import rx.Subscription;
import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一个 composite subscription 是 {@link Subscription} 的集合
 * 取消时集合中的 subscription 都会被取消
 */
public final class CompositeSubscription implements Subscription {

    /**
     * Created on first add and set to null for good by unsubscribe.
     */
    private Set<Subscription> subscriptions;
    /**
     * Volatile so the fast checks outside the lock see a completed unsubscribe.
     */
    private volatile boolean unsubscribed;

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * 增加一个新的{@link Subscription} 如果当前{@link CompositeSubscription} 没有被取消的话
     *
     * 如果已经被取消了的话，该 subscription 就被取消。
     *
     * @param s
     *            the {@link Subscription} to add
     */
    public void add(Subscription s) {
        // Already-unsubscribed items are dropped instead of stored.
        if (s.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                // Checked again under the lock because unsubscribe may have run since the first
                // check.
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        // 初始容量为 4 的 set
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call 发生在外部 如果已经被取消了的话
        s.unsubscribe();
    }

    /**
     * 从 {@link CompositeSubscription} 集合中移除并取消一个{@link Subscription}。
     *
     * @param s
     *            the {@link Subscription} to remove
     */
    public void remove(final Subscription s) {
        if (unsubscribed) {
            return;
        }
        boolean unsubscribe = false;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // True only when s was a member, so only members are unsubscribed here.
            unsubscribe = subscriptions.remove(s);
        }
        if (unsubscribe) {
            // call 发生在同步块外部
            s.unsubscribe();
        }
    }

    /**
     * 取消该 {@link CompositeSubscription} 所对应的{@link Subscription} 集合.
     *
     */
    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Collection<Subscription> unsubscribe;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                // The set is swapped out under the lock so the members' unsubscribe calls run
                // without holding it.
                unsubscribe = subscriptions;
                subscriptions = null;
            }
            unsubscribeAll(unsubscribe);
        }
    }

    private static void unsubscribeAll(Collection<Subscription> subscriptions) {

        if (subscriptions != null) {
            List<Throwable> es = null;
            // Errors are collected so one failing member does not stop the rest from being
            // unsubscribed; they are rethrown together after the loop.
            for (Subscription s : subscriptions) {
                try {
                    // call 发生在外部
                    s.unsubscribe();
                } catch (Throwable e) {
                    if (es == null) {
                        es = new ArrayList<Throwable>();
                    }
                    es.add(e);
                }
            }
            Exceptions.throwIfAny(es);
        }
    }
}
