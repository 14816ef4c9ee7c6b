package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.AudioAdManager;
import ads.applovinmax.AppLovinAdManager;
import notification.NotificationUtils;

/**
 * Launches the app as Android does: Robolectric creates App from the manifest, the startup
 * provider runs, and UnityPlayerActivity is created, started and resumed. The process-wide state
 * that a real process starts with is put back first, since one JVM runs every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {

    protected App app;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void resetProcess() throws Exception {
        setStatic(AppInitializer.class, "sInstance", null);
        setStatic(AppLovinAdManager.class, "singleton", null);
        setStatic(AppLovinAdManager.class, "adsCount", 0);
        setStatic(AppLovinAdManager.class, "timeout", 30000L);
        setStatic(AudioAdManager.class, "singleton", null);
        setStatic(NotificationUtils.class, "notifManager", null);
        AppLovinAdManager.lasttime = 0;
        AppLovinAdManager.connectionFlag = new MutableLiveData<>();
        App.onCreatedShowed = false;
        App.adShowedApp = false;
        App.onResumeFlag = false;
        App.isAppLovinExitOpened = false;
        App.isOnResumeOpened = false;
        app = (App) RuntimeEnvironment.getApplication();
    }

    protected void launch() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.unity3d.player.androidx-startup");
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** Sends the app to the background and lets every ad that is up close. */
    @After
    public void close() {
        if (controller != null) {
            toBackground();
            controller.destroy();
        }
    }

    protected void toBackground() {
        controller.pause().stop();
        advance(10000);
    }

    protected void toForeground() {
        controller.restart().start().resume();
        advance(0);
    }

    /** Runs the main looper's tasks that fall due within the next millis. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the events handed to AsyncTask's serial executor so far have run. */
    protected static void awaitEvents() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /** Starts a server on 127.0.0.1 that serves a notification image at /gift.png alone. */
    protected static HttpServer serveGiftImage() throws Exception {
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/notif_img_0.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gift.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(image);
            }
        });
        server.start();
        return server;
    }

    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
