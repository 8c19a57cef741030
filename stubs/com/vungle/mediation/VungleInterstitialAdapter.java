/* Stand-in for the Vungle SDK and its AdMob adapter (not served here), only what this project calls. */
package com.vungle.mediation;

/** The interstitial adapter class under which a request carries Vungle's extras. */
public final class VungleInterstitialAdapter {
    private VungleInterstitialAdapter() {
    }
}
