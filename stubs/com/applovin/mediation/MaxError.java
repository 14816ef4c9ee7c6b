package com.applovin.mediation;

/** Stand-in for an AppLovin MAX error: its code. */
public class MaxError {

    private final int code;

    public MaxError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
