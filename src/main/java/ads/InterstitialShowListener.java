/*
 * Reports whether an interstitial was shown; NoAdProvider always passes false.
 */
package ads;

public interface InterstitialShowListener {
    /**
     * 广告是否显示
     */
    void onResult(boolean success);
}
