/* Stand-in for the Google Mobile Ads SDK (not served here): no ad server, only what this project calls. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAdServer;

/** Shows a plain placeholder of the chosen size once an ad has loaded. */
public class AdManagerAdView extends View {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * This stub accepts an empty array; the SDK throws IllegalArgumentException when given no
     * size.
     */
    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * This stub ignores the request; the SDK sends it, custom targeting included, with the ad
     * request.
     */
    public void loadAd(AdManagerAdRequest request) {
        StandInAdServer.answer(adUnitId, () -> {
            adSize = adSizes[0];
            responseInfo = new ResponseInfo(adUnitId);
            setBackgroundColor(Color.LTGRAY);
            requestLayout();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
        }
    }
}
