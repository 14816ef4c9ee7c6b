package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK's ad actions that the project reports. */
public enum GAAdAction {
    FailedShow
}
