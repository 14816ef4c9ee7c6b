package com.unity3d.player;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AppOpenManager;
import ads.applovinmax.AppLovinAdManager;

/**
 * Starts the launch app open ad, marks each return of the app to the foreground for the on-resume
 * ad, and passes the network state on to AppLovinAdManager. The static flags are shared with the
 * ad managers.
 */
public class App extends Application implements LifecycleObserver {

    /** Set once the launch app open ad has been shown; it shows once per process. */
    public static boolean onCreatedShowed = false;
    /** True while the launch app open ad is on screen. */
    public static boolean adShowedApp = false;
    /** Set when the app comes to the foreground; OnResumeAppLovinMax() consumes it. */
    public static boolean onResumeFlag = false;
    public static boolean isAppLovinExitOpened = false;
    public static boolean isOnResumeOpened = false;
    /** Reported with each interstitial show attempt. */
    public static int pokusaj_prikaza = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this).fetchAd();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                AppLovinAdManager.connectionFlag.postValue(true);
            }

            @Override
            public void onLost(Network network) {
                AppLovinAdManager.connectionFlag.postValue(false);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        onResumeFlag = true;
    }
}
