/* Stand-in for the Smaato SDK's flow base types (not served here), which its operators in this package build on. */
package com.smaato.sdk.flow;

public interface Action0 {
    void invoke() throws Throwable;
}
