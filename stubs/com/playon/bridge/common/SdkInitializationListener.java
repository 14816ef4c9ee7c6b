package com.playon.bridge.common;

/** Stand-in for the PlayOn SDK's initialization listener. */
public interface SdkInitializationListener {

    void onInitializationFinished();

    void onInitializationFailed(int code, String message);
}
