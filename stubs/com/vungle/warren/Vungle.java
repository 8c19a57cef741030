/* Stand-in for the Vungle SDK and its AdMob adapter (not served here), only what this project calls. */
package com.vungle.warren;

public final class Vungle {
    private Vungle() {
    }

    public enum Consent { OPTED_IN, OPTED_OUT }
}
