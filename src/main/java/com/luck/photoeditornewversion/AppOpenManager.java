/*
 * Activity callbacks keep the most recently started or resumed activity. The process lifecycle's
 * ON_START, which fires when the app as a whole comes to the front, either shows the stored ad on
 * that activity or starts a load. Each ad is used once: the field is cleared before show. So after
 * an ad is shown, the next foreground event only fetches, and the one after can show. The load
 * callback and the lifecycle events share appOpenAd.
 */
package com.luck.photoeditornewversion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the front, when one is loaded; otherwise
 * loads one for the next time.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        // Both registrations happen here, so the manager must be built in Application.onCreate,
        // before the first activity starts, or that activity is missed.
        application.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START for the whole process, not for each activity switch
        // inside the app.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (appOpenAd != null && currentActivity != null) {
            AppOpenAd ad = appOpenAd;
            // Cleared before show so the same ad can never be shown twice.
            appOpenAd = null;
            ad.show(currentActivity);
        } else {
            // This also runs when an ad is loaded but no activity is known. The new load then
            // overwrites the stored ad.
            fetchAd();
        }
    }

    private void fetchAd() {
        AppOpenAd.load(application, application.getString(R.string.appOpenID), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Stored only; it is shown at the next ON_START, not now.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure is only logged; the next ON_START tries again.
                        Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Set on both start and resume, so the field follows the activity now at the front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity clears the field, so destroying a background activity leaves
        // it in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
