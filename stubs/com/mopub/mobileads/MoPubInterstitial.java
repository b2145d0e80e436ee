// Stand-in for the MoPub SDK, which no registry here serves: loads succeed at once with a blank ad.
// show() reports the ad shown and dismissed, and uses it up.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {
    private final String adUnitId;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            Log.i("MoPub", "interstitial " + adUnitId + " shown");
            Log.i("MoPub", "interstitial " + adUnitId + " dismissed");
        }
    }
}
