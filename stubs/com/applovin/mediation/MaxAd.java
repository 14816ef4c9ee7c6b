package com.applovin.mediation;

/** Stand-in for an ad that the AppLovin MAX stand-in has loaded: its unit and its revenue. */
public class MaxAd {

    private final String adUnitId;
    private final double revenue;

    public MaxAd(String adUnitId, double revenue) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    /** The native assets; this stand-in renders none, so there are none. */
    public Object getNativeAd() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + "}";
    }
}
