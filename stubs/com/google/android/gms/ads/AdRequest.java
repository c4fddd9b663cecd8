package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob request: it carries nothing, as no ad network is reachable here.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
