package com.playon.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.playon.bridge.common.Log;

/**
 * Stand-in for a PlayOn ad unit. It is available once created; showAd() reports the show and its
 * impression, then, after DISPLAY_MILLIS, the close, when it is available again.
 */
public class AdUnit {

    public static final long DISPLAY_MILLIS = 5000;

    public enum AdUnitType {
        AudioLogoAd
    }

    public enum Position {
        CenterLeft
    }

    private final AdUnitType type;
    private final PlayOnManager.AdListener listener;
    private boolean available = true;

    public AdUnit(Activity activity, AdUnitType type, PlayOnManager.AdListener listener) {
        this.type = type;
        this.listener = listener;
        Log.e(PlayOnManager.TAG, "AdUnit " + type);
    }

    public void setLogo(Position position, int size, int xOffset, int yOffset) {
        Log.e(PlayOnManager.TAG, "setLogo " + position + " " + size + " " + xOffset + " " + yOffset);
    }

    public boolean isAdAvailable() {
        return available;
    }

    public void showAd() {
        Log.e(PlayOnManager.TAG, "showAd " + type);
        available = false;
        listener.onShow();
        listener.onImpression(new ImpressionData());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            available = true;
            listener.onClose();
        }, DISPLAY_MILLIS);
    }
}
