/*
 * Runs under FreeBuildRunner, so the activity loads the free build's resources. It checks that
 * after the AdMob banner fails, an AppLovin view sits in the ad container and the container is
 * hidden, and that the "no ads" item opens the paid app's store page.
 */
package com.bravitix.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The free build's ads and its "no ads" menu item.
 */
@RunWith(FreeBuildRunner.class)
public class FreeBuildTest extends PlayerTestBase {

    @Test
    public void failedAdMobBannerFallsBackToAppLovinInAdContainer() {
        start();
        assertEquals("com.bravitix.app.player.free", mActivity.getPackageName());
        FrameLayout ads = view(R.id.adds_layout);
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
        assertTrue(ads.getChildAt(1) instanceof AppLovinAdView);
        // The container is gone because the AppLovin load fails too, once start's idle has run its
        // posted failure.
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void noAdsMenuOpensStorePageOfPaidApp() {
        start();
        Menu menu = menu();
        assertTrue(menu.findItem(R.id.no_ads).isVisible());
        select(menu, R.id.no_ads);
        assertEquals("market://details?id=" + mActivity.getString(R.string.app_package_no_ads), startedUri());
    }
}
