package com.cylatro.config;

/**
 * App-wide settings. ConfigInitializer fills the first group from the app's resources, and
 * SplashActivity overwrites the ad settings from the "Ads" array of the catalogue JSON.
 */
public class AppConfig {
    public static String useRemoteJson = "0";
    public static String listSource = "0";
    public static boolean fanTestMode;
    public static boolean appodealTesting;
    /** The catalogue that SplashActivity reads the ad settings and the songs from. */
    public static String catalogUrl = "https://content-host.example/api/catalog.json";

    /** Must match the application id before SplashActivity opens the main screen. */
    public static String packageName = "";
    public static String redirectEnabled = "0";
    public static String redirectUrl = "";
    public static String adNetwork = "";
    public static String interstitialInterval = "0";
    public static String admobInterstitialId = "";
    public static String admobBannerId = "";
    public static String admobOpenId = "";
    public static String startAppId = "";
    public static String facebookInterstitialId = "";
    public static String facebookBannerId = "";
    public static String mopubBannerId = "";
    public static String mopubInterstitialId = "";
    public static String appodealAppKey = "";

    /** Row clicks in the song lists since the last interstitial. */
    public static int clickCount = 0;
    /** Next and previous presses in CategoriActivity since the last interstitial. */
    public static int adClickCount = 0;
}
