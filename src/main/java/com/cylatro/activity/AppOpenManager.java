/*
 * Keeps at most one app-open ad ready and shows it each time the whole app comes to the
 * foreground. The constructor registers the instance for activity callbacks, which track the
 * activity the ad is shown over. It also registers it as a process lifecycle observer, whose
 * ON_START handler calls showAdIfAvailable. A loaded ad is cached with its load time and stays
 * usable for four hours. Dismissal, a failed show, or finding no usable ad all lead back to
 * loadAd, so a new request follows.
 */
package com.cylatro.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.cylatro.config.AppConfig;
import com.cylatro.config.AudioStreamerApplication;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    /**
     * Static, so the flag is shared by every instance. It turns true only once the ad is actually
     * on screen, and false again when the ad is dismissed.
     */
    private static boolean isShowingAd = false;
    private final AudioStreamerApplication application;
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Wall-clock milliseconds of the last successful load. It is zero until then, which does no
     * harm because isAdAvailable checks appOpenAd first.
     */
    private long loadTime = 0;

    public AppOpenManager(AudioStreamerApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares elapsed wall-clock time with numHours in milliseconds. For 4 hours the limit is
     * 14,400,000 ms: an ad loaded three hours ago gives 10,800,000, which is below the limit, so
     * the result is true.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd() {
        // Skips a new request while a fresh ad is cached, so repeated calls do not replace it.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    // A failed load leaves appOpenAd null and nothing retries here; the next
                    // showAdIfAvailable call requests again.
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = createAdRequest();
        // Requests go out only when adNetwork is exactly "ADMOB". Any other value leaves appOpenAd
        // null.
        if(AppConfig.adNetwork.equals("ADMOB")) {
            AppOpenAd.load(
                    application, AppConfig.admobOpenId, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public boolean isAdAvailable() {
        // The null check comes first, so an ad that never loaded is unavailable whatever loadTime
        // holds.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing must come before loadAd, because loadAd returns early while
                            // isAdAvailable is still true and would send no new request.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // isShowingAd is not touched here, since onAdShowedFullScreenContent
                            // never ran.
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            // currentActivity comes from the activity callbacks below and may be null after an
            // activity is destroyed, until another one starts or resumes.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Also reached while an ad is on screen; loadAd then returns at once, because the
            // cached ad is still fresh.
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so the ad goes over whichever activity
        // last came forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the reference so a destroyed activity is not held; the next start or resume sets
        // it again.
        currentActivity = null;
    }

    /**
     * Process-level ON_START fires when the app as a whole returns to the foreground, not on every
     * switch between its activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

}
