package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/**
 * Stand-in for the AppLovin banner: there is no ad network here, so every load fails. The failure
 * reaches the listener later on the main thread, as a real load's result would.
 */
public class AppLovinAdView extends View {
    private static final int ERROR_NO_AD_NETWORK = -1009;
    private AppLovinAdLoadListener mAdLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        mAdLoadListener = adLoadListener;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdLoadListener != null) {
                    mAdLoadListener.failedToReceiveAd(ERROR_NO_AD_NETWORK);
                }
            }
        });
    }
}
