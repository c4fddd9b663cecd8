/*
 * Keeps one boolean pause flag in the default shared preferences. setShouldPause flips it and
 * returns the new value, and getPauseState reads it, returning false when nothing has been stored
 * yet.
 */
package com.bravitix.app.player.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedManager {

    public static final String SHOULD_PAUSE = "Should_pause";

    public static boolean setShouldPause(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        boolean shouldPause = !getPauseState(context);
        editor.putBoolean(SHOULD_PAUSE, shouldPause);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getPauseState call right after this already sees the new value.
        editor.apply();
        return shouldPause;
    }

    public static boolean getPauseState(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(SHOULD_PAUSE, false);
    }
}
