package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AdNetworkStandIn;

/**
 * Stand-in for the AppLovin MAX banner view: a plain view that loads through the stand-in network.
 * It reports no revenue.
 */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void loadAd() {
        AdNetworkStandIn.load(getContext(), adUnitId, ad -> listener.onAdLoaded(ad),
                error -> listener.onAdLoadFailed(adUnitId, error));
    }
}
