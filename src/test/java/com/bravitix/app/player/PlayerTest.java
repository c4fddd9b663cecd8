/*
 * Drives MainActivity and the bound MusicService through PlayerTestBase's helpers, with one test
 * for each job a user starts: the grid and its animation, tapping tiles to play, pause and seek,
 * song texts, play-all, dialogs, store links, audio focus, back and analytics. Each test calls
 * start(), sometimes after installing a package or a media info provider. It then checks the
 * views, the service's state, the songs the media player was asked for, and the intents the
 * application shadow recorded.
 */
package com.bravitix.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.GridLayoutAnimationController;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The paid build's jobs, each from where a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends PlayerTestBase {

    @Test
    public void startShowsAnimatedGridOfSongsAndSeekBar() {
        start();
        GridLayoutManager layoutManager = (GridLayoutManager) grid().getLayoutManager();
        assertTrue(mActivity.getSupportActionBar().isShowing());
        // The bitwise AND picks out the keep-screen-on flag from the window's flags.
        assertTrue((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Only one connection is bound after start, and PlayerTestBase routes it to its own
        // MusicService instance.
        assertEquals(1, shadowOf(mApp).getBoundServiceConnections().size());
        // With the other songs app not installed there are 28 items: song tiles, then a link tile
        // in the last position.
        assertEquals(28, grid().getAdapter().getItemCount());
        assertEquals(3, layoutManager.getSpanCount());
        assertEquals(1, layoutManager.getSpanSizeLookup().getSpanSize(26));
        // The span lookup gives the last tile, 27, all 3 columns, while a song tile such as 26
        // takes one.
        assertEquals(3, layoutManager.getSpanSizeLookup().getSpanSize(27));
        assertEquals(View.GONE, view(R.id.adds_layout).getVisibility());
        assertFalse(menu().findItem(R.id.no_ads).isVisible());
        assertTrue(view(R.id.seekBar).isShown());
        // Drawing runs dispatchDraw, which binds the layout animation; that is where
        // GridRecyclerView attaches grid parameters to each child.
        grid().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        GridLayoutAnimationController.AnimationParameters fifth = (GridLayoutAnimationController.AnimationParameters)
                grid().getChildAt(4).getLayoutParams().layoutAnimationParameters;
        assertEquals(1, fifth.column);
        assertEquals(1, fifth.row);
        assertEquals(GridLayoutAnimationController.DIRECTION_BOTTOM_TO_TOP,
                ((GridLayoutAnimationController) grid().getLayoutAnimation()).getDirection());
    }

    @Test
    public void tappingTilePlaysItsSongAndRunsTheSeekBar() {
        start();
        tap(3);
        assertEquals(mActivity.getString(R.string.title_lvenok), mActivity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, view(R.id.button_she_text).getVisibility());
        assertTrue(tile(3).isSelected());
        assertEquals(Arrays.asList(song(R.raw.lvenok)), mPlayed);
        assertTrue(mService.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, playPauseIcon());
        SeekBar bar = view(R.id.playerseekBar);
        assertEquals(DURATION, bar.getMax());
        idle(500);
        // The time text counts down: 185000 ms less the few hundred ms played leaves just over 184
        // s, shown as 3:04.
        assertEquals("3:04", ((TextView) view(R.id.time_text)).getText().toString());
        int progress = bar.getProgress();
        idle(200);
        // The bar keeps advancing after the first check, so a refresh is still posted while the
        // song plays.
        assertTrue(bar.getProgress() > progress);
    }

    /**
     * The second click at 300 ms restarts the 500 ms wait. So nothing has played at 600 ms, and at
     * 800 ms only tile 2's song has been loaded.
     */
    @Test
    public void onlyTheLastTapWithin500MsCounts() {
        start();
        tile(1).performClick();
        idle(300);
        tile(2).performClick();
        idle(300);
        assertTrue(mPlayed.isEmpty());
        idle(200);
        assertEquals(Arrays.asList(song(R.raw.mamontenok)), mPlayed);
    }

    /**
     * A second tap on the playing tile pauses, and the position stays frozen through 1000 ms. The
     * button then resumes from the same position, and mPlayed still holds one song, so neither
     * pause nor resume loads the song again.
     */
    @Test
    public void tappingPlayingTileOrButtonPausesAndResumes() {
        start();
        tap(0);
        tap(0);
        int position = mService.getCurrentPosition();
        idle(1000);
        assertFalse(mService.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, playPauseIcon());
        assertEquals(position, mService.getCurrentPosition());
        click(R.id.seekbar_button);
        assertTrue(mService.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, playPauseIcon());
        assertEquals(position, mService.getCurrentPosition());
        click(R.id.seekbar_button);
        assertFalse(mService.isPlaying());
        assertEquals(1, mPlayed.size());
    }

    /**
     * After pause, stop and destroy, the time text stays the same through 1000 ms, which shows the
     * periodic refresh ended with the activity.
     */
    @Test
    public void destroyedActivityStopsRefreshingTheSeekBar() {
        start();
        tap(0);
        TextView time = view(R.id.time_text);
        mController.pause().stop().destroy();
        String shown = time.getText().toString();
        idle(1000);
        assertEquals(shown, time.getText().toString());
    }

    /**
     * Keeps the service's player from before any tap, after the first tap, and after switching to
     * tile 1. Each one that was replaced, and the last one after onDestroy, must reach END. The
     * field is read by its name, so renaming mMediaPlayer breaks this test.
     */
    @Test
    public void eachReplacedPlayerAndTheLastOnServiceDestroyAreReleased() {
        start();
        List<MediaPlayer> players = new ArrayList<>();
        players.add(ReflectionHelpers.getField(mService, "mMediaPlayer"));
        tap(0);
        players.add(ReflectionHelpers.getField(mService, "mMediaPlayer"));
        tap(0);
        tap(1);
        players.add(ReflectionHelpers.getField(mService, "mMediaPlayer"));
        mService.onDestroy();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    /**
     * Seeking to 62000 ms and then pausing leaves the position at 62000, and the remaining time is
     * 185000 - 62000 = 123000 ms, shown as 2:03.
     */
    @Test
    public void draggingSeekBarSeeksAndShowsRemainingTime() {
        start();
        tap(0);
        drag(62000);
        click(R.id.seekbar_button);
        idle(100);
        assertEquals(62000, mService.getCurrentPosition());
        assertEquals("2:03", ((TextView) view(R.id.time_text)).getText().toString());
    }

    /**
     * A drag to DURATION - 2 leaves the position under a second. Once paused, a drag to 50000 is
     * ignored as well.
     */
    @Test
    public void seekIsIgnoredNearTheEndAndWhilePaused() {
        start();
        tap(0);
        drag(DURATION - 2);
        assertTrue(mService.getCurrentPosition() < 1000);
        click(R.id.seekbar_button);
        drag(50000);
        assertTrue(mService.getCurrentPosition() < 1000);
    }

    /**
     * The song text dialog appears only after a 500 ms delay: it is absent at 499 ms and present
     * at 500.
     */
    @Test
    public void textButtonOpensSongTextAndCloseDismissesIt() {
        start();
        tap(3);
        click(R.id.button_she_text);
        idle(499);
        assertNull(mActivity.getFragmentManager().findFragmentByTag("TAG"));
        idle(1);
        DialogFragment dialog = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag("TAG");
        TextView text = dialog.getView().findViewById(R.id.song_text_text_view);
        assertEquals(mActivity.getString(R.string.lvenok_text), text.getText().toString());
        List<Integer> colours = new ArrayList<>();
        // Any of the four blue colours is accepted, since the dialog's text colour may be any of
        // them.
        for (int colour : new int[]{R.color.blue_text, R.color.blue_text1, R.color.blue_text2, R.color.blue_text3}) {
            colours.add(mActivity.getResources().getColor(colour));
        }
        assertTrue(colours.contains(text.getCurrentTextColor()));
        dialog.getView().findViewById(R.id.button_close).performClick();
        idle(20);
        assertNull(mActivity.getFragmentManager().findFragmentByTag("TAG"));
    }

    /**
     * Idling for the whole duration ends the song: the tile is deselected, the bar's max and
     * progress drop to 0, and the play button can't be clicked. Tapping the same tile again then
     * loads the song a second time instead of toggling pause.
     */
    @Test
    public void songEndResetsBarAndSameTileStartsAgain() {
        start();
        tap(0);
        idle(DURATION);
        assertFalse(mService.isPlaying());
        assertFalse(tile(0).isSelected());
        SeekBar bar = view(R.id.playerseekBar);
        assertEquals(0, bar.getMax());
        assertEquals(0, bar.getProgress());
        assertFalse(view(R.id.seekbar_button).isClickable());
        tap(0);
        assertEquals(2, mPlayed.size());
        assertTrue(mService.isPlaying());
        assertTrue(view(R.id.seekbar_button).isClickable());
    }

    /**
     * Once the song has ended no song is loaded, so the text button shows no dialog even after the
     * 500 ms delay.
     */
    @Test
    public void textButtonShowsNothingWhenNoSongIsLoaded() {
        start();
        tap(0);
        idle(DURATION);
        click(R.id.button_she_text);
        idle(500);
        assertNull(mActivity.getFragmentManager().findFragmentByTag("TAG"));
    }

    /**
     * With play-all on, the menu item shows the play-one label. When the last song, 26, ends, play
     * goes on with the first song, 0, and the title, the selection and the already open text
     * dialog all follow it. With play-all off again, the label goes back and the next song end
     * stops play with no third song.
     */
    @Test
    public void playAllGoesOnFromLastSongToFirstWithSelectionTitleAndText() {
        start();
        Menu menu = menu();
        select(menu, R.id.infinite_play);
        assertEquals(mActivity.getString(R.string.play_one), menu.findItem(R.id.infinite_play).getTitle());
        tap(26);
        click(R.id.button_she_text);
        idle(500);
        idle(DURATION);
        assertEquals(Arrays.asList(song(R.raw.esli_dolgo_dolgo), song(R.raw.antoshka)), mPlayed);
        assertTrue(mService.isPlaying());
        assertEquals(mActivity.getString(R.string.title_antoshka), mActivity.getSupportActionBar().getTitle());
        assertTrue(tile(0).isSelected());
        DialogFragment dialog = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag("TAG");
        assertEquals(mActivity.getString(R.string.antoshka_text),
                ((TextView) dialog.getView().findViewById(R.id.song_text_text_view)).getText().toString());
        select(menu, R.id.infinite_play);
        assertEquals(mActivity.getString(R.string.play_all), menu.findItem(R.id.infinite_play).getTitle());
        idle(DURATION);
        assertFalse(mService.isPlaying());
        assertEquals(2, mPlayed.size());
    }

    /**
     * Goes through each link in the About dialog, in order: developer, rate, share, the other
     * app's layout, and close.
     */
    @Test
    public void aboutDialogOpensLinksSharesAndCloses() {
        start();
        select(menu(), R.id.about);
        DialogFragment about = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag("About dialog");
        View root = about.getView();
        TextView developer = root.findViewById(R.id.joomland_text_view);
        Spanned developerText = (Spanned) developer.getText();
        // The first clickable span in the developer text must cover exactly the developer's name.
        ClickableSpan developerLink = developerText.getSpans(0, developerText.length(), ClickableSpan.class)[0];
        assertEquals("Joomland", developerText.subSequence(developerText.getSpanStart(developerLink),
                developerText.getSpanEnd(developerLink)).toString());
        developerLink.onClick(developer);
        assertEquals("http://www.developer-studio.example/", startedUri());
        TextView rate = root.findViewById(R.id.rate_text);
        Spanned rateText = (Spanned) rate.getText();
        rateText.getSpans(0, rateText.length(), ClickableSpan.class)[0].onClick(rate);
        assertEquals("market://details?id=com.bravitix.app.player", startedUri());
        root.findViewById(R.id.button_share).performClick();
        // Share starts a chooser, so the share intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mActivity.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(mActivity.getString(R.string.app_link), share.getStringExtra(Intent.EXTRA_TEXT));
        root.findViewById(R.id.skorogovorki_layout).performClick();
        assertEquals("market://details?id=" + mActivity.getString(R.string.skorogovorki_package), startedUri());
        root.findViewById(R.id.button_close).performClick();
        idle(20);
        assertNull(mActivity.getFragmentManager().findFragmentByTag("About dialog"));
    }

    /**
     * Tile 27 is the link tile. While no launcher activity resolves for the other app, it opens
     * that app's market page; once one does, the same tile starts the app instead. Neither case
     * plays a song.
     */
    @Test
    public void moreSongsTileOpensStorePageOrStartsOtherApp() {
        start();
        String other = mActivity.getString(R.string.pesni2_package);
        tile(27).performClick();
        assertEquals("market://details?id=" + other, startedUri());
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other), resolveInfo(other));
        tile(27).performClick();
        assertEquals(other, shadowOf(mApp).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(mPlayed.isEmpty());
    }

    /**
     * checkActivities(true) makes startActivity fail when nothing resolves the intent. Only the
     * web URL has a resolver, so the market intent fails and the tile opens the web store page
     * instead.
     */
    @Test
    public void storeLinkFallsBackToWebPageWhenNoAppTakesMarket() {
        start();
        String web = "https://play.google.com/store/apps/details?id=" + mActivity.getString(R.string.pesni2_package);
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), resolveInfo("browser"));
        shadowOf(mApp).checkActivities(true);
        tile(27).performClick();
        assertEquals(web, startedUri());
    }

    /**
     * Builds the smallest ResolveInfo the package manager shadow needs to report an activity for
     * the given package.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".MainActivity";
        return info;
    }

    /**
     * With the other app installed before start, the link tile is gone: there are 27 items, and
     * the last one, 26, is a one-span tile that plays its song.
     */
    @Test
    public void withOtherAppInstalledThereIsNoLinkTileAndLastTilePlays() {
        PackageInfo other = new PackageInfo();
        other.packageName = mApp.getString(R.string.pesni2_package);
        shadowOf(mApp.getPackageManager()).installPackage(other);
        start();
        assertEquals(27, grid().getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) grid().getLayoutManager()).getSpanSizeLookup().getSpanSize(26));
        tap(26);
        assertEquals(Arrays.asList(song(R.raw.esli_dolgo_dolgo)), mPlayed);
    }

    /**
     * This provider returns no media info for any song, so the player can't be set up. The app
     * shows its error toast and does not play.
     */
    @Test
    public void playerThatCannotBeCreatedShowsErrorToast() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        start();
        tap(0);
        assertFalse(mService.isPlaying());
        assertEquals("Ошибка MP3 плеера", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioFocusLossPausesAndShowsPlayIcon() {
        start();
        tap(0);
        AudioManager audioManager = mApp.getSystemService(AudioManager.class);
        // Sends AUDIOFOCUS_LOSS to the listener from the app's last focus request, as the system
        // would.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(mService.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, playPauseIcon());
    }

    /**
     * Back starts the home screen instead of finishing the activity, and no connection is unbound,
     * so the service stays bound.
     */
    @Test
    public void backGoesHomeAndKeepsActivityAndBinding() {
        start();
        mActivity.onBackPressed();
        Intent home = shadowOf(mApp).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(mActivity.isFinishing());
        assertTrue(shadowOf(mApp).getUnboundServiceConnections().isEmpty());
    }

    /**
     * AnalyticsManager logs each hit under its class's simple name, with the package name first.
     * The empty text after "value=" shows the app passes an empty value, not null.
     */
    @Test
    public void screensAndEventsAreRecordedByAnalytics() {
        start();
        tap(0);
        select(menu(), R.id.about);
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsManager")) {
            hits.add(item.msg);
        }
        String app = mApp.getPackageName();
        assertTrue(hits.contains(app + " screen: Main player screen"));
        assertTrue(hits.contains(app + " event: category=Main, action=Tap, label=Song: "
                + mActivity.getString(R.string.title_antoshka) + ", value="));
        assertTrue(hits.contains(app + " event: category=Main, action=Tap Menu, label=About, value="));
        assertTrue(hits.contains(app + " screen: About Screen"));
    }
}
