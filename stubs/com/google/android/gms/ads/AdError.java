package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's error (AdMob is an ad service, not rebuilt here). */
public class AdError {
}
