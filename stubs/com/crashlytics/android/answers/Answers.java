package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Answers: no crash-report service is reachable here, so each content view is
 * recorded in the log.
 */
public class Answers {
    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "Content view: name=" + event.mContentName + ", type=" + event.mContentType);
    }
}
