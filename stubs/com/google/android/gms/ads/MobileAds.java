package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdMob set-up: there is no ad network here, so it only records the app id.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "Initialized " + applicationId + " for " + context.getPackageName());
    }
}
