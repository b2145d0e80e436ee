// Stand-in for the Appodeal SDK, which no registry here serves: initialising an ad type makes a
// blank ad of it ready at once; an interstitial's show reports it shown, then dismissed.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int BANNER_VIEW = 4;
    private static int initializedTypes;
    private static int bannerViewId;

    public static void setTesting(boolean testing) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, Object callback) {
        initializedTypes |= adTypes;
    }

    public static void setBannerViewId(int viewId) {
        bannerViewId = viewId;
    }

    public static void show(Activity activity, int adType) {
        if (adType == INTERSTITIAL && (initializedTypes & INTERSTITIAL) != 0) {
            Log.i("Appodeal", "interstitial shown");
            Log.i("Appodeal", "interstitial dismissed");
        } else if (adType == BANNER_VIEW && (initializedTypes & BANNER) != 0) {
            View bannerView = activity.findViewById(bannerViewId);
            bannerView.setVisibility(View.VISIBLE);
            Log.i("Appodeal", "banner shown");
        }
    }
}
