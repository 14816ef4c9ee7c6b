package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AdNetworkStandIn;

/**
 * Stand-in for the AppLovin MAX native ad loader: loadAd(view) loads through the stand-in network
 * and hands the view and the ad to the listener set by then.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        AdNetworkStandIn.load(context, adUnitId, ad -> listener.onNativeAdLoaded(view, ad),
                error -> listener.onNativeAdLoadFailed(adUnitId, error));
    }

    public void destroy(MaxAd ad) {
        Log.i(AdNetworkStandIn.TAG, "destroy " + ad);
    }
}
