/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

public final class Signals {
    private Signals() {
    }

    public static final class Api {
        private final int value;

        public Api(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
