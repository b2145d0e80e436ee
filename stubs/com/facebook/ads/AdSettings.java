// Stand-in for the Audience Network SDK, which no registry here serves: loads succeed at once with a blank ad.
package com.facebook.ads;

public class AdSettings {
    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
