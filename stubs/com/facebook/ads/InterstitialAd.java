// Stand-in for the Audience Network SDK, which no registry here serves: loads succeed at once with a blank ad.
// show() reports the ad shown and dismissed, and uses it up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("AudienceNetwork", "interstitial " + placementId + " shown");
            Log.i("AudienceNetwork", "interstitial " + placementId + " dismissed");
        }
    }
}
