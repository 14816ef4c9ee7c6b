/*
 * Tests the launch app open ad that App starts in onCreate: shown once on the game screen with its
 * revenue reported, and not shown at all when the "NoAdsAS" preference is set.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import ads.AppOpenManager;

/** Job 1: App's launch app open ad (AppOpenManager through the AdMob stand-in). */
public class LaunchAdTest extends LaunchedApp {

    @Test
    public void launchAdShowsOnceOnTheGameScreenAndReportsItsRevenue() {
        launch();
        // The game layout must be in place before the show is checked.
        assertNotNull(activity.findViewById(R.id.native_bottom_banner));
        assertEquals(List.of("show ca-app-pub-3940256099942544/3419835294 on " + activity), shows());
        assertTrue(App.adShowedApp);
        assertEquals(List.of("adRevenue AdMob USD 0.0025"), log("Singular"));

        advance(5000);
        // After five seconds the ad has closed and cleared App.adShowedApp.
        assertFalse(App.adShowedApp);
        new AppOpenManager(app).fetchAd();
        advance(0);
        // The launch ad shows once per process, so a fresh manager's fetch adds no second show.
        assertEquals(1, shows().size());
    }

    @Test
    public void noLaunchAdOnceNoAdsIsBought() {
        // Written before launch so that it is in place when the ad would show.
        app.getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE).edit().putBoolean("NoAdsAS", true).commit();
        launch();
        assertEquals(List.of(), shows());
        assertFalse(App.adShowedApp);
    }

    private static List<String> shows() {
        return log("AdMob").stream().filter(line -> line.startsWith("show ")).collect(Collectors.toList());
    }
}
