package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric SDK: no crash-report service is reachable here. It starts the kits it is
 * given by recording them in the log.
 */
public class Fabric {
    private static final String LOG_TAG = "Fabric";

    public static Fabric with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            Log.i(LOG_TAG, "Started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
        return new Fabric();
    }
}
