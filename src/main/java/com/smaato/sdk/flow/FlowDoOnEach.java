/*
 * Wraps a publisher so side-effect callbacks run for each value, error and completion before that
 * signal is passed on. subscribeActual wraps the downstream in a DoOnEachSubscriber, which hands
 * the upstream subscription straight down, so requests and cancellation bypass the wrapper. A
 * non-fatal exception from a callback turns the signal into an error downstream, and done keeps at
 * most one terminal event.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import java.util.Objects;

final class FlowDoOnEach<T> extends Flow<T> {
    private final Action0 onCompleteAction;
    private final Action1<? super Throwable> onErrorAction;
    private final Action1<? super T> onNextAction;
    private final Publisher<T> source;

    static final class DoOnEachSubscriber<T> implements Subscriber<T> {
        private final Subscriber<? super T> downstream;
        private final FlowDoOnEach<T> parent;
        private Subscription upstream;
        /**
         * Set before any terminal callback runs, so a terminal signal arriving during it is
         * ignored or sent to FlowPlugins.
         */
        private boolean done;

        DoOnEachSubscriber(Subscriber<? super T> subscriber, FlowDoOnEach<T> parent) {
            this.downstream = subscriber;
            this.parent = parent;
        }

        public final void onComplete() {
            if (this.done) {
                return;
            }
            this.done = true;
            try {
                // If the completion callback throws, downstream gets that exception instead of
                // completion.
                this.parent.onCompleteAction.invoke();
            } catch (Throwable th) {
                ErrorReporter.throwIfFatal(th);
                this.downstream.onError(th);
                return;
            }
            this.downstream.onComplete();
        }

        public final void onError(@NonNull Throwable th) {
            Objects.requireNonNull(th, "'e' specified as non-null is null");
            if (this.done) {
                FlowPlugins.onError(th);
                return;
            }
            this.done = true;
            try {
                // If the error callback throws, downstream receives the callback's exception and
                // the original error is not delivered.
                this.parent.onErrorAction.invoke(th);
            } catch (Throwable actionError) {
                ErrorReporter.throwIfFatal(actionError);
                this.downstream.onError(actionError);
                return;
            }
            this.downstream.onError(th);
        }

        public final void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");
            if (this.done) {
                return;
            }
            try {
                // The value reaches downstream only after the callback returns normally.
                this.parent.onNextAction.invoke(t);
            } catch (Throwable th) {
                // Upstream is cancelled, so no later value or terminal event follows the error.
                ErrorReporter.throwIfFatal(th);
                this.upstream.cancel();
                this.done = true;
                this.downstream.onError(th);
                return;
            }
            this.downstream.onNext(t);
        }

        public final void onSubscribe(@NonNull Subscription subscription) {
            Objects.requireNonNull(subscription, "'s' specified as non-null is null");
            this.upstream = subscription;
            // Downstream gets the source's own subscription, so its request and cancel calls go
            // straight to the source.
            this.downstream.onSubscribe(subscription);
        }
    }

    FlowDoOnEach(Publisher<T> source, Action1<? super T> onNextAction, Action1<? super Throwable> onErrorAction, Action0 onCompleteAction) {
        this.source = source;
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
    }

    @Override
    final void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        // Each subscription gets its own wrapper, all sharing this instance's callbacks.
        this.source.subscribe(new DoOnEachSubscriber<>(subscriber, this));
    }
}
