package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK set-up: there is no ad network here, so it only records the start.
 */
public class AppLovinSdk {

    public static void initializeSdk(Context context) {
        Log.i("AppLovinSdk", "Initialized for " + context.getPackageName());
    }
}
