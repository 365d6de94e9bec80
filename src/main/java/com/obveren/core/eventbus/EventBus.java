package com.obveren.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.obveren.core.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * In-process event bus keyed by integer action codes. Subscribers register themselves, and each
 * of their public methods annotated with {@link Action} receives the posts of its codes on the
 * main thread.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // Registering twice replaces the old subscriptions, so nothing is received twice.
        unregister(subscriber);
        // getMethods finds only public methods, inherited ones included.
        for (Method method : subscriber.getClass().getMethods()) {
            Action action = method.getAnnotation(Action.class);
            if (action == null) {
                continue;
            }
            for (int code : action.value()) {
                subscriptions.add(new Subscription(code, subscriber, method));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            // Matches by identity, not equals.
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(final int action, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, receivers run before post returns; from other threads, later.
            dispatch(action, args);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(action, args);
                }
            });
        }
    }

    private void dispatch(int action, Object[] args) {
        // Targets are copied under the lock and invoked outside it, so receivers may register or
        // unregister while a post is being delivered.
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription subscription : subscriptions) {
                if (subscription.action == action) {
                    targets.add(subscription);
                }
            }
        }
        for (Subscription subscription : targets) {
            // A subscriber unregistered by an earlier receiver of this post is skipped.
            synchronized (this) {
                // Subscription has no equals, so contains matches by identity and re-registered
                // subscribers count as new ones.
                if (!subscriptions.contains(subscription)) {
                    continue;
                }
            }
            try {
                // The arguments must match the method's parameters. A mismatch or a receiver's
                // exception is logged and does not stop the other receivers.
                subscription.method.invoke(subscription.subscriber, args);
            } catch (Throwable e) {
                LogUtils.error(e);
            }
        }
    }

    private static final class Subscription {
        final int action;
        final Object subscriber;
        final Method method;

        Subscription(int action, Object subscriber, Method method) {
            this.action = action;
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}
