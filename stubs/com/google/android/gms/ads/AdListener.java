package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob listener: subclasses override the results they handle.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
