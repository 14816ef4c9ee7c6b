package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's load error; this stand-in's loads never fail. */
public class LoadAdError extends AdError {
}
