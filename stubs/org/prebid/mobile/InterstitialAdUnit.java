/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

public class InterstitialAdUnit extends BannerBaseAdUnit {
    public InterstitialAdUnit(String configId) {
        super(configId);
    }
}
