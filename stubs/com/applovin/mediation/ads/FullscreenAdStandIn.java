package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AdNetworkStandIn;

/**
 * Part of the AppLovin MAX stand-in: what its interstitial, app open and rewarded ads share. An ad
 * is ready from its load until it is shown; showAd() reports it displayed and its revenue paid on
 * the main looper, then, as if the user closed it, hidden.
 */
abstract class FullscreenAdStandIn {

    private final String adUnitId;
    private final Context context;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAdStandIn(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        AdNetworkStandIn.load(context, adUnitId, ad -> {
            loadedAd = ad;
            listener.onAdLoaded(ad);
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        Log.i(AdNetworkStandIn.TAG, "showAd " + adUnitId);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            displayed(ad);
        });
        main.postDelayed(() -> listener.onAdHidden(ad), AdNetworkStandIn.DISPLAY_MILLIS);
    }

    /** Called once the ad is displayed. */
    void displayed(MaxAd ad) {
    }
}
