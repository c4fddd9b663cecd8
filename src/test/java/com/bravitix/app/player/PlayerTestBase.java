/*
 * Sets up each player test: the @Before hook creates MusicService, routes the app's bindService to
 * it and installs a media info provider; tests then call start() before any view, tap, drag or
 * menu helper. The helpers reach the activity's views directly and move the main looper's clock
 * only through idle, so work the app posts for later runs only when a test idles past it. JUnit
 * builds a new instance for each test, so these fields start fresh every time.
 */
package com.bravitix.app.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.bravitix.app.player.service.MusicService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part: binds MusicService as Android would (unbinding reports no disconnect),
 * knows every song's duration, and records which songs the app asks the media player for.
 */
abstract class PlayerTestBase {
    /**
     * Every song reports 185000 ms (3:05); tests work out shown times and end-of-song idles from
     * it.
     */
    static final int DURATION = 185000;
    final List<DataSource> mPlayed = new ArrayList<>();
    Application mApp;
    MusicService mService;
    ActivityController<MainActivity> mController;
    MainActivity mActivity;

    @Before
    public void bindHost() {
        mApp = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, MusicService.class), mService.onBind(null));
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        // Every data source the app sets on a MediaPlayer passes through here, so mPlayed keeps
        // the load order, repeats included; a test that sets its own provider replaces this one.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            mPlayed.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
        });
    }

    void start() {
        // setup() takes the activity through create, start and resume; the 20 ms idle then runs
        // work the app posted, such as the ad load failures.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        idle(20);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    <T extends View> T view(int id) {
        return mActivity.findViewById(id);
    }

    RecyclerView grid() {
        return view(R.id.recycler_view);
    }

    View tile(int position) {
        // Scrolling first makes sure a holder exists for a far position; without one,
        // findViewHolderForAdapterPosition returns null.
        grid().scrollToPosition(position);
        idle(20);
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a tile and waits out the 500 ms in which a newer tap would replace it. */
    void tap(int position) {
        tile(position).performClick();
        idle(500);
    }

    void click(int id) {
        view(id).performClick();
    }

    /** Reports a drag as Android does: a user's progress change between start and stop of tracking. */
    void drag(int progress) {
        SeekBar bar = view(R.id.playerseekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    int playPauseIcon() {
        // Tells play from pause by the resource id the button's drawable was created from.
        return shadowOf(((ImageView) view(R.id.seekbar_button)).getDrawable()).getCreatedFromResId();
    }

    /** The options menu as the action bar builds it. */
    Menu menu() {
        // A PopupMenu provides an empty Menu that onCreateOptionsMenu can fill without an action
        // bar.
        Menu menu = new PopupMenu(mActivity, grid()).getMenu();
        mActivity.onCreateOptionsMenu(menu);
        return menu;
    }

    void select(Menu menu, int id) {
        mActivity.onOptionsItemSelected(menu.findItem(id));
        idle(20);
    }

    DataSource song(int rawId) {
        // Builds the same android.resource URI the app uses for its raw songs, so it compares
        // equal to entries in mPlayed.
        return DataSource.toDataSource("android.resource://" + mApp.getPackageName() + "/" + rawId);
    }

    String startedUri() {
        // Takes the next recorded started intent off the queue, so each call sees a later one.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        return intent.getDataString();
    }
}
