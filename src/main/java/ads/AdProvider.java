/*
 * Base class for ad adapters: AdManager creates one and hands it the config, and callers set a
 * host activity before showing ads. Helpers such as showSplash, showBanner, loadInterstitial and
 * showRewarded forward to the abstract methods with a fixed slot key or a null callback, so
 * implementations must accept null listeners. The personalization consent flag lives in shared
 * preferences, not in the config.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.modules.base.prefs.SharedPrefs;

public abstract class AdProvider {

    public FragmentActivity activity;
    public AdConfig config;

    public AdProvider.ShowMode showMode = AdProvider.ShowMode.ALWAYS_SUCCESS;

    public AdProvider() {

    }

    public void setupSdk(Application application) {

    }

    public abstract String getAdName();

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void attachToFragment(Fragment fragment) {
        // requireActivity throws if the fragment is not attached, so call this only after
        // attachment.
        setActivity(fragment.requireActivity());
    }

    public void release() {

    }

    public void onResume() {

    }

    public void initialize(Context context, AdInitListener listener) {
        // The default reports success synchronously on the caller's thread; with a null listener
        // nothing is reported.
        if (listener != null) {
            listener.onResult(true);
        }
    }

    public boolean isPersonalizedAllowed() {
        // Requires activity to have been set first; an unset preference counts as allowed (true).
        return SharedPrefs.getBoolean(activity.getApplicationContext(),
                "ads_use_personal_info", true);
    }

    public void setPersonalizedAllowed(boolean allowed) {
        SharedPrefs.putBoolean(activity.getApplicationContext(),
                "ads_use_personal_info", allowed);
    }

    /**
     * 使用默认Id加载开屏广告
     */
    public boolean showSplash(Activity activity) {
        return showSplashAd("splash_default", activity);
    }

    public abstract boolean showSplashAd(String slotKey, Activity activity);

    /**
     * 显示APP开启广告
     *
     * @return 返回是否显示
     */
    public abstract boolean showAppOpen(Activity activity);

    /**
     * 显示banner广告
     */
    public void showBanner(ViewGroup containerView) {
        showBannerAd("banner_default", containerView);
    }

    public abstract void showBannerAd(String slotKey, ViewGroup containerView);

    /**
     * 加载插屏广告
     */
    public void loadInterstitial(String adPlaceId) {
        // Passes a null callback, so the load result is not reported anywhere.
        loadInterstitialWithCallback(adPlaceId, null);
    }

    public abstract void loadInterstitialWithCallback(String adPlaceId, AdLoadListener callback);

    /**
     * 检测插屏广告是否预加载
     */
    public abstract boolean isInterstitialReady(String adPlaceId);

    /**
     * 显示插屏广告
     */
    public abstract boolean showInterstitialWithCallback(String adPlaceId, InterstitialShowListener callback);

    /**
     * 预加载激励广告
     */
    public abstract void loadRewardedWithCallback(String adPlaceId, RewardLoadListener callback);

    /**
     * 显示激励广告
     */
    public boolean showRewarded(String adPlaceId) {
        return showRewardedWithCallback(adPlaceId, null);
    }

    /**
     * 显示激励广告
     *
     * @return 是否显示
     */
    public abstract boolean showRewardedWithCallback(String adPlaceId, RewardShowListener callback);


    /**
     * Success or failure policy a provider may follow; this class assigns only the ALWAYS_SUCCESS
     * default.
     */
    public enum ShowMode {
        DEFAULT,

        /**
         * 持续成功
         */
        ALWAYS_SUCCESS,

        /**
         * 持续失败
         */
        ALWAYS_FAILED
    }

}
