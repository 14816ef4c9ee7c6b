package com.playon.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.playon.bridge.common.Log;
import com.playon.bridge.common.SdkInitializationListener;

/**
 * Stand-in for the PlayOn audio ad SDK, an ad service that is not rebuilt here and that no
 * registry serves. initialize() always succeeds and tells the listener on the main looper; the
 * other calls write a log line (tag "PlayOn").
 */
public class PlayOnManager {

    static final String TAG = "PlayOn";
    private static PlayOnManager instance;
    private SdkInitializationListener initializationListener;

    public static PlayOnManager getInstance() {
        if (instance == null) {
            instance = new PlayOnManager();
        }
        return instance;
    }

    public void setLogLevel(Log.LogLevel level) {
        Log.e(TAG, "setLogLevel " + level);
    }

    public void setOnInitializationListener(SdkInitializationListener listener) {
        initializationListener = listener;
    }

    public void initialize(Activity activity, String appKey) {
        Log.e(TAG, "initialize " + appKey);
        SdkInitializationListener listener = initializationListener;
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public void OnResume() {
        Log.e(TAG, "OnResume");
    }

    public void OnPause() {
        Log.e(TAG, "OnPause");
    }

    /** What an ad unit reports. */
    public interface AdListener {

        void onShow();

        void onClose();

        void onClick();

        void onReward(float amount);

        void onAvailabilityChanged(boolean available);

        void onImpression(ImpressionData impressionData);
    }
}
