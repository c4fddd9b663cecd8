/*
 * Drives a song-grid player screen: tapping a grid cell, after a 500 ms debounce, either starts
 * that song in a bound MusicService or toggles pause when the same cell is tapped again. The
 * service reports back through a callback that seeds the seek bar and starts a 100 ms loop, which
 * polls the playback position and shows the remaining time. The tap handlers, the callback and the
 * loop share mLastPosition, mCurrentPosition and mDuration. The service must be bound, which
 * starts in onStart, before a tap, menu or seek handler reaches it. In the free package a Google
 * banner is requested, with an AppLovin banner loaded if it fails.
 */
package com.bravitix.app.player;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bravitix.app.player.fragments.AboutFragment;
import com.bravitix.app.player.fragments.SongTextFragment;
import com.bravitix.app.player.grid.GridRecyclerView;
import com.bravitix.app.player.grid.RecyclerViewAdapter;
import com.bravitix.app.player.managers.AnalyticsManager;
import com.bravitix.app.player.managers.SongsManagerSingleton;
import com.bravitix.app.player.seekBar.PlayerSeekBar;
import com.bravitix.app.player.seekBar.SeekBarCallback;
import com.bravitix.app.player.service.MusicService;
import com.bravitix.app.player.service.MusicServiceCallback;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    /**
     * mHandler carries only the position-polling loop, and mHandlerClick only the debounced taps,
     * so each can be cleared without cancelling the other.
     */
    private final Handler mHandler = new Handler();
    private final Handler mHandlerClick = new Handler();
    private MusicService mMusicService;
    private boolean mBounded;
    private RecyclerViewAdapter mAdapter;
    /**
     * Grid position of the song loaded in the service, or -1 when none is loaded. setMusicState
     * compares a tapped position with it to choose between toggling pause and starting a new song.
     */
    private int mLastPosition = -1;
    /**
     * Latest tapped position, stored at tap time and read only when mPreventClick runs.
     */
    private int mPosition = -1;
    private PlayerSeekBar mSeekBar;
    /**
     * Both are milliseconds as reported by the service. mCurrentPosition is also saved on pause
     * and handed back to resume.
     */
    private int mCurrentPosition, mDuration;
    private SongTextFragment mSongTextFragment;
    private String mTitle;
    private FrameLayout mAdsLayout;
    private boolean mIsFree;
    /**
     * Attached to the service in onServiceConnected, so none of these methods run before the
     * binding completes.
     */
    private MusicServiceCallback mMusicServiceCallback = new MusicServiceCallback() {
        @Override
        public void initSeekBar(int duration, int position) {
            mDuration = duration;
            mSeekBar.setMax(duration);
            mCurrentPosition = position;
            mSeekBar.setProgress(mCurrentPosition);
            // Starts the 100 ms refresh loop; clearAfterStop and onDestroy stop it.
            mHandler.postDelayed(UpdateSongTime, 100);
        }

        @Override
        public void onPlayBackEnded() {
            if (mAdapter != null) {
                mAdapter.unselectAll();
            }
            // With -1, the next tap on any cell, including the one that just finished, starts
            // playback instead of toggling pause.
            mLastPosition = -1;
            mCurrentPosition = 0;
            clearAfterStop();
            // The seek bar stays unclickable until mPreventClick re-enables it on the next tap.
            mSeekBar.setClickable(false);
            mSeekBar.setMax(0);
        }

        @Override
        public void onFocusLost() {
            mSeekBar.setPlayIcon();
        }

        @Override
        public void onNextSongSelected(int lastPosition, String title) {
            // The service advanced on its own, so mLastPosition is synced so that tapping the new
            // cell toggles pause. The song text is refreshed only if its dialog is already
            // visible.
            mLastPosition = lastPosition;
            mTitle = title;
            initActionBarTitle(mTitle);
            initSongTextDialog(true);
            mAdapter.notifyNextSongSelected(lastPosition);
        }

    };

    ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            mBounded = false;
            mMusicService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mBounded = true;
            // The cast holds only for the in-process MusicService.LocalBinder that the service
            // returns.
            mMusicService = ((MusicService.LocalBinder) service).getServerInstance();
            mMusicService.setCallback(mMusicServiceCallback);
        }

    };

    /**
     * Reposts itself every 100 ms while a service is bound. Once mMusicService is null it returns
     * without reposting, which ends the loop.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            if (mMusicService != null) {
                mCurrentPosition = mMusicService.getCurrentPosition();
                // The operands are widened to long before subtracting. Example: mDuration 185000
                // and mCurrentPosition 60000 leave 125000 ms, giving minutes 2 and seconds 125 -
                // 120 = 5.
                long minutes = TimeUnit.MILLISECONDS.toMinutes((long) mDuration - mCurrentPosition);
                long seconds = TimeUnit.MILLISECONDS.toSeconds((long) mDuration - mCurrentPosition) - TimeUnit.MINUTES.toSeconds(minutes);
                String minutesString = String.valueOf(minutes);
                // Pads to two digits, so the example above shows "2:05" rather than "2:5".
                String secondsString = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
                mSeekBar.setTime(minutesString + ":" + secondsString);
                mSeekBar.setProgress(mCurrentPosition);
                mHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Runs 500 ms after the last tap on a song cell, so only the final tap in a burst changes
     * playback.
     */
    private Runnable mPreventClick = new Runnable() {
        @Override
        public void run() {
            initActionBarTitle(mTitle);
            setMusicState(mPosition);
            mSeekBar.setClickable(true);
        }
    };
    /**
     * Opens a fresh song text dialog 500 ms after the last press of the text button.
     */
    private Runnable mPreventTextClick = new Runnable() {
        @Override
        public void run() {
            initSongTextDialog(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The screen stays on as long as this window is showing, for example while lyrics are
        // read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Fabric.with(this, new Crashlytics());
        SongsManagerSingleton.getInstance().init(this);
        AnalyticsManager.getInstance().init(this);
        // The package name alone decides the free flavor, which controls the ads and the
        // visibility of the no-ads menu item.
        mIsFree = getPackageName().equals("com.bravitix.app.player.free");
        mAdsLayout = findViewById(R.id.adds_layout);
        if (mIsFree) {
            AppLovinSdk.initializeSdk(this);
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
            final AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // If the banner fails, only the banner view is hidden; the AppLovin banner then loads
            // into the container, and its listener sets the container's visibility.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                    Log.w(LOG_TAG, "Failed to load admob, loading applovin ad");
                    loadAppLovinAd();
                }
            });
        } else {
            mAdsLayout.setVisibility(View.GONE);
        }

        GridRecyclerView recyclerView = findViewById(R.id.recycler_view);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.grid_layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(animation);

        final int numberOfColumns = 3;
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        // Whether the other songs app is installed is passed to the adapter, which can then decide
        // what to show in its link cell.
        mAdapter = new RecyclerViewAdapter(this, appInstalledOrNot());
        mAdapter.setClickListener(new RecyclerViewAdapter.ItemClickListener() {

            @Override
            public void onItemClick(String title, int position) {
                // The text button becomes usable on the first song tap, before the debounced
                // playback starts.
                mSeekBar.setTextButtonEnabled();
                AnalyticsManager.getInstance().sendEvent("Main", "Tap", "Song: " + title, "");
                mTitle = title;
                mPosition = position;
                // Removing the pending run first means two taps 300 ms apart trigger one action,
                // 500 ms after the second tap.
                mHandlerClick.removeCallbacks(mPreventClick); //prevent double tap
                mHandlerClick.postDelayed(mPreventClick, 500);
            }

            @Override
            public void onLastItemClick() {
                AnalyticsManager.getInstance().sendEvent("Main", "Tap", "More Songs Clicked", "");
                Answers.getInstance().logContentView(
                        new ContentViewEvent().putContentName("More songs click")
                                .putContentType("Click")
                );
                // The app opens if it is installed; otherwise its store page opens.
                startSongsAppIfExists();
            }
        });
        recyclerView.setAdapter(mAdapter);
        // LINK_TYPE spans the full row of 3 columns and SONG_TYPE takes one cell. This lookup is
        // set only when the other songs app is not installed.
        if (!appInstalledOrNot()) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int spanSize;
                    switch (mAdapter.getItemViewType(i)) {
                        case RecyclerViewAdapter.SONG_TYPE:
                            spanSize = 1;
                            break;
                        case RecyclerViewAdapter.LINK_TYPE:
                            spanSize = numberOfColumns;
                            break;
                        default:
                            spanSize = -1;
                            break;
                    }
                    return spanSize;
                }
            });
        }
        mSeekBar = findViewById(R.id.seekBar);
        mSeekBar.setCallback(new SeekBarCallback() {
            @Override
            public void onProgressChanged(int progress) {
                // Seeks only while playing and only when the target is at least 3 ms before the
                // end. Example: mDuration 185000 and progress 184998 leave 2 ms, so the drag is
                // ignored. A drag while paused is ignored too, so resume still uses the saved
                // mCurrentPosition.
                if ((mDuration - progress) >= 3) {
                    if (mMusicService.isPlaying()) {
                        mMusicService.seekTo(progress);
                    }
                }
            }

            @Override
            public void onShowTextButtonPressed() {
                mHandlerClick.removeCallbacks(mPreventTextClick); //prevent double tap
                mHandlerClick.postDelayed(mPreventTextClick, 500);
            }

            @Override
            public void onPlayPausePressed() {
                // Toggles between pause and resume around the saved position.
                initPlayPauseState(false);
            }
        });
        AnalyticsManager.getInstance().sendScreenEvent("Main player screen");
    }

    /**
     * Builds an AppLovin banner, adds it to the ads container at the banner height converted from
     * dp to pixels, then requests an ad. Its listener shows the container on success and hides it
     * on failure.
     */
    private void loadAppLovinAd() {
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                AnalyticsManager.getInstance().sendEvent("Main", "Show Ad", "Applovin Ad Shown", "");
                mAdsLayout.setVisibility(View.VISIBLE);
                Log.i(LOG_TAG, "applovin ad loaded");
            }

            @Override
            public void failedToReceiveAd(int i) {
                mAdsLayout.setVisibility(View.GONE);
                Log.w(LOG_TAG, "Applovin ad load failed " + i);
            }
        });
        mAdsLayout.addView(adView);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(this, AppLovinAdSize.BANNER.getHeight())));
        adView.loadNextAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. mMusicService stays null
        // until onServiceConnected fires.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    /**
     * A repeated position toggles pause. A new position stops any current playback, resets the
     * seek bar and starts the song whose resource id getSong returns. When getSong returns -1, a
     * fixed raw resource is played and reported as position 0.
     */
    private void setMusicState(int position) {
        if (mLastPosition == position) {
            initPlayPauseState(true);
        } else {
            mLastPosition = position;
            if (mMusicService.isPlaying()) {
                mMusicService.stopMusic();
                // Stops the old polling loop; the loop starts again when the service calls
                // initSeekBar.
                clearAfterStop();

            }
            int songId = SongsManagerSingleton.getInstance().getSong(position);
            if (songId != -1) {
                mMusicService.playMusic(this, songId, position);
                mSeekBar.setPauseIcon();
            } else {
                mMusicService.playMusic(this, R.raw.antoshka, 0);
                mSeekBar.setPauseIcon();
            }
        }
    }

    /**
     * Resets the bar to zero with the play icon and cancels the polling loop. The time text is
     * left as last drawn.
     */
    private void clearAfterStop() {
        mSeekBar.setProgress(0);
        mSeekBar.setPlayIcon();
        mHandler.removeCallbacks(UpdateSongTime);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding does not report a disconnect, so the refresh loop and a pending tap are
        // removed here.
        mHandler.removeCallbacks(UpdateSongTime);
        mHandlerClick.removeCallbacksAndMessages(null);
        // unbindService throws IllegalArgumentException for a connection that is not bound, so it
        // is called only while mBounded is set.
        if (mBounded) {
            unbindService(mConnection);
            mBounded = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_menu, menu);
        // The paid package hides the no-ads item.
        if (!mIsFree) {
            menu.findItem(R.id.no_ads).setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.about:
                AnalyticsManager.getInstance().sendEvent("Main", "Tap Menu", "About", "");

                showAboutFragment();
                break;
            case R.id.infinite_play:
                AnalyticsManager.getInstance().sendEvent("Main", "Tap Menu", "Infinite Play", "");
                // The title is read back from the service after the call, so it shows play_one
                // while play-all is on and play_all otherwise.
                mMusicService.setShouldPlayAll();
                item.setTitle(mMusicService.isShouldPlayAll() ? getString(R.string.play_one) : getString(R.string.play_all));
                break;
            case R.id.no_ads:
                AnalyticsManager.getInstance().sendEvent("Main", "Tap Menu", "No ads", "");
                // Tries the store app's market URI first and falls back to the web page when no
                // activity handles it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.app_package_no_ads))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.app_package_no_ads))));
                }
                break;
            default:
                // Items not handled here are passed to the default handling.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initActionBarTitle(String title) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }

    /**
     * Saves the position before pausing so that resume continues from the same point. Resuming
     * uses whatever mCurrentPosition last held.
     */
    private void initPlayPauseState(boolean isFromSongIcon) {
        if (mMusicService.isPlaying()) {
            mSeekBar.setPlayIcon();
            mCurrentPosition = mMusicService.getCurrentPosition();
            mMusicService.pause();
        } else {
            mSeekBar.setPauseIcon();
            mMusicService.resume(mCurrentPosition);
        }
    }

    /**
     * Looks up the text for mLastPosition. A result of -1 means the song has no text, and nothing
     * happens. isFromSong true only updates a dialog that is already visible; false always creates
     * and shows a new one.
     */
    private void initSongTextDialog(boolean isFromSong) {
        String songText;
        int songStringId = SongsManagerSingleton.getInstance().getSongTextId(mLastPosition);
        if (songStringId != -1) {
            songText = getResources().getString(songStringId);
            if (isFromSong) {
                if (mSongTextFragment != null && mSongTextFragment.isVisible()) {
                    mSongTextFragment.injectText(songText);
                }
            } else {
                mSongTextFragment = SongTextFragment.newInstance(songText);
                mSongTextFragment.show(getFragmentManager(), "TAG");
            }
        }
    }

    private void showAboutFragment() {
        AboutFragment aboutFragment = new AboutFragment();
        aboutFragment.show(getFragmentManager(), "About dialog");
    }


    /**
     * Replaces the default back action, which would finish the activity, by sending the user to
     * the home screen while this activity keeps running.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns true unless PackageManager throws NameNotFoundException for the package named by
     * pesni2_package. onCreate calls it twice, once for the adapter and once for the span lookup.
     */
    private boolean appInstalledOrNot() {
        String packageName = getString(R.string.pesni2_package);
        boolean app_installed = true;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG, "NameNotFoundException");
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Uses the package's launch intent when there is one; otherwise opens its store page, by
     * market URI first and by web URL if no store app can handle it.
     */
    public void startSongsAppIfExists() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
                getResources().getString(R.string.pesni2_package));
        if (launchIntent == null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                        getString(R.string.pesni2_package))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                        getString(R.string.pesni2_package))));
            }
        } else {
            // Adds NEW_TASK so the other app starts in its own task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
    }
}
