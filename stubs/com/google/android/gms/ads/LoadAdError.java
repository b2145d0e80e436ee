// Stand-in for the AdMob SDK, which no registry here serves: loads succeed at once with a blank ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
