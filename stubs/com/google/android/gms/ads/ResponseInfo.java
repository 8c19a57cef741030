/* Stand-in for the Google Mobile Ads SDK (not served here): no ad server, only what this project calls. */
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "ResponseInfo{placeholder ad for " + adUnitId + "}";
    }
}
