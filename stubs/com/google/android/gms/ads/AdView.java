package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob banner: there is no ad network here, so every load fails. The failure
 * reaches the AdListener later on the main thread, as a real load's result would.
 */
public class AdView extends View {
    private static final int ERROR_NO_AD_NETWORK = 2;
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(ERROR_NO_AD_NETWORK);
                }
            }
        });
    }
}
