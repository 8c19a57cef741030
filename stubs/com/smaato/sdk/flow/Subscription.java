/* Stand-in for the Smaato SDK's flow base types (not served here), which its operators in this package build on. */
package com.smaato.sdk.flow;

public interface Subscription {
    void request(long count);

    void cancel();
}
