/*
 * Connects one activity to the ad providers from AdManager. Each call makes a new provider, hands
 * it the activity and forwards the banner or rewarded request, so no provider state carries from
 * one call to the next.
 */
package ads;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.draveto.module.smartapp.base.BaseActivity;

/**
 * One screen's ads: each call takes the provider that AdManager has configured at that moment.
 */
public class AdHelper {

    public final FragmentActivity activity;

    public AdHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public AdProvider provider() {
        AdProvider provider = AdManager.createProvider();
        provider.setActivity(activity);
        return provider;
    }

    public void showBanner(String key, ViewGroup container) {
        provider().showBannerAd(key, container);
    }

    public void bindAdContainer(ViewGroup container) {
        provider().showBanner(container);
    }

    /**
     * The callback runs only when the provider reports the rewarded ad as shown.
     */
    public void showRewardAd(String key, BaseActivity.RewardCallback callback) {
        provider().showRewardedWithCallback(key, success -> {
            // A null callback is allowed; the provider's result is then dropped.
            if (success && callback != null) {
                callback.onRewarded();
            }
        });
    }
}
