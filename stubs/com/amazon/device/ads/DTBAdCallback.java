/* Stand-in for the Amazon Publisher Services SDK (not served here): no bid server, only what this project calls. */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
