/*
 * Holds the provider class AdManager instantiates, plus a personalization flag.
 */
package ads;

/**
 * 广告配置项
 */
public class AdConfig {
    // 可通过反射动态加载实现类
    public Class<? extends AdProvider> providerClass = NoAdProvider.class;

    public Boolean personalizedAds = false;
}
