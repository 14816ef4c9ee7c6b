/*
 * Keeps a preloaded AdMob app-open ad ready for a caller-triggered show, loaded from its own ad
 * unit id. The constructor hooks the object into activity callbacks and the process lifecycle, so
 * it always knows the visible activity. A load only stores the ad and attaches a revenue listener
 * that reports each paid impression to Singular. Once a show ends, whether dismissed or failed,
 * the ad is dropped and fetchAd runs again, so the cycle of load, show and reload repeats for each
 * request.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.unity3d.player.App;

public class AppOpenManagerResume2 implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID2 = "xxx";
    private final App myApplication;

    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * An instance field, so each instance tracks its own on-screen state. This lets it run beside
     * other app-open managers without sharing the flag.
     */
    private  boolean isShowingAd = false;


    public AppOpenManagerResume2(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }
    /**
     * True means show() was called on the stored ad. False means none was usable and fetchAd was
     * started. fetchAd returns immediately if an ad exists but one is still marked as showing.
     */
    public boolean showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.e("AdsTest453", "Will show ad.   resume");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManagerResume2.this.appOpenAd = null;
                            isShowingAd = false;
                            // Reloading as soon as the ad closes prepares the next one before the
                            // caller asks again.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad that failed to show is discarded, a new load begins, and
                            // isShowingAd is left unchanged.
                            AppOpenManagerResume2.this.appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;

                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
            return true;

        }
        else{
            Log.e("AdsTest453", "On test.");

            fetchAd();
            return false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        Log.e("TestNewAds123","onStart");

    }

    /** Request an ad. */
    public void fetchAd() {
        Log.e("AdsLoaded123","start");

        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }
        Log.e("AdsLoaded123","start2");

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // The ad is kept for a later showAdIfAvailable call rather than shown
                        // here.
                        appOpenAd = ad;
                        if(appOpenAd!=null) {
                            appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    // Micros are divided by one million, so 3,000,000 micros is
                                    // reported as 3.0 units.
                                    Singular.adRevenue(new SingularAdData("AdMob",
                                            adValue.getCurrencyCode(),
                                            adValue.getValueMicros() / 1000000.0));

                                }
                            });
                        }
                        Log.e("AdsLoaded123","ggggg");



                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("AdsLoaded123","error: "+loadAdError.toString());

                    }
                };
        AdRequest request = getAdRequest();
        // Requests a portrait ad for AD_UNIT_ID2. The outcome comes back through loadCallback.
        AppOpenAd.load(
                myApplication, AD_UNIT_ID2, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        Log.e("AdsLoaded123","end");


    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method that checks if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated on both start and resume, so the ad is shown over the latest activity brought to
        // the front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity is destroyed.
        if (activity == currentActivity) currentActivity = null;
    }
}
