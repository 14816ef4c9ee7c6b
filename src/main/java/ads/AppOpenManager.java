/*
 * Shows a full-screen AdMob app-open ad once per process, as soon as the first one loads, and
 * reports each paid impression to Singular as ad revenue. The constructor registers the object for
 * activity callbacks and process lifecycle events. Activity start and resume keep currentActivity
 * pointing at the screen the ad is shown over. fetchAd loads an ad, and its callback stores the ad
 * and calls showAdIfAvailable. That method shows the ad unless one is already on screen, ad
 * removal was bought, or App.onCreatedShowed is already true. Setting App.onCreatedShowed on show
 * makes every later load wait in reserve instead.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.unity3d.player.App;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    private final App myApplication;

    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so every instance of this class shares it. It turns true only when the SDK reports
     * the ad on screen, and false again on dismissal.
     */
    private static boolean isShowingAd = false;

    /**
     * Private and never changed in this class, so every successful load goes on to call
     * showAdIfAvailable.
     */
    private boolean createAppShowed = false;
    SharedPreferences sharedpreferences;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }


    /**
     * Reads the purchase flag on each call, so a purchase made mid-session counts from the next
     * call. The else branch covers both "nothing loaded" and "blocked". When blocked with an ad
     * already held, fetchAd returns at once, so a load that ends here does not start another load.
     */
    public void showAdIfAvailable() {
        sharedpreferences = myApplication.getApplicationContext().getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE);
        boolean noAdsBought = sharedpreferences.getBoolean("NoAdsAS", false);
        Log.e("NoAdsBought","NoAdsBought  "+noAdsBought);
        // All four checks must pass; App.onCreatedShowed alone is enough to stop any further show
        // in this process.
        if (!isShowingAd && isAdAvailable()&&!noAdsBought&&!App.onCreatedShowed) {
            Log.e("AdsTest453", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;
                            App.adShowedApp = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Dropping the ad sends the next showAdIfAvailable call to fetchAd for
                            // a fresh load. isShowingAd is left as it was.
                            AppOpenManager.this.appOpenAd = null;
                            App.adShowedApp = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;

                        }
                    };
            // Set before show() and cleared on dismissal or a failed show, so App sees true for the
            // whole time the ad is up.
            App.adShowedApp = true;
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
            // Spends the one-time show. From here on the condition above fails, and later loads
            // are held but not shown.
            App.onCreatedShowed = true;
            App.onResumeFlag = false;

        }
        else{
            Log.e("AdsTest453", "On test.");

            fetchAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        Log.e("TestNewAds123","onStart");

    }

    /** Request an ad. */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // There is no failure override, so a failed load leaves appOpenAd null and the next
        // fetchAd or showAdIfAvailable call tries again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        if(appOpenAd!=null) {
                            appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    // Converts micros to whole currency units, for example
                                    // 2,500,000 micros becomes 2.5.
                                    Singular.adRevenue(new SingularAdData("AdMob",
                                            adValue.getCurrencyCode(),
                                            adValue.getValueMicros() / 1000000.0));

                                }
                            });
                        }
                        // If the ad cannot be shown yet, the call falls through to fetchAd, which
                        // returns because the ad just stored counts as available.
                        if(!createAppShowed)
                        showAdIfAvailable();
                    }
                };
        AdRequest request = getAdRequest();
        // Requests a landscape ad. The result arrives later through loadCallback, not as a return
        // value.
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);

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
        // Both start and resume update it, so show() gets the most recent activity to come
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
