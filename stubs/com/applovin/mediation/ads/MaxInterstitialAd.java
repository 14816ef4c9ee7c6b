package com.applovin.mediation.ads;

import android.app.Activity;

/** Stand-in for the AppLovin MAX interstitial ad. */
public class MaxInterstitialAd extends FullscreenAdStandIn {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
