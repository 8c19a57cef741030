/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

import java.util.List;

public abstract class BannerBaseAdUnit extends AdUnit {
    BannerBaseAdUnit(String configId) {
        super(configId);
    }

    public static class Parameters {
        private List<Signals.Api> api;

        public List<Signals.Api> getApi() {
            return api;
        }

        public void setApi(List<Signals.Api> api) {
            this.api = api;
        }
    }
}
