/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

public class BannerAdUnit extends BannerBaseAdUnit {
    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
    }

    public void addAdditionalSize(int width, int height) {
    }
}
