/*
 * Turns a push-style callback into a flow that respects demand: the action receives a
 * BufferedEmitter and may signal whenever it likes, while values wait in an unbounded queue until
 * downstream requests them. Every signal and request ends in drain, where wip lets only one caller
 * emit at a time and repeats the pass while other calls arrived meanwhile. A terminal event is
 * delivered only once the queue is empty, and nothing is emitted after it.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class FlowEmitterCreate<T> extends Flow<T> {
    private final Action1<Emitter<? super T>> emitterConsumer;

    static final class BufferedEmitter<T> implements Emitter<T>, Subscription {
        /**
         * Once set, drain stops and queued values are left undelivered.
         */
        private volatile boolean cancelled;
        private volatile boolean done;
        /**
         * Written before done, so a drain that sees done also sees the error.
         */
        private volatile Throwable error;
        private final Subscriber<T> downstream;
        /**
         * Unbounded, so the emitter may run any distance ahead of demand.
         */
        private final Queue<T> queue = new ConcurrentLinkedQueue<>();
        private final AtomicInteger wip = new AtomicInteger();
        private final AtomicLong requested = new AtomicLong();

        BufferedEmitter(Subscriber<T> subscriber) {
            this.downstream = subscriber;
        }

        // Emits queued values up to the requested amount, then the terminal event
        private void drain() {
            if (this.wip.getAndIncrement() == 0) {
                int missed = 1;
                do {
                    // With 3 requested and 5 queued, this pass emits 3, produced lowers requested
                    // by 3, and 2 values wait for the next request.
                    long wanted = this.requested.get();
                    long emitted = 0;
                    while (emitted != wanted && !this.cancelled && !this.queue.isEmpty()) {
                        this.downstream.onNext(this.queue.poll());
                        emitted++;
                    }
                    SubscriptionHelper.produced(this.requested, emitted);
                    if (!this.cancelled) {
                        // Both checks are needed: a finished emitter with values still queued
                        // waits for more demand before ending.
                        if (this.queue.isEmpty() && this.done) {
                            Throwable error = this.error;
                            if (error != null) {
                                this.downstream.onError(error);
                            } else {
                                this.downstream.onComplete();
                            }
                            // Returns without lowering wip, so it never falls back to 0 and no
                            // later drain can emit again; the cancelled branch below works the
                            // same way.
                            return;
                        }
                        missed = this.wip.addAndGet(-missed);
                    } else {
                        return;
                    }
                } while (missed != 0);
            }
        }

        public final void cancel() {
            // Only flags; queued values stay, and later onNext calls from the emitter body are
            // ignored.
            this.cancelled = true;
        }

        public final void onComplete() {
            if (!this.cancelled && !this.done) {
                this.done = true;
                drain();
            }
        }

        public final void onError(@NonNull Throwable th) {
            Objects.requireNonNull(th, "'e' specified as non-null is null");
            if (this.cancelled || this.done) {
                FlowPlugins.onError(th);
                return;
            }
            this.error = th;
            this.done = true;
            drain();
        }

        public final void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");
            if (!this.cancelled) {
                if (!this.done) {
                    // Queued even when no demand exists; drain holds it until a request arrives.
                    this.queue.offer(t);
                    drain();
                }
            }
        }

        public final void request(long n) {
            if (SubscriptionHelper.validate(this.downstream, n)) {
                SubscriptionHelper.addRequested(this.requested, n);
                drain();
            }
        }
    }

    FlowEmitterCreate(Action1<Emitter<? super T>> emitterConsumer) {
        this.emitterConsumer = emitterConsumer;
    }

    @Override
    protected final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        BufferedEmitter bufferedEmitter = new BufferedEmitter(subscriber);
        // Downstream is subscribed before the action runs, so it can request before values arrive;
        // values emitted synchronously without demand stay queued.
        subscriber.onSubscribe(bufferedEmitter);
        try {
            // Runs on the subscribing thread, inside this subscribe call.
            this.emitterConsumer.invoke(bufferedEmitter);
        } catch (Throwable th) {
            ErrorReporter.throwIfFatal(th);
            // An exception from the emitter body goes through the emitter, so it follows the
            // values already queued and is dropped after a terminal event.
            bufferedEmitter.onError(th);
        }
    }
}
