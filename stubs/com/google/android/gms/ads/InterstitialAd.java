// Stand-in for the AdMob SDK, which no registry here serves: loads succeed at once with a blank ad.
// show() reports the ad shown and dismissed, and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("AdMob", "interstitial " + adUnitId + " shown");
            Log.i("AdMob", "interstitial " + adUnitId + " dismissed");
        }
    }
}
