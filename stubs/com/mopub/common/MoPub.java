// Stand-in for the MoPub SDK, which no registry here serves: loads succeed at once with a blank ad.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        listener.onInitializationFinished();
    }
}
