/*
 * Gives each screen one AdHelper, created on first use with the activity itself, and forwards
 * reward ad requests to it. RewardCallback is the callback type those requests take, here and in
 * BaseFragment.
 */
package com.draveto.module.smartapp.base;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdHelper;

/**
 * Base of every screen: its ad helper and the reward gate.
 */
public class BaseActivity extends AppCompatActivity {

    private AdHelper adHelper;

    public AdHelper getAdManager() {
        if (adHelper == null) {
            adHelper = new AdHelper(this);
        }
        return adHelper;
    }

    public void showRewardAd(String key, RewardCallback callback) {
        getAdManager().showRewardAd(key, callback);
    }

    public interface RewardCallback {
        void onRewarded();
    }
}
