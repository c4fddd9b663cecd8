package com.bravitix.app.player.managers;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's screens and events. No analytics service is reachable, so each hit is written
 * to the app's log with every argument.
 */
public class AnalyticsManager {
    private static final String LOG_TAG = AnalyticsManager.class.getSimpleName();
    private static AnalyticsManager ourInstance = new AnalyticsManager();
    /**
     * Package id of the app that sends the hits, set by init(Context).
     */
    private String mTrackerId;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return ourInstance;
    }

    public void init(Context context) {
        mTrackerId = context.getPackageName();
        Log.i(LOG_TAG, "Tracker started for " + mTrackerId);
    }

    public void sendEvent(String category, String action, String label, String value) {
        Log.i(LOG_TAG, mTrackerId + " event: category=" + category + ", action=" + action
                + ", label=" + label + ", value=" + value);
    }

    public void sendScreenEvent(String screenName) {
        Log.i(LOG_TAG, mTrackerId + " screen: " + screenName);
    }
}
