/*
 * Checks SharedManager's pause flag: it starts false in fresh preferences, and each setShouldPause
 * call flips it, returns the new value and stores it for getPauseState to read.
 */
package com.bravitix.app.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravitix.app.player.managers.SharedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedManagerTest {

    @Test
    public void setShouldPauseFlipsAndStoresTheFlag() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SharedManager.getPauseState(context));
        assertTrue(SharedManager.setShouldPause(context));
        assertTrue(SharedManager.getPauseState(context));
        // The second call returns false, so the flag toggles each time instead of only being set.
        assertFalse(SharedManager.setShouldPause(context));
        assertFalse(SharedManager.getPauseState(context));
    }
}
