package com.bravitix.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.WindowManager;
import android.view.animation.GridLayoutAnimationController;

import com.bravitix.app.player.grid.GridRecyclerView;
import com.bravitix.app.player.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<DataSource> mPlayed = new ArrayList<>();
    private MusicService mService;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), mService.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            mPlayed.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(185000, 0);
        });
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    @Test
    public void startShowsGridSeekBarAndActionBar() {
        GridRecyclerView grid = mActivity.findViewById(R.id.recycler_view);
        assertTrue(mActivity.getSupportActionBar().isShowing());
        assertEquals(28, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        System.out.println("DBG " + grid.getWidth() + "x" + grid.getHeight() + " laid=" + grid.isLaidOut() + " attached=" + grid.isAttachedToWindow() + " children=" + grid.getChildCount() + " root=" + mActivity.getWindow().getDecorView().getHeight());
        grid.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 366, android.graphics.Bitmap.Config.ARGB_8888)));
        GridLayoutAnimationController.AnimationParameters p = (GridLayoutAnimationController.AnimationParameters) grid.getChildAt(4).getLayoutParams().layoutAnimationParameters;
        System.out.println("DBG2 " + p.column + " " + p.row + " " + grid.getLayoutAnimation());
        assertTrue(grid.getChildAt(0).getLayoutParams().layoutAnimationParameters
                instanceof GridLayoutAnimationController.AnimationParameters);
        assertTrue(mActivity.findViewById(R.id.seekBar).isShown());
        assertTrue((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) System.out.println("LOG " + l.tag + ": " + l.msg);
    }
}
