package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * Stand-in for the AdMob SDK's app open ad; AdMob is an ad service and is not rebuilt here. A load
 * always fills and is delivered on the main looper. show() reports the ad shown and one paid event
 * of this stand-in's own value (PAID_CURRENCY, PAID_MICROS), then, as if the user closed it after
 * DISPLAY_MILLIS, its dismissal. An ad shown more than EXPIRY_MILLIS after its load has expired:
 * its show fails.
 */
public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;
    public static final String PAID_CURRENCY = "USD";
    public static final long PAID_MICROS = 2500;
    public static final long DISPLAY_MILLIS = 5000;
    public static final long EXPIRY_MILLIS = 4 * 60 * 60 * 1000;
    private static final String TAG = "AdMob";

    private final String adUnitId;
    private final long loadedAt = SystemClock.elapsedRealtime();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        Log.i(TAG, "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        Log.i(TAG, "show " + adUnitId + " on " + activity);
        Handler main = new Handler(Looper.getMainLooper());
        if (SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS) {
            main.post(() -> {
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
            });
            return;
        }
        main.post(() -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(new AdValue(PAID_CURRENCY, PAID_MICROS));
        });
        main.postDelayed(() -> {
            Log.i(TAG, "dismissed " + adUnitId);
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        }, DISPLAY_MILLIS);
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
