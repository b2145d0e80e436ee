// Stand-in for the Audience Network SDK, which no registry here serves: loads succeed at once with a blank ad.
// A banner is a plain blank view of the requested height.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void loadAd() {
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        Log.i("AudienceNetwork", "banner " + placementId + " loaded, " + adSize.height + "dp high");
    }

    public void destroy() {
    }
}
