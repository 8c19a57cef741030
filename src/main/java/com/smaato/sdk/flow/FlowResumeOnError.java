/*
 * Mirrors a source until its first error, then asks resumeFunction for a fallback publisher and
 * continues the same downstream on it. One ResumeOnErrorSubscriber serves as downstream's
 * subscription for both phases: onSubscribe hands the first subscription to downstream and carries
 * outstanding demand over to the fallback's. The error field marks the switch, so the stream
 * resumes at most once and any later error goes downstream. requested tracks demand not yet met
 * across both publishers.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

final class FlowResumeOnError<T> extends Flow<T> {
    private final Publisher<T> source;
    private final Function1<? super Throwable, ? extends Publisher<? extends T>> resumeFunction;

    static final class ResumeOnErrorSubscriber<T> implements Subscriber<T>, Subscription {
        private volatile boolean cancelled;
        private volatile boolean done;
        /**
         * The source's error; once non-null the fallback is active.
         */
        private volatile Throwable error;
        private final Subscriber<? super T> downstream;
        private final Function1<? super Throwable, ? extends Publisher<? extends T>> resumeFunction;
        private final AtomicReference<Subscription> upstream = new AtomicReference<>(SubscriptionHelper.EMPTY);
        private final AtomicLong requested = new AtomicLong();

        ResumeOnErrorSubscriber(Subscriber<? super T> subscriber, Function1<? super Throwable, ? extends Publisher<? extends T>> resumeFunction) {
            this.downstream = subscriber;
            this.resumeFunction = resumeFunction;
        }

        public final void cancel() {
            // Cancelling after the stream ended does nothing.
            if (!this.cancelled) {
                if (!this.done) {
                    SubscriptionHelper.cancel(this.upstream);
                    this.cancelled = true;
                }
            }
        }

        public final void onComplete() {
            if (!this.cancelled) {
                if (!this.done) {
                    // Completion of either the source or the fallback ends the stream.
                    this.downstream.onComplete();
                    this.done = true;
                }
            }
        }

        public final void onError(@NonNull Throwable th) {
            Objects.requireNonNull(th, "'e' specified as non-null is null");
            if (this.cancelled || this.done) {
                FlowPlugins.onError(th);
            } else if (this.error != null) {
                // A second error (from the fallback publisher) goes downstream
                this.downstream.onError(th);
                this.done = true;
            } else {
                // Stored before the fallback subscribes, so an error from the fallback, even a
                // synchronous one, takes the branch above.
                this.error = th;
                Publisher<? extends T> fallback;
                try {
                    fallback = this.resumeFunction.apply(th);
                } catch (Throwable resumeError) {
                    ErrorReporter.throwIfFatal(resumeError);
                    // If resumeFunction throws, downstream gets that exception instead of the
                    // original error.
                    SubscriptionHelper.cancel(this.upstream);
                    this.downstream.onError(resumeError);
                    return;
                }
                // The fallback subscribes this same object, whose onSubscribe then replaces the
                // source's subscription.
                fallback.subscribe(this);
            }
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
            if (SubscriptionHelper.EMPTY != current) {
                current.cancel();
            }
            if (this.upstream.compareAndSet(current, subscription)) {
                // The first subscription reaches downstream as this wrapper, not the source's own,
                // so demand is counted here and can move to the fallback.
                if (SubscriptionHelper.EMPTY == current) {
                    this.downstream.onSubscribe(this);
                } else if (this.requested.get() > 0) {
                    // Carry the outstanding demand over to the fallback source
                    subscription.request(this.requested.get());
                }
            }
        }

        public final void request(long n) {
            if (SubscriptionHelper.validate(this.downstream, n)) {
                SubscriptionHelper.addRequested(this.requested, n);
                // Forwards to whichever publisher is current, source or fallback.
                this.upstream.get().request(n);
            }
        }
    }

    FlowResumeOnError(Publisher<T> source, Function1<? super Throwable, ? extends Publisher<? extends T>> resumeFunction) {
        this.source = source;
        this.resumeFunction = resumeFunction;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        // Each subscription gets its own wrapper sharing the same resumeFunction.
        this.source.subscribe(new ResumeOnErrorSubscriber<>(subscriber, this.resumeFunction));
    }
}
