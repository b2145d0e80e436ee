// Stand-in for the StartApp SDK, which no registry here serves: showAd shows a blank
// interstitial at once and reports it shown, then dismissed.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void showAd(Context context) {
        Log.i("StartApp", "interstitial shown");
        Log.i("StartApp", "interstitial dismissed");
    }
}
