package com.applovin.sdk;

/**
 * Stand-in for the AppLovin ad sizes: the banner, with its height in dp.
 */
public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
    private final int mHeight;

    private AppLovinAdSize(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }
}
