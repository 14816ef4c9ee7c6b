package com.playon.bridge.common;

/** Stand-in for the PlayOn SDK's logger: it writes to android.util.Log. */
public class Log {

    public enum LogLevel {
        Debug
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
