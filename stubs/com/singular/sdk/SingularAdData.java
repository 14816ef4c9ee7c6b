package com.singular.sdk;

/** Stand-in for the Singular SDK's ad revenue record: platform, currency and revenue. */
public class SingularAdData {

    private final String adPlatform;
    private final String currency;
    private final double revenue;

    public SingularAdData(String adPlatform, String currency, double revenue) {
        this.adPlatform = adPlatform;
        this.currency = currency;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return adPlatform + " " + currency + " " + revenue;
    }
}
