/* Stand-in for the Amazon Publisher Services SDK (not served here): no bid server, only what this project calls. */
package com.amazon.device.ads;

public final class AdError {
    public enum ErrorCode { NO_FILL, REQUEST_ERROR }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }

    public String getMessage() {
        return message;
    }
}
