/*
 * Fallback provider that shows nothing: every show and readiness check returns false, and each
 * non-null callback hears false before the method returns. Banner containers are left untouched,
 * and the inherited initialize still reports success. AdManager falls back to it when reflection
 * fails or when ads are removed.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

public class NoAdProvider extends AdProvider {

    @Override
    public String getAdName() {
        return "empty";
    }

    @Override
    public boolean showSplashAd(String adPlaceId, Activity activity) {
        return false;
    }

    @Override
    public boolean showAppOpen(Activity activity) {
        return false;
    }

    @Override
    public void showBannerAd(String adPlaceId, ViewGroup containerView) {

    }

    @Override
    public void loadInterstitialWithCallback(String adPlaceId, AdLoadListener callback) {
        // The failure is reported inside the call, before it returns, rather than later.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public boolean isInterstitialReady(String adPlaceId) {
        return false;
    }

    @Override
    public boolean showInterstitialWithCallback(String adPlaceId, InterstitialShowListener callback) {
        if (callback != null) {
            callback.onResult(false);
        }
        return false;
    }

    @Override
    public void loadRewardedWithCallback(String adPlaceId, RewardLoadListener callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public boolean showRewardedWithCallback(String adPlaceId, RewardShowListener callback) {
        if (callback != null) {
            callback.onResult(false);
        }

        return false;
    }

}
