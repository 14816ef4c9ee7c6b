/*
 * A walkthrough rather than a check: it launches the app and then calls the project's Java API in
 * one sequence, as the game's scripts would, covering the launch ad, the resume managers,
 * AppLovinAdManager, the audio ad, the reminder and a pushed notification. Its results go to the
 * log under "UnityScripts", next to the lines the components log themselves. The advance calls
 * between steps give posted tasks time to run and shown ads time to close.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import ads.AppOpenManagerResume;
import ads.AppOpenManagerResume2;
import ads.AudioAdManager;
import ads.IAudioAds;
import ads.applovinmax.AppLovinAdManager;
import notification.NotifReceiver;
import notification.NotificationUtils;

/**
 * The start example (not part of the test run): it launches the app under Robolectric and plays
 * the part of the game's Unity scripts, which call this project's Java API. Its log shows each
 * result; the lines tagged "UnityScripts" are the scripts' own.
 */
public class UnityScriptsExample extends LaunchedApp {

    private static void say(String message) {
        Log.i("UnityScripts", message);
    }

    @Test
    public void play() throws Exception {
        launch();
        say("launched; launch ad up: " + App.adShowedApp);
        // Five seconds let the launch ad close before the other ads are set up.
        advance(5000);
        AppOpenManagerResume resume = new AppOpenManagerResume(app);
        AppOpenManagerResume2 resume2 = new AppOpenManagerResume2(app);
        resume.fetchAd();
        resume2.fetchAd();

        AppLovinAdManager max = AppLovinAdManager.getInstance();
        max.createAppLovinAds(activity, () -> say("videoRewarded"));
        // 200 ms let the ads load before they are shown.
        advance(200);
        max.showInterstitial(true);
        max.showBanner();
        say("native banner shown: " + max.haveAppLovinBanner());
        max.showVideoRewarded();
        advance(0);
        say("exit panel shown: " + max.showAppLovinExitPanel());
        max.closeExitPanel();
        // Five seconds let the interstitial and the video close.
        advance(5000);
        toBackground();
        toForeground();
        // The round trip set App.onResumeFlag, which OnResumeAppLovinMax needs before it shows.
        max.OnResumeAppLovinMax();
        say("on-resume ad up: " + App.isOnResumeOpened);
        max.closeOnResume();
        max.hideBanner();

        say("resume ads shown: " + resume.showAdIfAvailable() + " " + resume2.showAdIfAvailable());
        advance(5000);

        AudioAdManager audio = AudioAdManager.getInstance();
        audio.createAds(activity, new IAudioAds() {
            @Override
            public void adShowed() {
                say("audio adShowed");
            }

            @Override
            public void adClosed() {
                say("audio adClosed");
            }
        });
        advance(0);
        say("audio ad shown: " + audio.showAudioAd());
        advance(5000);

        // The reminder needs a message in the player prefs and a style position; position 0 is one
        // of the styles that post.
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putString("notificationMessage", "Forest_continue").commit();
        app.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).edit().putInt("notifPosition", 0).commit();
        new NotifReceiver().onReceive(app, new Intent(app, NotifReceiver.class).putExtra("notifType", "daily"));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The reminder is read back under the id the receiver posts it with.
        say("reminder posted: " + shadowOf(notifications).getNotification(58748).extras.getString(Notification.EXTRA_TEXT));

        HttpServer server = serveGiftImage();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gift.png";
        // createNotification runs on its own thread and is joined, so the notification is posted,
        // image included, before it is read.
        Thread push = new Thread(() -> NotificationUtils.createNotification(app, "Gift", "Coins for you", url, "shop", "50"));
        push.start();
        push.join();
        server.stop(0);
        say("push posted: " + shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        // Waits for queued analytics events so that their log lines appear before the run ends.
        awaitEvents();
    }
}
