package com.singular.sdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Singular attribution SDK, which no registry here serves. Each call writes one
 * log line (tag "Singular") with what it was given, and sends nothing.
 */
public class Singular {

    private static final String TAG = "Singular";

    public static void adRevenue(SingularAdData data) {
        Log.i(TAG, "adRevenue " + data);
    }

    public static void eventJSON(String name, JSONObject args) {
        Log.i(TAG, "eventJSON " + name + " " + args);
    }
}
