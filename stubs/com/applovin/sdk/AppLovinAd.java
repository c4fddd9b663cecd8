package com.applovin.sdk;

/**
 * Stand-in for a loaded AppLovin ad; no ad is ever made here.
 */
public interface AppLovinAd {
}
