package com.applovin.sdk;

/**
 * Stand-in for the AppLovin load listener: the two results of a load.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
