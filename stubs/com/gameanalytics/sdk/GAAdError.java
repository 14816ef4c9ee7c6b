package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK's ad error reasons that the project reports. */
public enum GAAdError {
    Unknown, Offline, NoFill, InternalError
}
