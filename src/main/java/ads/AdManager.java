/*
 * Static facade for ads that holds the active AdConfig, builds provider instances by reflection
 * and owns one shared app-open manager. Call setConfig before initialize, because initialize
 * creates its provider from whatever config is current at that moment. removeAds and restoreAds
 * switch between NoAdProvider and the remembered provider class. The lock and debug flags are
 * plain static switches that other callers read and write.
 */
package ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draveto.module.smartad.AppOpenManager;

public class AdManager {

    /**
     * Remembered copy of the configured class, updated only by setConfig, so restoreAds can undo
     * removeAds.
     */
    public static Class<? extends AdProvider> providerClass = NoAdProvider.class;
    public static AdConfig adConfig = new AdConfig();
    public static boolean adsEnabled = true;
    public static boolean debugEnabled = false;

    public static final AppOpenManager appOpenManager = new AppOpenManager();
    public static boolean appOpenLocked = false;

    // 初始化
    public static void initialize(Application application) {
        appOpenManager.register(application);
        createProvider().setupSdk(application);
    }

    public static void shutdown(Application application) {
        appOpenManager.unregister(application);
        appOpenLocked = false;
    }

    // 设置配置
    public static void setConfig(AdConfig config) {
        adConfig = config;
        providerClass = config.providerClass;
    }

    // 获取当前配置
    public static AdConfig getConfig() {
        return adConfig;
    }

    // 创建当前广告提供商
    public static AdProvider createProvider() {
        AdProvider provider;
        try {
            // Needs an accessible no-argument constructor; each call yields a fresh instance,
            // never a cached one.
            provider = adConfig.providerClass.newInstance();
        } catch (Exception e) {
            // 防止实例化失败，降级为空广告
            provider = new NoAdProvider();
        }
        provider.setConfig(adConfig);
        return provider;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static boolean isAppOpenLocked() {
        return appOpenLocked;
    }


    public static void showAppOpenAd() {
        appOpenManager.showAd();
    }


    public static void removeAds(Context context) {
        // Changes the shared config in place, so every later createProvider returns NoAdProvider
        // until restoreAds runs.
        adConfig.providerClass = NoAdProvider.class;
        adsEnabled = false;

        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.draveto.module.smartad.ACTION_ADS_REMOVED"));
    }

    public static void disposeAppOpen() {
        appOpenManager.dispose();
        debugEnabled = false;
    }

    public static void restoreAds(Context context) {
        adConfig.providerClass = providerClass;
        adsEnabled = true;
    }

    public static void lockAppOpen() {
        appOpenLocked = true;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

}
