/* Stand-in for the Google Mobile Ads SDK (not served here): no ad server, only what this project calls. */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandInAdServer;

public final class AdManagerInterstitialAd extends StandInAdServer.FullScreenAd {
    private AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        StandInAdServer.answer(adUnitId, () -> callback.onAdLoaded(new AdManagerInterstitialAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        StandInAdServer.show(getFullScreenContentCallback(), () -> { });
    }
}
