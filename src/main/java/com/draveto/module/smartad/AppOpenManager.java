/*
 * Tracks whether the app is in the foreground through activity lifecycle callbacks, and shows an
 * app-open ad when the app returns from the background. A count of started activities that falls
 * to zero when the last one stops marks the app as backgrounded. The next start that raises the
 * count back to one clears that mark and calls showAd. currentActivity follows the latest started
 * or resumed activity, and the ad is shown over it. register must run before any activity starts,
 * or the count goes out of balance.
 */
package com.draveto.module.smartad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ads.AdManager;
import ads.AdProvider;

/**
 * Shows an app-open ad when the app comes back to the foreground, unless AdManager has locked
 * app-open ads.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private Activity currentActivity;
    private AdProvider provider;
    private int startedCount;
    private boolean wasInBackground;

    public void register(Application application) {
        startedCount = 0;
        wasInBackground = false;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        dispose();
    }

    /**
     * Shows the configured provider's app-open ad over the current activity.
     */
    public void showAd() {
        if (AdManager.isAppOpenLocked() || currentActivity == null) {
            return;
        }
        // Each ad gets a new provider, and the previous one is released first, so only one
        // provider is held at a time.
        if (provider != null) {
            provider.release();
        }
        provider = AdManager.createProvider();
        if (currentActivity instanceof FragmentActivity) {
            provider.setActivity((FragmentActivity) currentActivity);
        }
        provider.showAppOpen(currentActivity);
    }

    public void dispose() {
        if (provider != null) {
            provider.release();
            provider = null;
        }
        currentActivity = null;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
        startedCount++;
        // The first launch never shows an ad, because wasInBackground is set only after the count
        // has fallen to zero.
        if (startedCount == 1 && wasInBackground) {
            wasInBackground = false;
            showAd();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            wasInBackground = true;
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked activity is cleared, so destroying some other activity keeps the
        // current target.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
