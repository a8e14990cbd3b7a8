/*
 * Reports whether a rewarded ad was shown; NoAdProvider reports false.
 */
package ads;

public interface RewardShowListener {
    /**
     * 广告是否显示
     */
    void onResult(boolean success);
}
