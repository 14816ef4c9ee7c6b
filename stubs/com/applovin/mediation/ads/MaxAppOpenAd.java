package com.applovin.mediation.ads;

import android.content.Context;

/** Stand-in for the AppLovin MAX app open ad. */
public class MaxAppOpenAd extends FullscreenAdStandIn {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
