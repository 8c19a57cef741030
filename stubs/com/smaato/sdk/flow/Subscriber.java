/* Stand-in for the Smaato SDK's flow base types (not served here), which its operators in this package build on. */
package com.smaato.sdk.flow;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
