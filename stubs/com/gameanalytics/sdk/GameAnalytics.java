package com.gameanalytics.sdk;

import android.util.Log;

/**
 * Stand-in for the GameAnalytics SDK, which no registry here serves. Each call writes one log line
 * (tag "GameAnalytics") with what it was given, and sends nothing.
 */
public class GameAnalytics {

    private static final String TAG = "GameAnalytics";

    public static void addDesignEvent(String eventId) {
        Log.i(TAG, "designEvent " + eventId);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement, GAAdError error) {
        Log.i(TAG, "adEvent " + action + " " + type + " " + sdkName + " " + placement + " " + error);
    }
}
