// Stand-in for the StartApp SDK, which no registry here serves: a banner is a plain blank view.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}
