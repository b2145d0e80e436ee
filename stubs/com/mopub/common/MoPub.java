// Stand-in for the MoPub SDK, which no registry here serves: loads succeed at once with a blank ad.
package com.mopub.common;

import android.content.Context;
import android.util.Log;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        Log.i("MoPub", "sdk initialized for " + configuration.adUnitId);
        listener.onInitializationFinished();
    }
}
