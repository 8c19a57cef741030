/* Stand-in for the Amazon Publisher Services SDK (not served here): no bid server, only what this project calls. */
package com.amazon.device.ads;

import java.util.Map;

public final class DTBAdResponse {
    final Map<String, String> targeting;

    DTBAdResponse(Map<String, String> targeting) {
        this.targeting = targeting;
    }

    @Override
    public String toString() {
        return "DTBAdResponse" + targeting;
    }
}
