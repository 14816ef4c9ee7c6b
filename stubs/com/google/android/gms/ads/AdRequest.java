package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad request (AdMob is an ad service, not rebuilt here). */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
