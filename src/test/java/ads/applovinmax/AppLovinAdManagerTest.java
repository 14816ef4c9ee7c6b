/*
 * Tests AppLovinAdManager on the launched game screen by its logs, loads under "AppLovin" and
 * reports under "GameAnalytics" and "Singular", and by the views it adds to the activity's
 * containers. startAds creates the ads with their loads still pending, and createAds also runs 200
 * ms of looper tasks so that they complete. LaunchedApp resets the manager's static timer,
 * counters and flags before each test, and the instrumented package makes the manager's clock
 * readings follow advance(). rewards counts the videoRewarded calls made on the lambda passed as
 * the AppLovinMaxInterface.
 */
package ads.applovinmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.unity3d.player.App;
import com.unity3d.player.LaunchedApp;
import com.unity3d.player.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

/**
 * Jobs 3 to 13: AppLovinAdManager on the launched game screen, through the MAX stand-in. Its
 * package is instrumented so that its System.currentTimeMillis() follows Robolectric's clock.
 */
@Config(instrumentedPackages = "ads.applovinmax")
public class AppLovinAdManagerTest extends LaunchedApp {

    /**
     * The failure reason is appended to this prefix in each expected report.
     */
    private static final String FAILED_SHOW = "adEvent FailedShow Interstitial applovin YOUR_INTERSTITIAL_AD_UNIT_ID_1 ";

    private AppLovinAdManager manager;
    private int rewards;

    /** Launches the game and creates the ads; their loads are still to come. */
    private void startAds() {
        launch();
        manager = AppLovinAdManager.getInstance();
        manager.createAppLovinAds(activity, () -> rewards++);
    }

    private void createAds() {
        startAds();
        advance(200);
    }

    private static long count(String tag, String message) {
        return log(tag).stream().filter(message::equals).count();
    }

    private static long loads(String unit) {
        return count("AppLovin", "loadAd " + unit);
    }

    private ViewGroup container(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void loadsEveryUnitAndReloadsThemWhenTheConnectionComesBack() {
        createAds();
        // Creating the ads sends eleven loadAd requests.
        assertEquals(11, log("AppLovin").stream().filter(line -> line.startsWith("loadAd ")).count());
        // App registered this default network callback in onCreate; taking it from the shadow lets
        // the test report the network coming and going.
        ConnectivityManager.NetworkCallback connection = shadowOf(app.getSystemService(ConnectivityManager.class))
                .getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(1);

        connection.onAvailable(network);
        advance(200);
        // The first onAvailable reloads nothing, so the app open unit still has one load.
        assertEquals(1, loads("YOUR_APP_OPEN_AD_UNIT_ID"));
        connection.onLost(network);
        advance(200);
        connection.onAvailable(network);
        advance(200);
        // After a loss, the next onAvailable reloads, taking the eleven loads to 22.
        assertEquals(22, log("AppLovin").stream().filter(line -> line.startsWith("loadAd ")).count());
    }

    @Test
    public void interstitialShowsReportsAndReloadsAndRestartsTheTimerOnHide() throws Exception {
        createAds();
        assertTrue(manager.haveAppLovinIntestitial());
        // The first call only starts the clock; 31 seconds later the 30-second gate is open for
        // showInterstitial(false).
        AppLovinAdManager.adsTimer();
        advance(31000);
        manager.showInterstitial(false);
        advance(0);
        assertEquals(1, count("AppLovin", "showAd YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
        awaitEvents();
        // The attempt count is reported as 0 with this first show attempt.
        assertEquals(1, count("GameAnalytics", "designEvent InterstitialShowAttempt:NumberOfAttempts:ShowPerSession: 0"));
        assertEquals(1, count("GameAnalytics", "designEvent InterstitialShowSuccessfully:Int_Number:AppLovinMaxInterstitial"));

        advance(5000);
        // Five seconds let the interstitial close, and its hide loads the unit a second time.
        assertEquals(2, loads("YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
        advance(26000);
        manager.showInterstitial(false);
        // The timer restarted on hide, so 26 more seconds are still short of 30 and nothing shows;
        // five seconds more pass the gate.
        assertEquals(1, count("AppLovin", "showAd YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
        advance(5000);
        manager.showInterstitial(false);
        assertEquals(2, count("AppLovin", "showAd YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
    }

    @Test
    public void unitOneBeforeUnitTwoThenOneFailedShowReportPerWindow() throws Exception {
        createAds();
        // Passing true shows without the timer gate: the first call uses unit 1, the second unit
        // 2, after which none is held.
        manager.showInterstitial(true);
        manager.showInterstitial(true);
        assertEquals(1, count("AppLovin", "showAd YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
        assertEquals(1, count("AppLovin", "showAd YOUR_INTERSTITIAL_AD_UNIT_ID_2"));
        assertFalse(manager.haveAppLovinIntestitial());

        manager.showInterstitial(true);
        manager.showInterstitial(true);
        // Two failed calls in a row give one FailedShow report; 3500 ms later the next failure is
        // reported again.
        assertEquals(1, count("GameAnalytics", FAILED_SHOW + "Unknown"));
        advance(3500);
        manager.showInterstitial(true);
        assertEquals(2, count("GameAnalytics", FAILED_SHOW + "Unknown"));
    }

    @Test
    public void loadErrorCodesMapToTheirReasons() {
        createAds();
        manager.showInterstitial(true);
        manager.showInterstitial(true);
        // Codes and reasons pair by index: 204 and -5001 give NoFill, -1000, -1001 and -1009 give
        // Offline, -5209 InternalError, and 0 falls through to Unknown.
        int[] codes = {204, -5001, -1000, -1001, -1009, -5209, 0};
        String[] reasons = {"NoFill", "NoFill", "Offline", "Offline", "Offline", "InternalError", "Unknown"};
        for (int i = 0; i < codes.length; i++) {
            // Both units were spent above, so each code is fed in as unit 1's load error and then
            // read back from the failed show's report.
            manager.HandleInterstitialFailedToLoad(new MaxError(codes[i]), 1);
            // Cleared so that each failed show is reported instead of being held back by the last
            // one.
            manager.analyticsSent = false;
            manager.showInterstitial(true);
            List<String> reports = log("GameAnalytics").stream().filter(line -> line.startsWith("adEvent ")).collect(Collectors.toList());
            assertEquals(FAILED_SHOW + reasons[i], reports.get(reports.size() - 1));
        }
    }

    @Test
    public void adsTimerStartsTheClockThenGatesBy30SecondsAnd45AfterTheFourthShow() {
        // Trace: the call at 0 s starts the clock and returns false, 20 s is too early, and each
        // true at 31, 62, 93 and 124 s restarts it. After the fourth show, 31 s is below the new
        // 45-second gate, and 46 s opens it.
        assertFalse(AppLovinAdManager.adsTimer());
        advance(20000);
        assertFalse(AppLovinAdManager.adsTimer());
        for (int shown = 0; shown < 4; shown++) {
            advance(11000);
            assertTrue(AppLovinAdManager.adsTimer());
            advance(20000);
        }
        advance(11000);
        assertFalse(AppLovinAdManager.adsTimer());
        advance(15000);
        assertTrue(AppLovinAdManager.adsTimer());
    }

    @Test
    public void nativeBannerShowsInTheBottomContainerAndHides() {
        createAds();
        assertTrue(manager.haveAppLovinBanner());
        ViewGroup bottom = container(R.id.native_bottom_banner);
        // Hiding before any show still leaves the bottom container GONE.
        manager.hideBanner();
        assertEquals(View.GONE, bottom.getVisibility());
        manager.showBanner();
        // Showing adds one native view, recognised by its cta_button, and makes the container
        // visible.
        assertEquals(1, bottom.getChildCount());
        assertNotNull(bottom.findViewById(R.id.cta_button));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        manager.hideBanner();
        assertEquals(0, bottom.getChildCount());
        assertEquals(View.GONE, bottom.getVisibility());
        // After a hide, showNativeBanner2 shows it again and reports true.
        assertTrue(manager.showNativeBanner2());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void rewardedVideoRewardsThePlayerAndReloadsOnHide() {
        createAds();
        assertTrue(manager.haveAppLovinVideo());
        manager.showVideoRewarded();
        manager.showVideoRewarded();
        advance(0);
        // Both calls reward, the second from unit 2, after which no video is held.
        assertEquals(2, rewards);
        assertEquals(1, count("AppLovin", "showAd YOUR_REWARDED_AD_UNIT_ID_2"));
        assertFalse(manager.haveAppLovinVideo());
        advance(5000);
        // Five seconds let the video close, and its hide loads unit 1 a second time, so a video is
        // available again.
        assertEquals(2, loads("YOUR_REWARDED_AD_UNIT_ID_1"));
        assertTrue(manager.haveAppLovinVideo());
    }

    @Test
    public void exitPanelAndTheNoAdExitDialog() {
        createAds();
        assertTrue(manager.haveAppLovinExitAd());
        assertTrue(manager.showAppLovinExitPanel());
        // The panel sets App.isAppLovinExitOpened while it is up; more_btn starts an ACTION_VIEW
        // intent, and cancel_btn empties the panel and clears the flag.
        assertTrue(App.isAppLovinExitOpened);
        ViewGroup panel = container(R.id.native_applovin_exit_panel);
        panel.findViewById(R.id.more_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        panel.findViewById(R.id.cancel_btn).performClick();
        assertEquals(0, panel.getChildCount());
        assertFalse(App.isAppLovinExitOpened);

        assertTrue(manager.showNoAdExitDialog());
        // The second call returns true but opens no second dialog while the first is showing.
        assertTrue(manager.showNoAdExitDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button2).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // button3 dismisses the dialog, so the next call opens a new one and the count reaches 2.
        dialog.findViewById(R.id.button3).performClick();
        assertFalse(dialog.isShowing());
        manager.showNoAdExitDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onResumeAdShowsWhenTheAppComesBackAndCloses() {
        createAds();
        // App.onResumeFlag is still false, so nothing is added.
        manager.OnResumeAppLovinMax();
        ViewGroup onResume = container(R.id.native_applovin_on_resume);
        assertEquals(0, onResume.getChildCount());

        toBackground();
        toForeground();
        // The foreground return set the flag; the next call consumes it and opens the ad.
        assertTrue(App.onResumeFlag);
        assertTrue(manager.haveAppLovinOnResume());
        manager.OnResumeAppLovinMax();
        assertTrue(App.isOnResumeOpened);
        assertFalse(App.onResumeFlag);
        // tap_to_continue_label closes the ad at once and clears App.isOnResumeOpened.
        onResume.findViewById(R.id.tap_to_continue_label).performClick();
        assertEquals(0, onResume.getChildCount());
        assertFalse(App.isOnResumeOpened);

        App.onResumeFlag = true;
        manager.OnResumeAppLovinMax();
        // A click on continue_view straight after opening leaves the ad up; one after 3000 ms
        // closes it.
        onResume.findViewById(R.id.continue_view).performClick();
        assertEquals(1, onResume.getChildCount());
        advance(3000);
        onResume.findViewById(R.id.continue_view).performClick();
        assertEquals(0, onResume.getChildCount());
        assertFalse(App.isOnResumeOpened);
    }

    @Test
    public void nativeRewardedShowsFullScreenAndItsLabelClosesIt() {
        createAds();
        ViewGroup fullscreen = container(R.id.native_applovin_fullscreen_interstitial);
        // The native rewarded ad fills the full-screen container, and its label empties it.
        assertTrue(manager.showAppLovinNativeRewarded());
        assertEquals(1, fullscreen.getChildCount());
        fullscreen.findViewById(R.id.tap_to_continue_label).performClick();
        assertEquals(0, fullscreen.getChildCount());
    }

    @Test
    public void maxBannerIsAddedToTheBannerView50dpHigh() {
        assertBannerHeight(50);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void maxBannerIs90dpHighOnTablets() {
        assertBannerHeight(90);
    }

    private void assertBannerHeight(int dp) {
        createAds();
        assertTrue(manager.showAppLovinBanner());
        View adView = container(R.id.bannerView).getChildAt(0);
        assertTrue(adView instanceof MaxAdView);
        // Expected height is dp times density, rounded: 50 dp at density 2.0 gives 100 px, and the
        // sw600dp qualifier asks for 90 dp.
        assertEquals(Math.round(dp * activity.getResources().getDisplayMetrics().density), adView.getLayoutParams().height);
    }

    @Test
    public void maxAppOpenShowsAndReloadsOnHide() {
        // Before createAppLovinAds runs, no app open ad is held.
        assertFalse(AppLovinAdManager.getInstance().haveAppLovinAppOpen());
        createAds();
        assertTrue(manager.haveAppLovinAppOpen());
        manager.showAppOpen();
        // Showing spends the ad; its hide five seconds later loads the unit a second time.
        assertFalse(manager.haveAppLovinAppOpen());
        advance(5000);
        assertEquals(2, loads("YOUR_APP_OPEN_AD_UNIT_ID"));
        assertTrue(manager.haveAppLovinAppOpen());
    }

    @Test
    public void offlineLoadsFailRetryWithBackoffAndStop() {
        startAds();
        // The network goes away before the pending loads run, so they all fail and the show
        // reports Offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        advance(200);
        assertFalse(manager.haveAppLovinIntestitial());
        manager.showInterstitial(true);
        assertEquals(1, count("GameAnalytics", FAILED_SHOW + "Offline"));

        advance(1829);
        // The first retry falls due 1830 ms after the 200 ms mark: one load at 1829 ms, two at
        // 1830.
        assertEquals(1, loads("YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
        advance(1);
        assertEquals(2, loads("YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
        // The first six failures in a row each schedule a retry of every unit not loaded; the
        // failures after them schedule none.
        advance(600000);
        // So 600 seconds bring the first load plus six retries to 7.
        assertEquals(7, loads("YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
    }

    @Test
    public void aFailedLoadIsRetriedForItsOwnUnit() {
        startAds();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        advance(69);
        // Unit 1's load goes out online, and unit 2's, in the same moment, offline.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        advance(0);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, unit 2's failed load is retried within 2100 ms, giving it two loads.
        advance(2100);
        assertEquals(2, loads("YOUR_INTERSTITIAL_AD_UNIT_ID_2"));

        // The reload after unit 1 closes fails, and its retry loads it again.
        manager.showInterstitial(true);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        advance(5000);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        advance(2100);
        manager.showInterstitial(true);
        assertEquals(2, count("AppLovin", "showAd YOUR_INTERSTITIAL_AD_UNIT_ID_1"));
    }

    @Test
    public void revenueReachesSingular() {
        createAds();
        manager.showAppOpen();
        advance(0);
        // Showing the app open ad reports its revenue once to "Singular".
        assertEquals(1, count("Singular", "adRevenue AppLovin USD 0.002"));
    }
}
