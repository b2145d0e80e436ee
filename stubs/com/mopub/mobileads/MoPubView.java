// Stand-in for the MoPub SDK, which no registry here serves: loads succeed at once with a blank ad.
// A banner is a plain blank view of the requested height.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private String adUnitId;

    public enum MoPubAdSize {
        HEIGHT_50
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(MoPubAdSize adSize) {
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        Log.i("MoPub", "banner " + adUnitId + " loaded, " + adSize);
    }
}
