/* Stand-in for the Smaato SDK's flow base types (not served here), which its operators in this package build on. */
package com.smaato.sdk.flow;

final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Errors that no operator may swallow are thrown on. */
    static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }
}
