/* Stand-in for the Chartboost SDK (not served here): no Chartboost ad is ever on screen here. */
package com.chartboost.sdk;

public final class Chartboost {
    private Chartboost() {
    }

    /** True when a Chartboost ad took the back press; with no ad on screen it never does. */
    public static boolean onBackPressed() {
        return false;
    }
}
