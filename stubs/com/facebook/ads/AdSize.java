// Stand-in for the Audience Network SDK, which no registry here serves: loads succeed at once with a blank ad.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
