/*
 * Plays a fixed array of publishers one after another into a single subscriber. One
 * ConcatArraySubscriber is both the downstream's subscription and the subscriber of every source:
 * each source's completion subscribes to the next, and subscribeActual starts the chain by calling
 * onComplete once before any source exists. Outstanding demand lives in requested and is replayed
 * to each new source in onSubscribe, while index and wip make sure only one call at a time moves
 * to the next source.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

final class FlowConcatArray<T> extends Flow<T> {
    private final Publisher<? extends T>[] sources;

    static final class ConcatArraySubscriber<T> implements Subscriber<T>, Subscription {
        private volatile boolean cancelled;
        private volatile boolean done;
        /**
         * Position of the next source to subscribe; equal to sources.length once every source has
         * run.
         */
        private volatile int index;
        private final Subscriber<? super T> downstream;
        private final Publisher<? extends T>[] sources;
        /**
         * Subscription of the current source, replaced on each switch.
         */
        private final AtomicReference<Subscription> upstream = new AtomicReference<>(SubscriptionHelper.EMPTY);
        /**
         * Counts pending switches; only the call that raises it from 0 runs the loop in
         * onComplete.
         */
        private final AtomicInteger wip = new AtomicInteger();
        /**
         * Demand not yet met, lowered by one per value so the next source is asked only for what
         * remains.
         */
        private final AtomicLong requested = new AtomicLong();

        ConcatArraySubscriber(Subscriber<? super T> subscriber, Publisher<? extends T>[] sources) {
            this.downstream = subscriber;
            this.sources = sources;
        }

        public final void cancel() {
            // The flag also stops onComplete from subscribing any further source.
            SubscriptionHelper.cancel(this.upstream);
            this.cancelled = true;
        }

        public final void onComplete() {
            if (!this.cancelled) {
                if (!this.done) {
                    // Subscribes to the next source; re-entrant completions are handled by the loop
                    if (this.wip.getAndIncrement() == 0) {
                        // If the source subscribed below completes synchronously, its onComplete
                        // only raises wip to 2 and returns; addAndGet(-1) then leaves 1, so this
                        // loop runs again for the following source instead of recursing.
                        int missed = 1;
                        do {
                            int current = this.index;
                            // With an empty sources array, the first call completes downstream
                            // straight away.
                            if (current == this.sources.length) {
                                this.downstream.onComplete();
                                return;
                            } else {
                                this.sources[current].subscribe(this);
                                this.index = current + 1;
                                missed = this.wip.addAndGet(-missed);
                            }
                        } while (missed != 0);
                    }
                }
            }
        }

        public final void onError(@NonNull Throwable th) {
            Objects.requireNonNull(th, "'e' specified as non-null is null");
            if (this.cancelled || this.done) {
                FlowPlugins.onError(th);
                return;
            }
            // An error ends the whole concatenation; the remaining sources are never subscribed
            // and done blocks later values and completions.
            this.downstream.onError(th);
            this.done = true;
        }

        public final void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");
            if (!this.cancelled) {
                if (!this.done) {
                    this.downstream.onNext(t);
                    SubscriptionHelper.produced(this.requested, 1);
                }
            }
        }

        public final void onSubscribe(@NonNull Subscription subscription) {
            Objects.requireNonNull(subscription, "'s' specified as non-null is null");
            Subscription current = this.upstream.get();
            // Drops the previous source's subscription before taking the new one.
            if (SubscriptionHelper.EMPTY != current) {
                current.cancel();
            }
            // Passes on the whole outstanding demand; with zero demand the new source is asked for
            // nothing until downstream requests.
            if (this.upstream.compareAndSet(current, subscription) && this.requested.get() > 0) {
                subscription.request(this.requested.get());
            }
        }

        public final void request(long n) {
            if (SubscriptionHelper.validate(this.downstream, n)) {
                SubscriptionHelper.addRequested(this.requested, n);
                // Only n is forwarded, since the current source already received the earlier
                // demand when it subscribed.
                this.upstream.get().request(n);
            }
        }
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        ConcatArraySubscriber<T> concatArraySubscriber = new ConcatArraySubscriber<>(subscriber, this.sources);
        // Downstream gets its subscription before any source is subscribed, so its first requests
        // are counted in requested; the onComplete call below then subscribes source 0.
        subscriber.onSubscribe(concatArraySubscriber);
        concatArraySubscriber.onComplete();
    }

    FlowConcatArray(Publisher<? extends T>[] sources) {
        this.sources = sources;
    }
}
