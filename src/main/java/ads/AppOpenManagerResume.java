/*
 * Keeps one AdMob app-open ad preloaded and shows it when a caller asks, then starts loading the
 * next one right after each show. Lifecycle callbacks track the visible activity. Unlike the
 * process-start manager, a loaded ad is only stored here and never shown on its own.
 * showAdIfAvailable reports whether it started a show. Dismissal or a failed show clears the ad
 * and calls fetchAd, so a later request usually finds an ad ready. Each paid impression is
 * reported to Singular as revenue.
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

public class AppOpenManagerResume implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "xxx";
    private final App myApplication;

    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so all instances of this class share one flag. It is separate from the flag in
     * AppOpenManager.
     */
    private static boolean isShowingAd = false;


    public AppOpenManagerResume(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }
    /**
     * Returns true as soon as show() is called, before the SDK confirms display. False means
     * nothing was shown and fetchAd ran instead. That fetchAd returns early if an ad is held but
     * isShowingAd blocked the show.
     */
    public boolean showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.e("AdsTest453", "Will show ad.   resume");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManagerResume.this.appOpenAd = null;
                            isShowingAd = false;
                            // Refilling right away lets the next ad load in the background, so the
                            // next request does not start empty.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AppOpenManagerResume.this.appOpenAd = null;
                            // A failed show also discards the ad and loads another. isShowingAd is
                            // left untouched on this path.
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
                        // Storing the ad is all a load does here; a show happens only on the next
                        // showAdIfAvailable call.
                        appOpenAd = ad;
                        if(appOpenAd!=null) {
                            appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    // Revenue is reported in currency units, for example 1,250,000
                                    // micros becomes 1.25.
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
        // Requests a portrait ad. Completion arrives asynchronously through loadCallback.
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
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
        // Start and resume both record the activity, so show() uses the one most recently brought
        // forward.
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
