/*
 * Loads, keeps and shows AppLovin MAX ads in many formats: app open, two interstitials, a MAX
 * banner, two rewarded units, and native ads for a bottom banner, a fullscreen rewarded slot, an
 * exit panel and an on-resume screen. It also reports show attempts, failures and revenue to
 * GameAnalytics and Singular. createAppLovinAds stores the activity and the callback interface,
 * looks up the container views, starts every load on a short delay, and watches connectionFlag so
 * that later reconnects reload everything. Full-screen and banner units all report to this one
 * object, which matches load results by unit id and loading flag, and hides or failed displays by
 * the showed flags that the show methods set. Each native unit has its own anonymous listener,
 * which destroys the previous MaxAd when a new one arrives. Most show methods use the activity and
 * views set by createAppLovinAds, so that call has to come first.
 */
package ads.applovinmax;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;
import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdError;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GameAnalytics;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.unity3d.player.App;
import com.unity3d.player.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Single manager for every AppLovin MAX format in the app. It is the one listener for all
 * full-screen and banner ads, so the load callbacks below tell units apart by their unit id and
 * loading flags, and the other callbacks by the manager's own showed flags.
 */
public class AppLovinAdManager implements MaxAdListener, MaxAdViewAdListener, MaxRewardedAdListener, MaxAdRevenueListener {


    /**
     * Created lazily by getInstance and then shared by every caller, so all ad state in the
     * instance fields lives as long as the process does.
     */
    private static AppLovinAdManager singleton;

    private Activity mActivity;

    /**
     * Static LiveData that other code posts connectivity to; refresh observes it, and each later
     * true value reloads every ad unit.
     */
    public static MutableLiveData<Boolean> connectionFlag = new MutableLiveData<>();
    /**
     * Set by SendAdInfo while a failed-show event is in flight and cleared 3.5 seconds later, so
     * at most one such event goes out per window.
     */
    boolean analyticsSent = false;
    /**
     * True until the observer's first onChanged, so the first value it receives does not reload
     * ads that createAppLovinAds has just started loading.
     */
    boolean firstInit = true;


    /**
     * Gets videoRewarded from onUserRewarded, for either rewarded unit.
     */
    private AppLovinMaxInterface iAppLovinAds;

    /**
     * Not synchronized; the first caller creates the instance, and every later call returns that
     * same object.
     */
    public static AppLovinAdManager getInstance() {
        if (singleton == null) {
            singleton = new AppLovinAdManager();
        }
        return singleton;
    }

    /**
     * Views looked up here come from the activity's current layout; a missing id leaves the field
     * null, and the show methods that use it then fall into their catch blocks and return false.
     * Loads are started before refresh attaches the observer.
     */
    public void createAppLovinAds(Activity mActivity, AppLovinMaxInterface iAppLovinAds) {
        this.mActivity = mActivity;
        this.iAppLovinAds = iAppLovinAds;
        native_bottom_banner = mActivity.findViewById(R.id.native_bottom_banner);
        native_applovin_fullscreen_interstitial = mActivity.findViewById(R.id.native_applovin_fullscreen_interstitial);
        native_applovin_exit_panel = mActivity.findViewById(R.id.native_applovin_exit_panel);
        native_applovin_on_resume = mActivity.findViewById(R.id.native_applovin_on_resume);
        bannerView = mActivity.findViewById(R.id.bannerView);



        loadAllAds();
        refresh();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so each load runs later on that thread.
     * Delays stagger the requests: the MAX banner, native banners, exit panel and on-resume go at
     * 30 ms, interstitials and app open at 70 ms, and rewarded and native rewarded at 150 ms. A
     * unit whose id fails isValidId is skipped and its ad object stays unset. Calling this again,
     * as refresh does, rebuilds every ad object and replaces the previous field values.
     */
    private void loadAllAds() {

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_INTERSTITIAL_AD_UNIT_ID_1")) {
                loadAppLovinInterstitial();
            }
        }, 70);


        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_INTERSTITIAL_AD_UNIT_ID_2")) {
                loadAppLovinInterstitial2();
            }
        }, 70);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_NATIVE_BANNER_AD_UNIT_ID_1")) {
                loadAppLovinNativeBanner();
            }
        }, 30);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_NATIVE_BANNER_AD_UNIT_ID_2")) {
                loadAppLovinNativeBanner2();
            }
        }, 30);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_REWARDED_AD_UNIT_ID_1")) {
                loadAppLovinRewarded();
            }
        }, 150);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_REWARDED_AD_UNIT_ID_2")) {
                loadAppLovinRewarded2();
            }
        }, 150);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_APP_OPEN_AD_UNIT_ID")) {
                loadAppLovinAppOpen();
            }
        }, 70);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_BANNER_AD_UNIT_ID")) {
                loadAppLovinBanner();
            }
        }, 30);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_NATIVE_REWARDED_AD_UNIT_ID")) {
                loadAppLovinNativeRewarded();
            }
        }, 150);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_EXIT_PANEL_AD_UNIT_ID")) {
                loadAppLovinExitPanel();
            }
        }, 30);

        new Handler().postDelayed(() -> {
            if (isValidId("YOUR_ON_RESUME_AD_UNIT_ID")) {
                loadAppLovinOnResume();
            }
        }, 30);

    }

    /**
     * The observer is tied to the activity as a LifecycleOwner, so it only gets values while the
     * activity is active and is removed when the activity is destroyed. The cast needs mActivity
     * to implement LifecycleOwner.
     */
    private void refresh() {
        connectionFlag.observe((LifecycleOwner) mActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean connection) {
                // A false value does nothing; only a change to connected triggers the reload
                // below.
                if (connection) {
                    // Skips the first delivered value, even if it is true, because
                    // createAppLovinAds has already queued the initial loads.
                    if (!firstInit) {
                        // Call Refresh
                        loadAllAds();
                        Log.e("Internet_Check", "Connection onChanged: " + connection);

                    }
                }

                // Cleared after every change, so from the second value on each true value reloads.
                firstInit = false;
            }
        });

    }

    //App Open
    private MaxAppOpenAd appOpenAd;

    /**
     * isAppOpenLoading lets onAdLoaded tell that a result with the app open id is expected.
     * isAppOpenLoaded is set there and is not reset anywhere in this class.
     */
    boolean isAppOpenLoading = false;
    boolean isAppOpenLoaded = false;
    /**
     * Shared backoff counter for every full-screen and MAX banner load failure. onAdLoadFailed
     * increments it, and any onAdLoaded resets it to 0.
     */
    private int retryAttempt;

    /**
     * Builds a new MaxAppOpenAd on each call and sets this manager as its ad and revenue listener.
     * The loading flag is raised before loadAd so the onAdLoaded callback can claim the result.
     */
    private void loadAppLovinAppOpen() {
        appOpenAd = new MaxAppOpenAd("YOUR_APP_OPEN_AD_UNIT_ID", mActivity);
        appOpenAd.setListener(this);
        appOpenAd.setRevenueListener(this);
        isAppOpenLoading = true;
        appOpenAd.loadAd();
    }

    /**
     * Set when an app open ad is shown, so onAdHidden reloads that unit and clears the flag.
     */
    private boolean appOpenShowed;

    /**
     * Returns true once an app open ad has loaded at least once, even if isReady is false now and
     * nothing is shown, because isAppOpenLoaded stays true after the first load. It returns false
     * only before any load has finished.
     */
    private boolean showAppLovinAppOpen() {
        if (!isAppOpenLoaded) return false;
        if (appOpenAd.isReady()) {
            appOpenAd.showAd();
            appOpenShowed = true;
        }
        return true;
    }

    /**
     * Checks for null first, so it is usable before the unit is created or when its id was
     * skipped.
     */
    public boolean haveAppLovinAppOpen() {
        if (appOpenAd != null && appOpenAd.isReady())
            return true;
        return false;
    }

    public void showAppOpen() {
        showAppLovinAppOpen();
    }


    //Interstitial 1
    private MaxInterstitialAd interstitialAd;
    /**
     * The loading flag lets onAdLoaded and onAdLoadFailed claim a result with this unit's id. The
     * loaded flag tells the delayed retry in onAdLoadFailed whether to reload the unit.
     */
    boolean isAppLovinIntLoaded, isInterstitialLoading;
    /**
     * Last MaxError code from a failed load of interstitial unit 1. SendAdInfo turns it into a
     * GAAdError with getLatestAdError.
     */
    int latestInterstitialError;

    /**
     * Each call replaces interstitialAd with a new object, so earlier references to the old one no
     * longer get callbacks routed through this field.
     */
    private void loadAppLovinInterstitial() {
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID_1", mActivity);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        isInterstitialLoading = true;
        interstitialAd.loadAd();
    }

    /**
     * Marks interstitial 1 as the ad on screen, so onAdDisplayed, onAdHidden and onAdDisplayFailed
     * know which unit to report or reload.
     */
    private boolean intShowed;

    /**
     * Dereferences interstitialAd without a null check, so loadAppLovinInterstitial must have run
     * first. It returns false when the ad is not ready, which sends showFirstReadyInterstitial on
     * to unit 2.
     */
    private boolean showAppLovinInt() {
        if (!interstitialAd.isReady()) return false;
        interstitialAd.showAd();
        intShowed = true;
        return true;
    }


    //Interstitial 2

    private MaxInterstitialAd interstitialAd2;
    /**
     * Only isInterstitialLoading2 has an initializer here; both fields still start false as
     * boolean defaults.
     */
    boolean isAppLovinIntLoaded2, isInterstitialLoading2 = false;
    int latestInterstitialError2;

    private void loadAppLovinInterstitial2() {
        interstitialAd2 = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID_2", mActivity);
        interstitialAd2.setListener(this);
        interstitialAd2.setRevenueListener(this);
        isInterstitialLoading2 = true;
        interstitialAd2.loadAd();
    }

    private boolean intShowed2;

    /**
     * Same contract as showAppLovinInt, for unit 2: interstitialAd2 must already exist.
     */
    private boolean showAppLovinInt2() {
        if (!interstitialAd2.isReady()) return false;
        interstitialAd2.showAd();
        intShowed2 = true;
        return true;
    }


    /**
     * Checks unit 1 first. If either ad object was never created, the NullPointerException is
     * swallowed and the result is false, even when the other unit is ready.
     */
    public boolean haveAppLovinIntestitial() {
        try {
            if (interstitialAd.isReady() || interstitialAd2.isReady()) {
                Loge("intReady");
                return true;
            }
            Loge("intNotReady");
        } catch (Throwable throwable) {
        }
        return false;
    }


    /**
     * Passing true forces an attempt. Passing false leaves it to adsTimer, which the || skips when
     * the flag is true, so forced shows never advance the timer. On the very first unforced call,
     * adsTimer only records the time, and nothing is shown.
     */
    public void showInterstitial(boolean showInterstitial) {

        if (!(showInterstitial || adsTimer())) return;

        Map<String, String> params = new HashMap<>();
        // App.pokusaj_prikaza is read as it stands and sent with the attempt event, prefixed with
        // "ShowPerSession: ".
        params.put("NumberOfAttempts", "ShowPerSession: " + App.pokusaj_prikaza);
        callFlurry("InterstitialShowAttempt", params);
        // The attempt is logged before we know whether any ad is ready. The show itself is posted
        // to the UI thread because showAd must run there.
        mActivity.runOnUiThread(this::showFirstReadyInterstitial);
    }

    /**
     * Tries unit 1 and then unit 2. A unit that is not ready is reported through SendAdInfo. If
     * both fail, SendAdInfo(1) sets analyticsSent, so the SendAdInfo(2) call right after it is
     * suppressed, and only unit 1's failure is sent. If unit 1 fails and unit 2 shows, unit 1's
     * failure is still sent.
     */
    private void showFirstReadyInterstitial() {
        if (showAppLovinInt()) {
            Loge("int 1 show");
            return;
        } else SendAdInfo(1); // Interstitial 1 Failed
        if (showAppLovinInt2()) {
            Loge("int 2 show");
            return;
        } else SendAdInfo(2); // Interstitial 2 Failed
    }


    //Banner 1
    private MaxAdView adView;
    /**
     * bannerShowed makes onAdHidden and onAdDisplayFailed reload adView. isAppLovinBannerLoaded
     * gates showAppLovinBanner. Both are set only through this manager's callbacks.
     */
    private boolean isBannerLoading = false;
    private boolean bannerShowed;
    private boolean isAppLovinBannerLoaded = false;
    private boolean appLovinBanner1;
    /**
     * Host for the MAX banner, found by R.id.bannerView in createAppLovinAds.
     */
    private ConstraintLayout bannerView;

    /**
     * Creates the MaxAdView and starts its load without attaching it to any layout;
     * showAppLovinBanner adds it later. Any Throwable is swallowed, which leaves adView possibly
     * null and the banner flags false.
     */
    private void loadAppLovinBanner() {
        try {
            adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", mActivity);
            adView.setListener(this);
            adView.setRevenueListener(this);
            isBannerLoading = true;
            adView.loadAd();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Sizes the banner at 90 dp on tablets and 50 dp otherwise, converted to pixels. For example,
     * at a density of 2.0 a phone gets 100 px, full width. If adView is still attached, a second
     * call makes addView throw; the throw is caught and the method returns false, after
     * bannerShowed has already been set.
     */
    public boolean showAppLovinBanner() {
        try {
            if (!isAppLovinBannerLoaded) return false;
            final boolean isTablet = AppLovinSdkUtils.isTablet(mActivity);
            final int heightPx = AppLovinSdkUtils.dpToPx(mActivity, isTablet ? 90 : 50);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
            adView.setLayoutParams(layoutParams);
            bannerShowed = true;
            adView.setBackgroundColor(Color.BLACK);
            bannerView.addView(adView);
        } catch (Throwable throwable) {
            Loge("throwable AppLovinBanner");
            return false;
        }
        return true;
    }


    //Banner 2

    private MaxNativeAdView nativeAdViewBanner, nativeAdViewBanner2;
    /**
     * nativeAd and nativeAd2 hold the current MaxAd for each native banner loader, so the next
     * load can destroy it.
     */
    private MaxAd nativeAd, nativeAd2;
    private FrameLayout native_bottom_banner;

    /**
     * One counter for failures of both native banner units, and it is never reset. For example,
     * two failures on banner 1 and one on banner 2 bring it to 3, so banner 2's next failure makes
     * it 4 and that unit gets no more retries.
     */
    private int retryAttemptNative = 0;
    private MaxNativeAdLoader nativeAdLoaderBanner, nativeAdLoaderBanner2;
    /**
     * Set true on the first successful load of each native banner and never cleared, so
     * haveAppLovinBanner stays true afterward.
     */
    private boolean appLovinNativeBanner1, appLovinNativeBanner2;
    boolean isNativeBannerLoaded2;
    boolean isNativeBannerLoaded;


    /**
     * The binder maps the ad's title, body, icon, call-to-action and options views to ids in the
     * applovin_native_banner layout. The MaxNativeAdView built from it is the view that
     * showNativeBanner adds. Every call, including each retry, builds a new view and loader and
     * replaces the fields.
     */
    private void loadAppLovinNativeBanner() {
        try {
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder
                    .Builder(R.layout.applovin_native_banner)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .setOptionsContentViewGroupId(R.id.options_view)
                    .build();
            nativeAdViewBanner = new MaxNativeAdView(binder, mActivity);
            nativeAdLoaderBanner = new MaxNativeAdLoader("YOUR_NATIVE_BANNER_AD_UNIT_ID_1", mActivity);
            // loadAd gets the prebuilt view so the loaded ad is rendered into nativeAdViewBanner.
            // The listener is attached on the next statement.
            nativeAdLoaderBanner.loadAd(nativeAdViewBanner);


            nativeAdLoaderBanner.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    Loge("onNativeAdLoaded: Native Banner");
                    isNativeBannerLoaded = true;
                    appLovinNativeBanner1 = true;
                    // Destroys the MaxAd from the previous load through this loader before keeping
                    // the new one, so only the latest ad is held.
                    if (nativeAd != null) {
                        nativeAdLoaderBanner.destroy(nativeAd);
                    }
                    nativeAd = ad;
                    ad.getNativeAd();
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    // Retry after a minute, up to three times
                    retryAttemptNative++;
                    Loge("onNativeAdLoadFailed: Native Banner" + retryAttemptNative);
                    if (retryAttemptNative < 4) {
                        // Sixty seconds, 1000 * 60 ms. The whole method runs again, with a fresh
                        // binder, view and loader.
                        new Handler().postDelayed(() -> loadAppLovinNativeBanner(), 1000 * 60);
                    }
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                }

                @Override
                public void onNativeAdExpired(MaxAd ad) {
                }
            });


        } catch (Throwable throwable) {
            Loge("throwable Native Banner");
        }
    }

    private void loadAppLovinNativeBanner2() {
        try {
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder
                    .Builder(R.layout.applovin_native_banner)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .setOptionsContentViewGroupId(R.id.options_view)
                    .build();
            // Uses the same layout and view ids as the first native banner, but its own unit id,
            // view and loader.
            nativeAdViewBanner2 = new MaxNativeAdView(binder, mActivity);
            nativeAdLoaderBanner2 = new MaxNativeAdLoader("YOUR_NATIVE_BANNER_AD_UNIT_ID_2", mActivity);
            nativeAdLoaderBanner2.loadAd(nativeAdViewBanner2);

            nativeAdLoaderBanner2.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    Loge("onNativeAdLoaded: Native Banner 2");
                    isNativeBannerLoaded2 = true;
                    appLovinNativeBanner2 = true;
                    // Swaps out the previous ad for this loader, the same way as for banner 1.
                    if (nativeAd2 != null) {
                        nativeAdLoaderBanner2.destroy(nativeAd2);
                    }
                    nativeAd2 = ad;
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    // Retry after a minute; the retry counter is shared with the first banner
                    retryAttemptNative++;
                    Loge("onNativeAdLoadFailed: Native Banner 2" + retryAttemptNative);
                    // Reads the counter shared with banner 1, so failures on either unit use up
                    // retries for both.
                    if (retryAttemptNative < 4) {
                        new Handler().postDelayed(() -> loadAppLovinNativeBanner2(), 1000 * 60);
                    }
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                }

                @Override
                public void onNativeAdExpired(MaxAd ad) {
                }
            });

        } catch (Throwable throwable) {
            Loge("throwable Native Banner 2");
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. The loaded flags stay set, so
     * showBanner can add a banner back later.
     */
    public void hideBanner() {
        try {
            mActivity.runOnUiThread(() -> {
                native_bottom_banner.removeAllViews();
                native_bottom_banner.setVisibility(View.GONE);
            });

        } catch (Throwable throwable) {
            Loge("throwable HideBanner");
        }
    }

    /**
     * Touches views directly without posting, so it must be called on the UI thread; otherwise
     * Android throws, the throw is caught, and the result is false. removeAllViews first detaches
     * any banner already in the container, so re-adding the same view does not throw.
     */
    public boolean showNativeBanner() {
        try {
            if (!isNativeBannerLoaded) return false;
            native_bottom_banner.removeAllViews();
            native_bottom_banner.addView(nativeAdViewBanner);
            if (native_bottom_banner.getVisibility() == View.GONE) {
                native_bottom_banner.setVisibility(View.VISIBLE);
            }

        } catch (Throwable throwable) {
            Loge("throwable Error Showing Native Banner");
            return false;
        }
        return true;
    }

    public boolean showNativeBanner2() {
        try {
            if (!isNativeBannerLoaded2) return false;
            native_bottom_banner.removeAllViews();
            native_bottom_banner.addView(nativeAdViewBanner2);
            // Sets VISIBLE unconditionally; the conditional form in showNativeBanner has the same
            // result.
            native_bottom_banner.setVisibility(View.VISIBLE);

        } catch (Throwable throwable) {
            Loge("throwable Error Showing Native Banner 2");
            return false;
        }
        return true;
    }


    /**
     * Counts only the two native banners and ignores the MAX banner loaded by loadAppLovinBanner.
     * Both flags only ever go from false to true.
     */
    public boolean haveAppLovinBanner() {
        return (appLovinNativeBanner1 || appLovinNativeBanner2);
    }

    /**
     * Tries native banner 1 first and falls back to native banner 2; the MAX banner is not part of
     * this chain.
     */
    public void showBanner() {
        //Priority 1
        if (showNativeBanner())
            return;
        //Priority 2
        if (showNativeBanner2())
            return;

    }

    //Rewarded Interstitial

    private MaxRewardedAd rewardedAd, rewardedAd2;
    /**
     * Set by onAdLoaded and cleared by onAdLoadFailed. The delayed retry reloads any unit whose
     * flag is false.
     */
    private boolean appLovinRewarded1;
    private boolean appLovinRewarded2;
    private boolean isRewardedLoading, isRewardedLoading2;
    /**
     * Only rewardedShowed2 has an initializer here; both start false as boolean defaults.
     */
    private boolean rewardedShowed, rewardedShowed2 = false;

    /**
     * Gets the rewarded ad for this unit id from MaxRewardedAd.getInstance and sets this manager
     * as its ad, reward and revenue listener. The loading flag lets onAdLoaded claim the result.
     */
    private void loadAppLovinRewarded() {
        rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID_1", mActivity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
        isRewardedLoading = true;
        rewardedAd.loadAd();
    }

    private void loadAppLovinRewarded2() {
        rewardedAd2 = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID_2", mActivity);
        rewardedAd2.setListener(this);
        rewardedAd2.setRevenueListener(this);
        isRewardedLoading2 = true;
        rewardedAd2.loadAd();
    }

    /**
     * A null rewardedAd, meaning the unit was never loaded, throws inside the try; it is swallowed
     * and the method returns false. The showed flag is set only after showAd is called.
     */
    public boolean showAppLovinRewarded() {
        try {
            if (!rewardedAd.isReady()) return false;
            rewardedAd.showAd();
            rewardedShowed = true;
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    public boolean showAppLovinRewarded2() {
        try {
            if (!rewardedAd2.isReady()) return false;
            rewardedAd2.showAd();
            rewardedShowed2 = true;
            return true;
        } catch (Throwable throwable) {
        }
        return false;

    }

    //Rewarded Interstitial native

    private MaxNativeAdView nativeAdViewRewarded;
    private MaxAd nativeAdRewarded;
    boolean isNativeRewardedLoaded = false;
    private MaxNativeAdLoader nativeAdLoaderRewarded;

    View nativeRewardedView;
    MaxNativeAdView nativeRewardedLoaded;

    /**
     * The binder takes the inflated view itself rather than a layout id, so the click listener
     * attached to tap_to_continue_label stays on the view given to the binder. This unit has no
     * retry: a failed load just leaves isNativeRewardedLoaded false until loadAllAds runs again.
     */
    private void loadAppLovinNativeRewarded() {

        try {
            nativeRewardedView = LayoutInflater.from(mActivity).inflate(R.layout.applovin_native_fullscreen_interstitial, null);

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder
                    .Builder(nativeRewardedView)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();

            // Checked for null because the layout may not have this id; without it the ad has no
            // close control of its own.
            View tapToContinueLabel = nativeRewardedView.findViewById(R.id.tap_to_continue_label);
            if (tapToContinueLabel != null) {
                tapToContinueLabel.setOnClickListener(view -> {
                    closeRewarded();
                });
            }

            nativeAdViewRewarded = new MaxNativeAdView(binder, mActivity);
            nativeAdLoaderRewarded = new MaxNativeAdLoader("YOUR_NATIVE_REWARDED_AD_UNIT_ID", mActivity);
            nativeAdLoaderRewarded.loadAd(nativeAdViewRewarded);

            nativeAdLoaderRewarded.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    Loge("onNativeAdLoaded: Native Rewarded");
                    isNativeRewardedLoaded = true;
                    // Destroys the earlier ad from this loader before keeping the new one.
                    if (nativeAdRewarded != null) {
                        nativeAdLoaderRewarded.destroy(nativeAdRewarded);
                    }
                    nativeAdRewarded = ad;
                    nativeRewardedLoaded = nativeAdView;
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    Loge("onNativeAdLoadFailed: Native Rewarded");
                    isNativeRewardedLoaded = false;
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                }

                @Override
                public void onNativeAdExpired(MaxAd ad) {

                }
            });
        } catch (Throwable throwable) {
            Loge("Error displaying native rewarded");
        }
    }

    /**
     * Only removes the ad view from its container. isNativeRewardedLoaded stays true and no reload
     * starts, so the next showAppLovinNativeRewarded puts the same ad back.
     */
    public void closeRewarded() {
        try {
            mActivity.runOnUiThread(() -> {
                native_applovin_fullscreen_interstitial.removeAllViews();
            });
        } catch (Throwable throwable) {
            Loge("throwable Close Rewarded");
        }
    }

    /**
     * Must run on the UI thread, like showNativeBanner. removeAllViews before addView keeps a
     * second call from throwing because the view already has a parent.
     */
    public boolean showAppLovinNativeRewarded() {
        try {
            if (!isNativeRewardedLoaded) return false;
            native_applovin_fullscreen_interstitial.removeAllViews();
            native_applovin_fullscreen_interstitial.addView(nativeAdViewRewarded);
        } catch (Throwable throwable) {
            Loge("throwable Error Showing Native Interstitial");
            return false;
        }
        return true;
    }

    private FrameLayout native_applovin_fullscreen_interstitial;
    /**
     * Non-null while the no-ad exit dialog exists. Both the dismiss listener and button3 set it to
     * null, so the next showNoAdExitDialog builds a new dialog.
     */
    Dialog noExitAdDialog = null;


    /**
     * Checks rewarded unit 1 before unit 2. If either object is null, the NullPointerException is
     * swallowed and the result is false.
     */
    public boolean haveAppLovinVideo() {
        try {
            if (rewardedAd.isReady() || rewardedAd2.isReady()) {
                Loge("rewardedReady");
                return true;
            }
            Loge("rewardedNotReady");
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Shows rewarded unit 1 when it is ready and otherwise tries unit 2. Whether anything was
     * shown is not reported back; the reward arrives later through onUserRewarded.
     */
    public void showVideoRewarded() {
        if (showAppLovinRewarded())
            return;
        showAppLovinRewarded2();
    }


    //Exit Panel

    private View exitPanelView;
    /**
     * isExitAdLoaded gates showAppLovinExitPanel and haveAppLovinExitAd. It becomes true only
     * after a successful load and false after a failed one.
     */
    private boolean isExitAdLoaded = false;
    private FrameLayout native_applovin_exit_panel;
    private MaxNativeAdView nativeAdViewExit;
    private MaxNativeAdView nativeExitPanelLoaded;
    private MaxAd nativeAdExit;
    private MaxNativeAdLoader nativeAdLoaderExitPanel;

    /**
     * Wires the three buttons of the exit layout before the ad loads. Exit finishes the activity
     * and ends the process with System.exit(0). More opens a store page with ACTION_VIEW and does
     * nothing when no app can handle it. Cancel calls closeExitPanel. Each button is optional in
     * the layout.
     */
    private void loadAppLovinExitPanel() {
        try {
            exitPanelView = LayoutInflater.from(mActivity).inflate(R.layout.applovin_native_exit_dialog, null);

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder
                    .Builder(exitPanelView)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();

            Button exitButton = exitPanelView.findViewById(R.id.exit_btn);
            if (exitButton != null) {
                exitButton.setOnClickListener(view -> {
                    mActivity.finish();
                    System.exit(0);
                });
            }
            Button moreButton = exitPanelView.findViewById(R.id.more_btn);
            if (moreButton != null) {
                moreButton.setOnClickListener(view -> {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));

                    } catch (ActivityNotFoundException ignored) {

                    }
                });
            }
            Button cancelButton = exitPanelView.findViewById(R.id.cancel_btn);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(view -> closeExitPanel());
            }

            nativeAdViewExit = new MaxNativeAdView(binder, mActivity);
            nativeAdLoaderExitPanel = new MaxNativeAdLoader("YOUR_EXIT_PANEL_AD_UNIT_ID", mActivity);
            nativeAdLoaderExitPanel.loadAd(nativeAdViewExit);

            nativeAdLoaderExitPanel.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    Loge("onNativeAdLoaded: Native Exit");
                    // Destroys the ad from the previous load first. isExitAdLoaded is raised only
                    // after the new ad and view are stored.
                    if (nativeAdExit != null) {
                        nativeAdLoaderExitPanel.destroy(nativeAdExit);
                    }
                    nativeAdExit = ad;
                    nativeExitPanelLoaded = nativeAdView;
                    isExitAdLoaded = true;
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    Loge("onNativeAdLoadFailed: Native Exit");
                    isExitAdLoaded = false;
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                }

                @Override
                public void onNativeAdExpired(MaxAd ad) {

                }
            });

        } catch (Throwable throwable) {
            Loge("throwable: exitPanel");
        }
    }

    /**
     * Posts to the UI thread. App.isAppLovinExitOpened is cleared inside the posted task, so it
     * changes only after the view has been removed.
     */
    public void closeExitPanel() {
        try {
            mActivity.runOnUiThread(() -> {
                native_applovin_exit_panel.removeAllViews();
                App.isAppLovinExitOpened = false;
            });
        } catch (Throwable throwable) {
            Loge("throwable Close Exit Panel");
        }
    }


    /**
     * Sets App.isAppLovinExitOpened, which closeExitPanel clears again. Must run on the UI thread
     * because it changes views directly.
     */
    public boolean showAppLovinExitPanel() {

        try {
            if (!isExitAdLoaded) return false;

            native_applovin_exit_panel.removeAllViews();
            native_applovin_exit_panel.addView(nativeAdViewExit);
            App.isAppLovinExitOpened = true;

        } catch (Throwable throwable) {
            Loge("throwable Error Showing Exit Panel");
            return false;
        }

        return true;
    }

    /**
     * Fallback exit screen for when no exit ad is loaded. The dialog is built and shown only when
     * none exists yet; a call while one is open returns true and adds nothing. Its buttons repeat
     * the exit panel's actions: leave, open the store page, or dismiss.
     */
    public boolean showNoAdExitDialog() {

        try {
            if (noExitAdDialog == null) {
                noExitAdDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                noExitAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noExitAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                noExitAdDialog.setContentView(R.layout.applovin_no_ad_exit_dialog);
                // Cancelable, so the back key or an outside tap dismisses it; the dismiss listener
                // then sets the field to null so the next call builds a new dialog.
                noExitAdDialog.setCancelable(true);
                noExitAdDialog.setOnDismissListener(dialog -> {
                    if (noExitAdDialog != null) {
                        noExitAdDialog.dismiss();
                        noExitAdDialog = null;
                    }
                });

                Button button1 = noExitAdDialog.findViewById(R.id.button1);
                if (button1 != null) {
                    button1.setOnClickListener(view -> {
                        mActivity.finish();
                        System.exit(0);
                    });
                }

                Button button2 = noExitAdDialog.findViewById(R.id.button2);
                if (button2 != null) {
                    button2.setOnClickListener(view -> {
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));

                        } catch (ActivityNotFoundException ignored) {

                        }
                    });
                }

                Button button3 = noExitAdDialog.findViewById(R.id.button3);
                if (button3 != null) {
                    button3.setOnClickListener(view -> {
                        noExitAdDialog.dismiss();
                        noExitAdDialog = null;
                    });
                }

                noExitAdDialog.show();
            }
        } catch (Exception e) {
            // Any failure while building or showing the dialog makes this return false.
            return false;
        }
        return true;

    }


    public boolean haveAppLovinExitAd() {
        if (isExitAdLoaded)
            return true;
        return false;
    }
    //On Resume

    private MaxNativeAdView nativeAdViewOnResume;
    private MaxAd nativeAdOnResume;
    private MaxNativeAdLoader nativeAdLoaderOnResume;
    private FrameLayout native_applovin_on_resume;
    private boolean appLovinOnResume1;
    private boolean appLovinOnResume2 = false;
    View onResumeView;
    MaxNativeAdView nativeOnResumeLoaded;

    /**
     * This layout binds to different ids from the other native layouts: ad_headline, ad_body,
     * ad_icon and ad_call_to_action. As with native rewarded, a failure only clears
     * appLovinOnResume1 and does not retry.
     */
    private void loadAppLovinOnResume() {
        try {
            onResumeView = LayoutInflater.from(mActivity).inflate(R.layout.applovin_native_on_resume, null);

            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder
                    .Builder(onResumeView)
                    .setTitleTextViewId(R.id.ad_headline)
                    .setBodyTextViewId(R.id.ad_body)
                    .setIconImageViewId(R.id.ad_icon)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setCallToActionButtonId(R.id.ad_call_to_action)
                    .build();

            nativeAdViewOnResume = new MaxNativeAdView(binder, mActivity);
            nativeAdLoaderOnResume = new MaxNativeAdLoader("YOUR_ON_RESUME_AD_UNIT_ID", mActivity);
            nativeAdLoaderOnResume.loadAd(nativeAdViewOnResume);

            nativeAdLoaderOnResume.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    Loge("onNativeAdLoaded: Native onResume");
                    // appLovinOnResume1 is set before the previous ad is destroyed and replaced;
                    // everything here runs in the same callback.
                    appLovinOnResume1 = true;
                    if (nativeAdOnResume != null) {
                        nativeAdLoaderOnResume.destroy(nativeAdOnResume);
                    }
                    nativeAdOnResume = ad;
                    nativeOnResumeLoaded = nativeAdView;
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    Loge("onNativeAdLoadFailed: Native onResume");
                    appLovinOnResume1 = false;
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                }

                @Override
                public void onNativeAdExpired(MaxAd ad) {
                }
            });

        } catch (Throwable throwable) {
            Loge("throwable: onResume 1");
        }
    }


    /**
     * Posts the removal to the UI thread and does not reset App.isOnResumeOpened; the callers that
     * close the screen reset it themselves.
     */
    public void closeOnResume() {
        try {
            mActivity.runOnUiThread(() -> native_applovin_on_resume.removeAllViews());
        } catch (Throwable throwable) {
            Loge("throwable Close OnResume");
        }

    }


    /**
     * Adds the on-resume ad, then on the UI thread shows a progress view, hides the next icon and
     * gives the continue view a no-op listener, so for now only the label closes the screen. After
     * 3000 ms the icon comes back, the progress hides, and the continue view also closes the
     * screen. Any throw while setting up closes the container and returns false.
     */
    private boolean showNativeOnResume() {
        try {
            if (!appLovinOnResume1) {
                return false;
            }

            native_applovin_on_resume.removeAllViews();
            native_applovin_on_resume.addView(nativeAdViewOnResume);

            // These lookups go through onResumeView, the view handed to the binder, so they find
            // the children inside the ad shown in native_applovin_on_resume.
            final View tapToContinueButton = onResumeView.findViewById(R.id.continue_view);

            final View next_icon = onResumeView.findViewById(R.id.next_icon);
            final View ad_progress = onResumeView.findViewById(R.id.on_resume_progress);
            TextView tap_to_continue_label = onResumeView.findViewById(R.id.tap_to_continue_label);

            // runOnUiThread runs at once on the UI thread, so the no-op listener is in place
            // before the delayed task swaps in the real one.
            mActivity.runOnUiThread(() -> {

                ad_progress.setVisibility(View.VISIBLE);
                next_icon.setVisibility(View.INVISIBLE);
                tapToContinueButton.setOnClickListener(view -> {
                });

                tap_to_continue_label.setOnClickListener(view -> {
                    closeOnResume();
                    App.isOnResumeOpened = false;
                });

            });

            // The continue button only closes the ad after a 3 second delay
            new Handler().postDelayed(() -> {
                next_icon.setVisibility(View.VISIBLE);
                ad_progress.setVisibility(View.GONE);
                if (tapToContinueButton != null) {
                    tapToContinueButton.setOnClickListener(view -> {
                        closeOnResume();
                        App.isOnResumeOpened = false;
                    });
                }
            }, 3000);

        } catch (Throwable throwable) {
            closeOnResume();
            Loge("throwable Error Showing On Resume");
            return false;
        }
        return true;
    }

    /**
     * App.onResumeFlag is consumed by every attempt, even one that shows nothing.
     * App.isOnResumeOpened is set only when the ad was actually added.
     */
    public void OnResumeAppLovinMax() {
        try {
            if (App.onResumeFlag) {
                if (showNativeOnResume()) {
                    App.isOnResumeOpened = true;
                }
                App.onResumeFlag = false;
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * Reflects only the latest native on-resume load: true after a success, false after a failure.
     */
    public boolean haveAppLovinOnResume() {

        if (appLovinOnResume1)
            return true;

        return false;
    }

    // Empty ids and "x"/"xxx" placeholders mark ad units that are not configured
    private boolean isValidId(String adUnitId) {
        // The comparisons are case-sensitive, which is why "XXX" and "xxx" are listed separately;
        // a mixed-case "Xxx" counts as valid.
        return !adUnitId.equals("") && !adUnitId.equals("x") && !adUnitId.equals("XXX") && !adUnitId.equals("xxx");
    }


    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Any successful full-screen or MAX banner load resets the shared backoff, so later
        // failures of any unit start again at a 2 second delay.
        retryAttempt = 0;

        // Only the format whose unit the MaxAd comes from is marked loaded, if its loading flag
        // is set, and its loading flag is cleared.
        if (isAppOpenLoading && "YOUR_APP_OPEN_AD_UNIT_ID".equals(maxAd.getAdUnitId())) {
            Loge("onAdLoaded: AppLovinAppOpen");
            isAppOpenLoaded = true;
            isAppOpenLoading = false;
        }

        if (isInterstitialLoading && "YOUR_INTERSTITIAL_AD_UNIT_ID_1".equals(maxAd.getAdUnitId())) {
            Loge("onAdLoaded: AppLovinInterstitial");
            isAppLovinIntLoaded = true;
            isInterstitialLoading = false;
        }

        if (isInterstitialLoading2 && "YOUR_INTERSTITIAL_AD_UNIT_ID_2".equals(maxAd.getAdUnitId())) {
            Loge("onAdLoaded: AppLovinInterstitial2");
            isAppLovinIntLoaded2 = true;
            isInterstitialLoading2 = false;
        }

        // appLovinBanner1 is set together with isAppLovinBannerLoaded; only the latter gates
        // showAppLovinBanner.
        if (isBannerLoading && "YOUR_BANNER_AD_UNIT_ID".equals(maxAd.getAdUnitId())) {
            Loge("onAdLoaded: AppLovinBanner");
            isBannerLoading = false;
            isAppLovinBannerLoaded = true;
            appLovinBanner1 = true;
        }

        if (isRewardedLoading && "YOUR_REWARDED_AD_UNIT_ID_1".equals(maxAd.getAdUnitId())) {
            Loge("onAdLoaded: AppLovinRewarded");
            isRewardedLoading = false;
            appLovinRewarded1 = true;
        }

        if (isRewardedLoading2 && "YOUR_REWARDED_AD_UNIT_ID_2".equals(maxAd.getAdUnitId())) {
            Loge("onAdLoaded: AppLovinRewarded2");
            isRewardedLoading2 = false;
            appLovinRewarded2 = true;
        }
    }

    /**
     * Keyed off the showed flags, not off maxAd. Any display callback that arrives while intShowed
     * or intShowed2 is set is reported as a successful show of that interstitial.
     */
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        if (intShowed) {
            HashMap<String, String> params = new HashMap<>();
            params.put("Int_Number", "AppLovinMaxInterstitial");
            callFlurry("InterstitialShowSuccessfully", params);
        }
        if (intShowed2) {
            HashMap<String, String> params = new HashMap<>();
            params.put("Int_Number", "AppLovinMaxInterstitial2");
            callFlurry("InterstitialShowSuccessfully", params);
        }
    }

    /**
     * Reloads only the units whose showed flag is set and clears that flag. The loaded flags stay
     * true while the reload runs. An interstitial closing stamps lasttime, so adsTimer counts the
     * 30 or 45 second gap from the moment it was closed.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        if (appOpenShowed) {
            isAppOpenLoading = true;
            appOpenAd.loadAd();
            appOpenShowed = false;
        }
        if (intShowed) {
            isInterstitialLoading = true;
            interstitialAd.loadAd();
            intShowed = false;
            lasttime = System.currentTimeMillis();
        }
        if (intShowed2) {
            isInterstitialLoading2 = true;
            interstitialAd2.loadAd();
            intShowed2 = false;
            lasttime = System.currentTimeMillis();
        }
        if (bannerShowed) {
            adView.loadAd();
            bannerShowed = false;
        }
        if (rewardedShowed) {
            isRewardedLoading = true;
            rewardedAd.loadAd();
            rewardedShowed = false;
        }
        if (rewardedShowed2) {
            isRewardedLoading2 = true;
            rewardedAd2.loadAd();
            rewardedShowed2 = false;
        }
    }

    /**
     * Backoff: the delay is 2 to the power of retryAttempt seconds, with the exponent capped at 6.
     * Failures 1, 2 and 3 wait 2, 4 and 8 seconds, and the sixth waits 64 seconds. From the
     * seventh failure on, no retry is scheduled until some onAdLoaded resets the counter. App open
     * and MAX banner failures match no branch below, but they still raise the counter and schedule
     * the shared retry.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        if (isInterstitialLoading && "YOUR_INTERSTITIAL_AD_UNIT_ID_1".equals(adUnitId)) {
            Loge("onAdLoadFailed: AppLovinInterstitial");
            isInterstitialLoading = false;
            isAppLovinIntLoaded = false;
            HandleInterstitialFailedToLoad(error, 1);
        }
        if (isInterstitialLoading2 && "YOUR_INTERSTITIAL_AD_UNIT_ID_2".equals(adUnitId)) {
            Loge("onAdLoadFailed: AppLovinInterstitial2");
            isInterstitialLoading2 = false;
            isAppLovinIntLoaded2 = false;
            HandleInterstitialFailedToLoad(error, 2);
        }
        if (isRewardedLoading && "YOUR_REWARDED_AD_UNIT_ID_1".equals(adUnitId)) {
            Loge("onAdLoadFailed: AppLovinRewarded");
            isRewardedLoading = false;
            appLovinRewarded1 = false;
        }
        if (isRewardedLoading2 && "YOUR_REWARDED_AD_UNIT_ID_2".equals(adUnitId)) {
            Loge("onAdLoadFailed: AppLovinRewarded2");
            isRewardedLoading2 = false;
            appLovinRewarded2 = false;
        }
        // The delayed block calls loadAd on all four interstitial and rewarded objects, so it
        // assumes loadAllAds created each of them. It reloads every one whose loaded flag is
        // false, not only the unit that just failed.
        if (retryAttempt < 7) {
            new Handler().postDelayed(() -> {
                if (!isAppLovinIntLoaded) {
                    isInterstitialLoading = true;
                    interstitialAd.loadAd();
                    intShowed = false;
                }
                if (!isAppLovinIntLoaded2) {
                    isInterstitialLoading2 = true;
                    interstitialAd2.loadAd();
                    intShowed2 = false;
                }
                if (!appLovinRewarded1) {
                    isRewardedLoading = true;
                    rewardedAd.loadAd();
                    rewardedShowed = false;
                }
                if (!appLovinRewarded2) {
                    isRewardedLoading2 = true;
                    rewardedAd2.loadAd();
                    rewardedShowed2 = false;
                }

            }, delayMillis);
        }

    }

    /**
     * Reloads the interstitial, MAX banner and rewarded units whose showed flag is set, and clears
     * those flags. lasttime is not touched, so a failed display does not restart the adsTimer
     * window.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        if (intShowed) {
            isInterstitialLoading = true;
            interstitialAd.loadAd();
            intShowed = false;
        }
        if (intShowed2) {
            isInterstitialLoading2 = true;
            interstitialAd2.loadAd();
            intShowed2 = false;
        }
        if (bannerShowed) {
            adView.loadAd();
            bannerShowed = false;
        }
        if (rewardedShowed) {
            isRewardedLoading = true;
            rewardedAd.loadAd();
            rewardedShowed = false;
        }
        if (rewardedShowed2) {
            isRewardedLoading2 = true;
            rewardedAd2.loadAd();
            rewardedShowed2 = false;
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    /**
     * Called for either rewarded unit, because both register this manager as their listener;
     * iAppLovinAds must have been set by createAppLovinAds.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        iAppLovinAds.videoRewarded();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }

    /**
     * Revenue arrives for every ad object that registered this manager with setRevenueListener:
     * app open, interstitials, rewarded and the MAX banner. Each amount goes to Singular in USD
     * under the network name "AppLovin".
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        if (ad != null) {
            SingularAdData adData = new SingularAdData("AppLovin", "USD", ad.getRevenue());
            Singular.adRevenue(adData);
        }
    }

    /**
     * Keeps only the most recent error code per unit. Units other than 1 and 2 are ignored.
     */
    public void HandleInterstitialFailedToLoad(MaxError error, int unit) {
        // error must be non-null, because getCode is called on it directly.
        if (unit == 1)
            latestInterstitialError = error.getCode();
        if (unit == 2)
            latestInterstitialError2 = error.getCode();
    }

    /**
     * Sends one FailedShow interstitial event to GameAnalytics, using the stored error code of the
     * unit that was not ready, then blocks further events for 3.5 seconds. For example, if both
     * units fail in one showFirstReadyInterstitial call, only the unit 1 event is sent.
     */
    private void SendAdInfo(int unit) {
        if (!analyticsSent) {
            analyticsSent = true;
            if (unit == 1) {
                GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Interstitial, "applovin", "YOUR_INTERSTITIAL_AD_UNIT_ID_1", getLatestAdError(latestInterstitialError));
                Log.e("inter89889LoadAds", "SendAdInfo AppLovinMax: " + unit + " Reason: " + getLatestAdError(latestInterstitialError));

            }
            if (unit == 2) {
                GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Interstitial, "applovin", "YOUR_INTERSTITIAL_AD_UNIT_ID_2", getLatestAdError(latestInterstitialError2));
                Log.e("inter89889LoadAds", "SendAdInfo AppLovinMax: " + unit + " Reason: " + getLatestAdError(latestInterstitialError2));

            }


            // The window is measured from the first event, not the last attempt; calls during the
            // 3.5 seconds are dropped, not queued.
            new Handler().postDelayed(() -> {
                analyticsSent = false;
            }, 3500);
        }
    }

    /**
     * Maps MAX load error codes to the GameAnalytics error categories, with several codes sharing
     * a category. A unit that never failed keeps the int default of 0, which falls through to
     * Unknown.
     */
    private GAAdError getLatestAdError(int errorCode) {

        GAAdError result;

        switch (errorCode) {
            case 204:
                result = GAAdError.NoFill;
                break;
            case -1001:
            case -1000:
                result = GAAdError.Offline;
                break;
            case -1009:
                result = GAAdError.Offline;
                break;
            case -5001:
                result = GAAdError.NoFill;
                break;
            case -5209:
                result = GAAdError.InternalError;
                break;
            default:
                result = GAAdError.Unknown;
                break;
        }

        Log.e("inter89889LoadAds", "result handle: " + result);

        return result;
    }


    /**
     * Static and shared by all callers. lasttime is public and is also written by onAdHidden.
     * timeout starts at 30 seconds and only ever rises to 45.
     */
    private static int adsCount = 0;
    public static long lasttime = 0;
    private static long timeout = 30000;

    /**
     * The first call only records the time and returns false. After that it returns true once more
     * than timeout ms have passed since lasttime, and restarts the window. Example: lasttime is 0,
     * call at t returns false; call at t+20s returns false; call at t+31s returns true and sets
     * adsCount to 1. After the fourth true result, adsCount is 4 and the gap becomes 45 seconds
     * for the rest of the process.
     */
    public static boolean adsTimer() {
        if (lasttime == 0) {
            lasttime = System.currentTimeMillis();
            return false;
        } else if (System.currentTimeMillis() - lasttime > timeout) {
            lasttime = System.currentTimeMillis();

            adsCount++;

            if (adsCount > 3)
                timeout = 45000;

            return true;
        }

        return false;
    }

    /**
     * All of this manager's diagnostics are logged at error level under the "loadAppLovinAds" tag.
     */
    private void Loge(String message) {
        Log.e("loadAppLovinAds", message);

    }

    // Sends the event to GameAnalytics and Singular


    public void callFlurry(String eventName, Map<String, String> params) {
        // Runs on a background thread through AsyncTask.execute, so callers on the UI thread are
        // not blocked by the two SDK calls. Any failure is swallowed at the end.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder combinedString = new StringBuilder();
                    // Loop through each key-value pair in params
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Append key-value pair to the combined string
                        combinedString.append(key).append(":").append(value);
                    }
                    // Entries are joined with no separator, in HashMap iteration order. For
                    // example, "InterstitialShowAttempt" with NumberOfAttempts mapped to
                    // "ShowPerSession: 3" becomes
                    // "InterstitialShowAttempt:NumberOfAttempts:ShowPerSession: 3".
                    String comb = eventName + ":" + combinedString;
                    Log.e("eventTest", "comb AppLovinAdManager: " + comb);
                    GameAnalytics.addDesignEvent(comb);

                    JSONObject json = new JSONObject();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                    // Singular gets the raw event name and the same pairs as a JSON object, not
                    // the flattened string sent to GameAnalytics.
                    Singular.eventJSON(eventName, json);

                } catch (Throwable throwable) {
                }
            }

        });
    }


}
