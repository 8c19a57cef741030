/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

import java.util.ArrayList;
import java.util.List;

public class BannerAdUnit extends BannerBaseAdUnit {
    private final List<int[]> sizes = new ArrayList<>();

    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
        sizes.add(new int[] {width, height});
    }

    public void addAdditionalSize(int width, int height) {
        sizes.add(new int[] {width, height});
    }
}
