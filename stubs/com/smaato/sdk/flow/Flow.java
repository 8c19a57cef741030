/* Stand-in for the Smaato SDK's flow base types (not served here), which its operators in this package build on. */
package com.smaato.sdk.flow;

public abstract class Flow<T> implements Publisher<T> {
    @Override
    public final void subscribe(Subscriber<? super T> subscriber) {
        subscribeActual(subscriber);
    }

    abstract void subscribeActual(Subscriber<? super T> subscriber);
}
