package com.applovin.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.function.Consumer;

/**
 * Part of the AppLovin MAX stand-in (MAX is an ad service and is not rebuilt here): the ad
 * network behind every unit. A load fills with an ad of this stand-in's own REVENUE (in USD) while
 * the device has a connected network, and fails with NO_NETWORK while it has none; either result
 * arrives on the main looper. A shown ad stays up for DISPLAY_MILLIS.
 */
public final class AdNetworkStandIn {

    public static final String TAG = "AppLovin";
    public static final int NO_NETWORK = -1009;
    public static final double REVENUE = 0.002;
    public static final long DISPLAY_MILLIS = 5000;

    private AdNetworkStandIn() {
    }

    public static void load(Context context, String adUnitId, Consumer<MaxAd> loaded, Consumer<MaxError> failed) {
        Log.i(TAG, "loadAd " + adUnitId);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                loaded.accept(new MaxAd(adUnitId, REVENUE));
            } else {
                failed.accept(new MaxError(NO_NETWORK));
            }
        });
    }
}
