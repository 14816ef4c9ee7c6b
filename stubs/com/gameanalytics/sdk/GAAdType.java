package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK's ad types that the project reports. */
public enum GAAdType {
    Interstitial
}
