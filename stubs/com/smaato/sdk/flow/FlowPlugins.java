/* Stand-in for the Smaato SDK's flow base types (not served here), which its operators in this package build on. */
package com.smaato.sdk.flow;

final class FlowPlugins {
    private FlowPlugins() {
    }

    /** An error that no subscriber can take any more is passed to the thread's handler. */
    static void onError(Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
