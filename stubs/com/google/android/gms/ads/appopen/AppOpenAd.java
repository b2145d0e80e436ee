// Stand-in for the AdMob SDK, which no registry here serves: loads succeed at once with a blank ad.
// show() reports the ad shown, then dismissed; with no activity to show in, it reports a failure.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        Log.i("AdMob", "app-open ad " + adUnitId + " loaded");
        callback.onAppOpenAdLoaded(new AppOpenAd(adUnitId));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        if (activity == null) {
            Log.i("AdMob", "app-open ad " + adUnitId + " failed to show: no activity");
            callback.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        Log.i("AdMob", "app-open ad " + adUnitId + " shown");
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
