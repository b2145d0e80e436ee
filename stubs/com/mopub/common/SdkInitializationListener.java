// Stand-in for the MoPub SDK, which no registry here serves: loads succeed at once with a blank ad.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
