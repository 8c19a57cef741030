/* Stand-in for the Smaato SDK's flow base types (not served here), which its operators in this package build on. */
package com.smaato.sdk.flow;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

final class SubscriptionHelper {
    /** Stands for "no subscription yet"; ignores requests and cancels. */
    static final Subscription EMPTY = new Subscription() {
        @Override
        public void request(long count) {
        }

        @Override
        public void cancel() {
        }
    };

    /** Marks a cancelled reference. */
    private static final Subscription CANCELLED = new Subscription() {
        @Override
        public void request(long count) {
        }

        @Override
        public void cancel() {
        }
    };

    private SubscriptionHelper() {
    }

    static void cancel(AtomicReference<Subscription> reference) {
        Subscription current = reference.getAndSet(CANCELLED);
        if (current != CANCELLED) {
            current.cancel();
        }
    }

    /** A request must ask for at least one item; otherwise the subscriber gets an error. */
    static boolean validate(Subscriber<?> subscriber, long count) {
        if (count <= 0) {
            subscriber.onError(new IllegalArgumentException("Requested " + count + " items, expected a positive count"));
            return false;
        }
        return true;
    }

    /** Adds to the outstanding demand, capped at Long.MAX_VALUE (unbounded). */
    static void addRequested(AtomicLong requested, long count) {
        requested.getAndUpdate(current -> current + count < 0 ? Long.MAX_VALUE : current + count);
    }

    /** Takes delivered items off the outstanding demand; unbounded demand stays unbounded. */
    static void produced(AtomicLong requested, long count) {
        requested.getAndUpdate(current -> current == Long.MAX_VALUE ? current : Math.max(0, current - count));
    }
}
